package trackers

import android.net.ConnectivityManager
import android.net.NetworkCapabilities

object NetworkStateUtils {
    const val TAG = "NetworkStateTracker"

    @Suppress("DEPRECATION")
    fun activeNetworkState(cm: ConnectivityManager): NetworkState {
        val info = cm.activeNetworkInfo
        val capabilities = cm.getNetworkCapabilities(cm.activeNetwork)
        return NetworkState(
            isConnected = info?.isConnected == true,
            isValidated = capabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) == true,
            isMetered = cm.isActiveNetworkMetered,
            isNotRoaming = info?.isRoaming == false,
        )
    }
}
