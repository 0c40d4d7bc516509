// Stand-in for the ad SDK's logger (ads are not rebuilt here): writes to android.util.Log.
package adslog

import android.util.Log

object AdsLog {
    fun logError(message: String, throwable: Throwable) {
        Log.e("Ads", message, throwable)
    }
}
