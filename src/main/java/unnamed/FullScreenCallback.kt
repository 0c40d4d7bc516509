/*
 * When a shown ad is dismissed, clears the showing flag and that slot's ad, fades out the
 * activity's splash and then calls loadAds. The flag and the slot are cleared before loadAds, so
 * loadAds already sees no ad showing and the used slot empty.
 */
package unnamed

import android.app.Activity
import com.crispysoft.travel.madagascar.LaunchSplash
import com.google.android.gms.internal.ads.wf

/**
 * Ends the show of the ad in slot 0 or 1: drops the ad, ends the splash and asks for a fresh one.
 */
class FullScreenCallback(private val manager: CrispyAppManager, private val activity: Activity, private val slot: Int) : wf.ShowCallback() {

    override fun dismissed() {
        manager.isShowingAd = false
        // Any slot other than 0 empties the second ad, matching AdLoadCallback's choice of slot.
        if (slot == 0) manager.appOpenAd = null else manager.secondAppOpenAd = null
        LaunchSplash.end(activity, true)
        manager.loadAds()
    }
}
