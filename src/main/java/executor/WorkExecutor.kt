/*
 * Wraps a Handler on the main looper as an Executor, so tasks given from any thread run later, in
 * posting order, on the main thread.
 */
package executor

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor

class WorkExecutor {
    private val mainHandler = Handler(Looper.getMainLooper())

    /** Runs tasks on the main thread. */
    val mainThreadExecutor = Executor { mainHandler.post(it) }
}
