/*
 * A single logger whose debug writes through android.util.Log, and get returns that same object.
 */
package logging

import android.util.Log

object WorkLogger {
    fun get() = this

    fun debug(tag: String, message: String) {
        Log.d(tag, message)
    }
}
