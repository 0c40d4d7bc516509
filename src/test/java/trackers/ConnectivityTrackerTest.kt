/*
 * Runs ConnectivityTracker against Robolectric's connectivity shadow. The first listener gets the
 * current state at once. A CONNECTIVITY_ACTION broadcast sent after disconnecting delivers false
 * once the main looper is idled. Other actions change nothing, and removing the last listener
 * leaves no receiver registered.
 */
package trackers

import android.content.Intent
import android.net.ConnectivityManager
import com.crispysoft.travel.madagascar.app
import executor.WorkExecutor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/**
 * The connectivity broadcast action and setActiveNetworkInfo are deprecated APIs.
 */
@Suppress("DEPRECATION")
@RunWith(RobolectricTestRunner::class)
class ConnectivityTrackerTest {
    private val tracker = ConnectivityTracker(app, WorkExecutor())
    private val connected = mutableListOf<Boolean>()
    /**
     * Appends each delivered isConnected value, so the list records deliveries in order.
     */
    private val listener: (NetworkState) -> Unit = { connected += it.isConnected }

    /**
     * Setting the active network to null makes the shadow report no network, which reads as not
     * connected.
     */
    private fun disconnect() = shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)

    @Test
    fun reportsTheStateAndItsChanges() {
        tracker.addListener(listener)
        // The shadow starts with a connected active network, and addListener delivers it
        // synchronously, before any looper idling.
        assertEquals(listOf(true), connected)
        disconnect()
        // A real broadcast that reaches the tracker's registered receiver.
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        // The change is posted to the main thread by setState, so the looper must run before the
        // list is checked.
        ShadowLooper.idleMainLooper()
        assertEquals(listOf(true, false), connected)
    }

    @Test
    fun ignoresOtherActionsAndStopsWithTheLastListener() {
        tracker.addListener(listener)
        disconnect()
        // Called directly with an unrelated action: the list stays at true although the network is
        // now down.
        tracker.onBroadcastReceived(Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED))
        ShadowLooper.idleMainLooper()
        assertEquals(listOf(true), connected)
        tracker.removeListener(listener)
        // The shadow application lists the receivers still registered; an empty list shows that
        // the last removal unregistered it.
        assertTrue(shadowOf(app).registeredReceivers.isEmpty())
    }
}
