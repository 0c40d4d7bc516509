/*
 * Tracks the device's active network state. It reads that state from ConnectivityManager for the
 * initial value and reads it again each time a connectivity-change broadcast arrives, passing the
 * result to setState.
 */
package trackers

import executor.WorkExecutor
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import logging.WorkLogger

internal class ConnectivityTracker(context: Context, taskExecutor: WorkExecutor) :
    BroadcastTracker<NetworkState>(context, taskExecutor) {

    private val connectivityManager: ConnectivityManager =
        appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    override fun readInitialState(): NetworkState =
        NetworkStateUtils.activeNetworkState(connectivityManager)

    override fun createIntentFilter(): IntentFilter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)

    override fun onBroadcastReceived(intent: Intent) {
        // Only the connectivity action causes a fresh reading; any other intent is ignored.
        if (intent.action == ConnectivityManager.CONNECTIVITY_ACTION) {
            WorkLogger.get().debug(NetworkStateUtils.TAG, "Network broadcast received")
            setState(NetworkStateUtils.activeNetworkState(connectivityManager))
        }
    }
}
