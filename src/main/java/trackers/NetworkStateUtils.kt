/*
 * Builds a NetworkState from the active network: no active network gives false, as does one that
 * is present but not connected.
 */
package trackers

import android.net.ConnectivityManager

object NetworkStateUtils {
    const val TAG = "NetworkStateTracker"

    @Suppress("DEPRECATION")
    fun activeNetworkState(cm: ConnectivityManager) = NetworkState(cm.activeNetworkInfo?.isConnected == true)
}
