// Stand-in for the ad SDK's app-open ad (ads are not rebuilt here). A load answers on the main
// looper: loaded when the unit id is well formed, else failed. A show has no ad to look at, so it
// reports dismissed.
package com.google.android.gms.internal.ads

import adload.AdLoadRequest
import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper

class wf private constructor() {
    @JvmField val a = Display()
    @JvmField val b = Content()

    class Display {
        var immersive = false

        fun w3(immersive: Boolean) {
            this.immersive = immersive
        }
    }

    class Content {
        var t: ShowCallback? = null
    }

    abstract class LoadCallback {
        open fun loaded(ad: wf) {}
        open fun failed(message: String) {}
    }

    abstract class ShowCallback {
        open fun dismissed() {}
    }

    fun b(activity: Activity) {
        b.t?.dismissed()
    }

    companion object {
        private val unitIdForm = Regex("ca-app-pub-\\d{16}/\\d{10}")

        fun a(context: Context, unitId: String, request: AdLoadRequest, orientation: Int, callback: LoadCallback) {
            Handler(Looper.getMainLooper()).post {
                if (unitIdForm.matches(unitId)) callback.loaded(wf()) else callback.failed("Invalid ad unit id: $unitId")
            }
        }
    }
}
