/*
 * Checks the app manager's app-open ad flow against the stubbed ad SDK, whose loads answer on the
 * main looper and whose shows end at once. Each test launches the app, sometimes after changing
 * the manager's flags, unit id or network first. toFront sends the process through stop and start
 * and runs every pending wait. The assertions cover which slot was shown and reloaded, the splash
 * being hidden, ads off when offline, and no ad left after a bad unit id.
 */
package unnamed

import android.net.ConnectivityManager
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import com.crispysoft.travel.madagascar.R
import com.crispysoft.travel.madagascar.app
import com.crispysoft.travel.madagascar.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class CrispyAppManagerTest {
    /**
     * Robolectric builds a new Application for each test, so each test gets a new manager.
     */
    private val manager = app.appManager

    @After
    fun detach() = ProcessLifecycleOwner.get().lifecycle.removeObserver(manager)

    /** The app goes to the background and comes back to the front; then every wait runs out. */
    private fun toFront() {
        // ProcessLifecycleOwner's lifecycle is a LifecycleRegistry, which lets the test fire the
        // stop and start events itself.
        val process = ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        process.handleLifecycleEvent(Lifecycle.Event.ON_START)
        // Moving the clock an hour ahead runs every posted and delayed task, including the stub's
        // load answers.
        ShadowLooper.idleMainLooper(1, TimeUnit.HOURS)
    }

    @Test
    fun showsTheLoadedAdWhenTheAppComesBack() {
        launch()
        // Runs twice, to show the ad is replaced on every return to the front and not only on the
        // first.
        repeat(2) {
            val ad = manager.appOpenAd!!
            toFront()
            // A different object means the old ad was shown, dropped when it was dismissed, and a
            // new one was loaded.
            assertNotSame(ad, manager.appOpenAd!!)
        }
        assertEquals(500, manager.timeoutMs)
        assertFalse(manager.isShowingAd)
    }

    @Test
    fun showsTheSecondAdWhenItIsUsed() {
        // Both flags are set before launch, so the first loads also fill the second slot and the
        // return uses it.
        manager.secondAdAllowed = true
        manager.useSecondAd = true
        val activity = launch()
        val first = manager.appOpenAd
        val second = manager.secondAppOpenAd!!
        toFront()
        // The stub stores the w3 argument in a, so true shows the second ad was shown with
        // immersive set.
        assertTrue(second.a.immersive)
        assertNotSame(second, manager.secondAppOpenAd)
        assertNotNull(manager.secondAppOpenAd)
        // Only the slot that was used is replaced; the first slot keeps the same object.
        assertSame(first, manager.appOpenAd)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.brandIdentity).visibility)
    }

    @Test
    fun endsTheSplashWhenOffline() {
        // No active network before launch, so the manager starts with ads off.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        val activity = launch()
        assertFalse(manager.adsEnabled)
        // The overlay that LaunchSplash.end hides is the parent of brandIdentity, and it is
        // already GONE, with no looper idling in this test.
        assertEquals(View.GONE, (activity.findViewById<View>(R.id.brandIdentity).parent as View).visibility)
    }

    @Test
    fun leavesNoAdForAMalformedUnitId() {
        // The stub accepts only 16 digits, a slash and 10 digits, so this id fails to load.
        manager.adUnitId = "ca-app-pub-1234/56"
        launch()
        assertNull(manager.appOpenAd)
        // A failed load still clears the loading flag, so a later start can ask again.
        assertFalse(manager.isLoadingFirstAd)
    }
}
