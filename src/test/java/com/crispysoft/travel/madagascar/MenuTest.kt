/*
 * Drives the popup menu under Robolectric. Each tap clicks the menu button, takes the newest
 * popup, calls its item listener directly and returns the next intent the activity started. The
 * tests cover page switching, links opened through a chooser, sharing with a clipboard fallback,
 * the review and mail intents, and the licences screen.
 */
package com.crispysoft.travel.madagascar

import android.content.ClipboardManager
import android.content.Intent
import android.view.View
import android.widget.TextView
import android.widget.ViewFlipper
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowPopupMenu

/**
 * The Play details link for this package; both the review intent and the shared text are checked
 * against it.
 */
private const val PLAY_LINK = "https://play.google.com/store/apps/details?id=com.crispysoft.travel.madagascar"

@Suppress("DEPRECATION")
@RunWith(RobolectricTestRunner::class)
class MenuTest {
    /**
     * JUnit builds a new test instance for each method, so every test gets a freshly launched
     * activity.
     */
    private val activity = launch()

    /** Taps the menu button, then the item; returns the activity it starts. */
    private fun tap(id: Int): Intent? {
        activity.findViewById<View>(R.id.menuButton).performClick()
        // The menu button builds a new popup on every click, so the latest popup is the one this
        // tap opened.
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        // Calls the listener directly with the MenuItem found by id, instead of clicking a shown
        // item.
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(id))
        // nextStartedActivity removes the intent it returns, so each tap sees only what it started
        // itself, or null.
        return shadowOf(activity).nextStartedActivity
    }

    @Test
    fun opensPages() {
        val pages = activity.findViewById<ViewFlipper>(R.id.pages)
        tap(R.id.add_menu_lotto)
        // add_menu_lotto maps to child 2 and add_menu1 to child 1, and the order of the taps does
        // not matter.
        assertEquals(2, pages.displayedChild)
        tap(R.id.add_menu1)
        assertEquals(1, pages.displayedChild)
    }

    @Test
    fun opensWebPagesThroughAChooser() {
        // Each triple holds the item id, the URL string resource and the chooser title resource.
        for ((id, url, title) in listOf(
            Triple(R.id.add_menu_checklist, R.string.checklisturl, R.string.checklist),
            Triple(R.id.add_menu6, R.string.termofserviceurl, R.string.termofservice),
            Triple(R.id.add_menu7, R.string.privacypolicyurl, R.string.privacypolicy),
        )) {
            val chooser = tap(id)!!
            assertEquals(activity.getString(title), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE))
            // The wrapped VIEW intent is read through the deprecated getParcelableExtra overload,
            // one reason the class suppresses deprecation.
            val view = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
            assertEquals(Intent.ACTION_VIEW to activity.getString(url), view.action to view.dataString)
        }
    }

    @Test
    fun sharesToKakaoTalkOrCopiesTheStoreLink() {
        val share = tap(R.id.add_menu2)!!
        // By default Robolectric starts an intent even if nothing resolves it, so this first tap
        // returns the share intent with its target package.
        assertEquals("com.kakao.talk", share.`package`)
        assertEquals(true, share.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith(PLAY_LINK))

        // With checkActivities on, starting an intent that nothing resolves throws; the same tap
        // must then copy the link and show a snackbar instead.
        shadowOf(activity.application).checkActivities(true)
        tap(R.id.add_menu2)
        // The snackbar appears through posted work, so the main looper is idled before its text is
        // read.
        ShadowLooper.idleMainLooper()
        val text = activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)
        assertEquals(activity.getString(R.string.copied), text.text.toString())
        val clipboard = activity.getSystemService(ClipboardManager::class.java)
        assertEquals(PLAY_LINK, clipboard.primaryClip!!.getItemAt(0).text)

        // Setting the installer package makes isOneStore true, so the copied text switches from
        // the Play link to the reviewlink_one link.
        activity.packageManager.setInstallerPackageName(activity.packageName, "com.skt.skaf.A000Z00040")
        tap(R.id.add_menu2)
        assertEquals("https://onesto.re/" + activity.getString(R.string.reviewlink_one), clipboard.primaryClip!!.getItemAt(0).text)
    }

    @Test
    fun asksForAReviewAndWritesToTheDeveloper() {
        val review = tap(R.id.add_menu3)!!
        // No installer has been set, so isOneStore is false and the review opens the Play page.
        assertEquals(Intent.ACTION_VIEW to PLAY_LINK, review.action to review.dataString)
        val mail = tap(R.id.add_menu4)!!
        assertEquals(Intent.ACTION_SENDTO to "mailto:" + activity.getString(R.string.email), mail.action to mail.dataString)
    }

    @Test
    fun opensTheLicences() {
        val licences = tap(R.id.add_menu7b)!!
        // The licences item starts an explicit component, and its title extra equals
        // MenuActions.licensesTitle.
        assertEquals(OssLicensesMenuActivity::class.java.name, licences.component!!.className)
        assertEquals(activity.getString(R.string.licenses), licences.getStringExtra("title"))
    }
}
