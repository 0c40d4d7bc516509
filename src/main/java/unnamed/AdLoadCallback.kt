/*
 * Writes a loaded ad into the manager's first or second slot, records the load time in epoch
 * milliseconds, and clears that slot's loading flag.
 */
package unnamed

import android.content.Context
import com.google.android.gms.internal.ads.wf
import java.util.Date

/**
 * Answer to an app-open ad request for slot 0 (appOpenAd) or 1 (secondAppOpenAd).
 */
class AdLoadCallback(private val manager: CrispyAppManager, context: Context, private val slot: Int) : wf.LoadCallback() {

    override fun loaded(ad: wf) {
        // Any slot other than 0 counts as the second slot, so slot 2 would also fill
        // secondAppOpenAd.
        if (slot == 0) manager.appOpenAd = ad else manager.secondAppOpenAd = ad
        // One timestamp is shared by both slots, so a load into either slot refreshes it.
        manager.lastAdLoadTime = Date().time
        loadingDone()
    }

    // Only the loading flag is cleared, so a later start asks again.
    override fun failed(message: String) = loadingDone()

    private fun loadingDone() {
        if (slot == 0) manager.isLoadingFirstAd = false else manager.isLoadingSecondAd = false
    }
}
