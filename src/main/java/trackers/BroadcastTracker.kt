/*
 * Subclasses supply the first state, the intent filter and the handling of each broadcast, and
 * that handling feeds setState. The first listener added causes the initial state to be read and
 * the receiver to be registered on the application context. Each new listener is called at once
 * with the current state. setState drops values equal to the current one and posts the rest to the
 * main thread. Removing the last listener unregisters the receiver.
 */
package trackers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import executor.WorkExecutor

/**
 * Keeps a state read from broadcasts and hands each change to its listeners; receives broadcasts
 * only while it has a listener.
 */
abstract class BroadcastTracker<T>(context: Context, private val taskExecutor: WorkExecutor) {
    /**
     * The receiver is registered on the application context, so the registration does not hold on
     * to an activity.
     */
    protected val appContext: Context = context.applicationContext
    /**
     * Keeps insertion order and rejects duplicates, so adding the same lambda twice registers it
     * once and calls it once per change.
     */
    private val listeners = LinkedHashSet<(T) -> Unit>()
    /**
     * Null before the first listener; it is not cleared when the last listener leaves, but the
     * next first listener reads it afresh anyway.
     */
    private var state: T? = null

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) = onBroadcastReceived(intent)
    }

    abstract fun readInitialState(): T

    abstract fun createIntentFilter(): IntentFilter

    abstract fun onBroadcastReceived(intent: Intent)

    fun setState(newState: T) {
        // Compares with equals, so for a data class such as NetworkState a new but equal value
        // counts as no change and nothing is delivered.
        if (state == newState) return
        state = newState
        // A snapshot taken now, so listeners added or removed before the posted task runs do not
        // change who gets this value.
        val current = listeners.toList()
        // Delivery is always posted, even from the main thread, so listeners see the change only
        // after the current message ends; the tests idle the main looper for it.
        taskExecutor.mainThreadExecutor.execute { current.forEach { it(newState) } }
    }

    fun addListener(listener: (T) -> Unit) {
        if (!listeners.add(listener)) return
        // A size of 1 right after a successful add means this is the first listener: the state is
        // read fresh before the receiver starts delivering.
        if (listeners.size == 1) {
            state = readInitialState()
            appContext.registerReceiver(receiver, createIntentFilter())
        }
        // This first call runs directly on the caller's thread with the current state, unlike
        // setState, which goes through the executor.
        @Suppress("UNCHECKED_CAST")
        listener(state as T)
    }

    fun removeListener(listener: (T) -> Unit) {
        // Unregisters only when this call removed the last listener; removing a listener that was
        // never added changes nothing.
        if (listeners.remove(listener) && listeners.isEmpty()) appContext.unregisterReceiver(receiver)
    }
}
