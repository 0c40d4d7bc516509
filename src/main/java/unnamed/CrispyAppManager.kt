/*
 * Loads up to two app-open ads when an activity starts and shows one when the whole process comes
 * to the foreground, timing the show against the launch splash. onActivityStarted records the
 * current activity and calls loadAds. The process onStart ends the splash and then calls loadAds
 * and showAd. loadAds gives up when no cellular or Wi-Fi transport is found, and showAd uses the
 * slot that useSecondAd selects, or skips the ad when that slot has no fresh ad.
 */
package unnamed

import android.app.Activity
import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.RemoteException
import android.view.View
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner

import adload.AdLoadRequest
import adoptions.AdOptions
import adslog.AdsLog
import adstate.AdRequestState

import com.crispysoft.travel.madagascar.LaunchSplash
import com.crispysoft.travel.madagascar.R
import com.google.android.gms.internal.ads.wf
import com.google.android.material.imageview.ShapeableImageView

import java.util.Date

import locking.AdLock

/**
 * The init block registers this object for activity callbacks and process lifecycle events, so
 * each extra instance adds another set of the same callbacks.
 */
class CrispyAppManager(myApp: Application) : DefaultLifecycleObserver, Application.ActivityLifecycleCallbacks {

    var currentActivity: Activity? = null
    var adUnitId: String = ""
    val testMode: Boolean
    var secondAdAllowed = false
    var useSecondAd = false
    /**
     * Target in milliseconds, compared with LaunchSplash.elapsedMillis(); onStart lowers it to 500
     * after the first start.
     */
    var timeoutMs = 1500
    var isFirstStart = true
    var isLoadingFirstAd = false
    var isLoadingSecondAd = false
    var adSkipped = false
    val adLock = AdLock(null)
    var isShowingAd = false
    var adsEnabled = true
    var appOpenAd: wf? = null
    var secondAppOpenAd: wf? = null
    var firstAdCallback: AdLoadCallback? = null
    var secondAdCallback: AdLoadCallback? = null
    var firstAdRequest: AdRequestState? = null
    var secondAdRequest: AdRequestState? = null
    /**
     * One timestamp decides freshness for both ad slots; an ad counts as fresh for 14,400,000 ms
     * (4 hours) after it.
     */
    var lastAdLoadTime: Long = 0

    init {
        adsEnabled = true
        adUnitId = "ca-app-pub-0000000000000000/0000000000"
        testMode = true
        myApp.registerActivityLifecycleCallbacks(this)
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    override fun onCreate(owner: LifecycleOwner) {}
    override fun onResume(owner: LifecycleOwner) {}
    override fun onPause(owner: LifecycleOwner) {}

    fun loadAds() {
        val acti = currentActivity ?: return
        var isOffline = false
        // Below API level M the network check is skipped and isOffline stays false, so loading
        // always goes ahead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val cm = acti.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetwork: Network? = cm.activeNetwork
            val capabilities = cm.getNetworkCapabilities(activeNetwork)
            if (capabilities != null) {
                val hasTransportCellular = capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                val hasTransportWifi = capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                // A network that has neither transport, for example Ethernet only, counts as
                // offline here.
                if (hasTransportCellular || hasTransportWifi) isOffline = false else isOffline = true
            } else isOffline = true
        }
        if (isOffline) {
            adsEnabled = false
            LaunchSplash.end(acti, adsEnabled)
            return
        }
        // For example, an ad loaded 5 hours ago fails the 14,400,000 ms check and is requested
        // again.
        val firstAdFresh =  appOpenAd != null && (Date().time - lastAdLoadTime < 14400000) // 4h
        val secondAdFresh =  secondAppOpenAd != null && (Date().time - lastAdLoadTime < 14400000) // 4h

        // The loading flag stops a second request for the same slot while one is in flight; index
        // 0 marks the first slot in its callback.
        if (!firstAdFresh && !isLoadingFirstAd) {
            isLoadingFirstAd = true
            firstAdCallback = AdLoadCallback(this, acti, 0)
            val request = AdLoadRequest(AdOptions(15))
            wf.a(acti.applicationContext, adUnitId, request, 1, firstAdCallback!!)
        }

        // The second slot is loaded only when secondAdAllowed is set, and it keeps its own flag,
        // its own callback and index 1.
        if (!secondAdAllowed) return

        if (!secondAdFresh && !isLoadingSecondAd) {
            isLoadingSecondAd = true
            secondAdCallback = AdLoadCallback(this, acti, 1)
            val request = AdLoadRequest(AdOptions(15))
            wf.a(acti.applicationContext, adUnitId, request, 2, secondAdCallback!!)
        }
    }

    /**
     * Uses the same freshness test as showAd for whichever slot useSecondAd selects.
     */
    fun isAdAvailable(): Boolean {
        if (useSecondAd) {
            return secondAppOpenAd != null && (Date().time - lastAdLoadTime < 14400000)
        } else {
            return appOpenAd != null && (Date().time - lastAdLoadTime < 14400000)
        }
    }

    fun showAd() {
        if (!adsEnabled || isShowingAd) return
        val activity = currentActivity ?: return
        if (!useSecondAd && appOpenAd != null && (Date().time - lastAdLoadTime < 14400000)) { // 4h
            val callback = FullScreenCallback(this, activity, 0)
            val firstAd = appOpenAd
            if (firstAd != null) {
                firstAd.b.t = callback
            }
            // Set before the delayed show so that a repeated call returns early; the timer checks
            // it again before showing.
            isShowingAd = true
            if (firstAd != null) {
                try {
                    firstAd.a.w3(true)
                } catch (e: RemoteException) {
                    AdsLog.logError("#007 Could not call remote method.", e)
                }
            }

            // If LaunchSplash.elapsedMillis() already exceeds timeoutMs the ad is shown at once;
            // otherwise the wait fills the gap plus 100 ms, e.g. timeoutMs 1500 and elapsedMillis()
            // at 400 gives 1200 ms.
            val delayMillis = if (LaunchSplash.elapsedMillis() > timeoutMs) {
                appOpenAd?.b(activity)
                return
            } else {
                (timeoutMs + 100) - LaunchSplash.elapsedMillis().toLong()
            }
            // The tick interval has no effect here; only onFinish acts, and it shows the ad only
            // if isShowingAd is still true.
            object : CountDownTimer(delayMillis, 1000) {
                override fun onTick(millisUntilFinished: Long) {}
                override fun onFinish() {
                    if (isShowingAd) {
                        appOpenAd?.b(activity)
                    }
                }
            }.start()
        } else if (useSecondAd && secondAppOpenAd != null && (Date().time - lastAdLoadTime < 14400000)) { // 4h
            val callback = FullScreenCallback(this, activity, 1)
            val secondAd = secondAppOpenAd
            if (secondAd != null) {
                secondAd.b.t = callback
            }
            isShowingAd = true
            if (secondAd != null) {
                try {
                    secondAd.a.w3(true)
                } catch (e: RemoteException) {
                    AdsLog.logError("#007 Could not call remote method.", e)
                }
            }

            val delayMillis = if (LaunchSplash.elapsedMillis() > timeoutMs) {
                secondAppOpenAd?.b(activity)
                return
            } else {
                (timeoutMs + 100) - LaunchSplash.elapsedMillis().toLong()
            }
            object : CountDownTimer(delayMillis, 1000) {
                override fun onTick(millisUntilFinished: Long) {}
                override fun onFinish() {
                    if (isShowingAd) {
                        secondAppOpenAd?.b(activity)
                    }
                }
            }.start()
        } else {
            // When the chosen slot has no fresh ad, the splash is closed, the brand image is
            // hidden for the second slot, and the skip is recorded.
            LaunchSplash.end(activity, true)
            if (useSecondAd) activity.findViewById<ShapeableImageView>(R.id.brandIdentity)?.visibility = View.GONE
            adSkipped = true
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {}

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityDestroyed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    /**
     * Only a change of activity triggers a load, so starting the same activity again sends no new
     * request.
     */
    override fun onActivityStarted(activity: Activity) {
        if (currentActivity != activity) {
            currentActivity = activity
            loadAds()
        }
    }

    override fun onActivityStopped(activity: Activity) {}
    /**
     * When no activity has started yet, the splash step is skipped, and the loadAds and showAd
     * calls below also return early.
     */
    override fun onStart(owner: LifecycleOwner) {
        currentActivity?.let { activity ->
            if (!isFirstStart) {
                // Later returns to the foreground use a shorter 500 ms target, so the ad appears
                // sooner than on the first start.
                timeoutMs = 500
            }
            LaunchSplash.end(activity, true)
            if (useSecondAd) activity.findViewById<ShapeableImageView>(R.id.brandIdentity)?.visibility = View.GONE
            isFirstStart = false
        }
        loadAds()
        showAd()
    }
    override fun onStop(owner: LifecycleOwner) {}
}
