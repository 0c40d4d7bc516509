/*
 * Handles clicks on a popup menu owned by a MadagascarActivity, turning each menu id into one
 * action. Most actions pass to the activity's menuActions helper (web pages, review page, mail) or
 * to openPage. Every branch returns true, so each click, including an unknown id, counts as
 * handled. The share item builds a store link and sends it to one fixed messaging package; if that
 * app can't be found, it copies the link to the clipboard and shows a snackbar.
 */
package app.menu

import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.view.MenuItem
import android.widget.PopupMenu
import androidx.appcompat.app.AppCompatActivity

import com.crispysoft.travel.madagascar.MadagascarActivity
import com.crispysoft.travel.madagascar.R
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity
import com.google.android.material.snackbar.Snackbar

class ActivityMenuListener(private val activity: MadagascarActivity) : PopupMenu.OnMenuItemClickListener {
    /**
     * with(activity) makes openPage and menuActions resolve on the activity, and the value of the
     * when expression becomes the returned Boolean.
     */
    override fun onMenuItemClick(item: MenuItem): Boolean = with(activity) {
        when (item.itemId) {
            R.id.add_menu_lotto -> {
                openPage(2)
                true
            }

            R.id.add_menu_checklist -> {
                menuActions.openWebPage(menuActions.acti.getString(R.string.checklisturl), menuActions.acti.getString(R.string.checklist))
                true
            }

            R.id.add_menu1 -> {
                openPage(1)
                true
            }

            R.id.add_menu2 -> {
                val oneStore = menuActions.isOneStore()
                val storeId = (if (oneStore) menuActions.acti.getString(R.string.reviewlink_one) else menuActions.acti.applicationContext.packageName)
                val myAppLink = "https://${if (oneStore) "onesto.re/" else "play.google.com/store/apps/details?id="}$storeId"
                try {
                    val intent = Intent(Intent.ACTION_SEND)
                    intent.type = "text/html"
                    intent.putExtra(Intent.EXTRA_TEXT, "이 앱 정말 좋아요!\n당신께 강력히 추천합니다.\n$myAppLink")
                    // setPackage limits the intent to that single app. If the app is absent,
                    // startActivity throws ActivityNotFoundException instead of offering a
                    // chooser.
                    intent.setPackage("com.kakao.talk")
                    menuActions.acti.startActivity(intent)
                    true
                } catch (e: ActivityNotFoundException) {
                    // KakaoTalk is not installed: copy the link to the clipboard instead
                    if (menuActions.acti is AppCompatActivity) {
                        // The snackbar and the clipboard copy run only when acti is an
                        // AppCompatActivity. Otherwise the exception is swallowed with no
                        // feedback, and true is still returned.
                        val snackbar = Snackbar.make(menuActions.acti, menuActions.acti.window.decorView.rootView, menuActions.acti.getString(R.string.copied), Snackbar.LENGTH_SHORT)
                        snackbar.anchorView = menuActions.acti.findViewById(menuActions.anchorViewId)
                        snackbar.show()
                        val clipboard = menuActions.acti.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        val clip: ClipData = ClipData.newPlainText("Copied Text", myAppLink)
                        clipboard.setPrimaryClip(clip)
                    }
                    true
                }
            }

            R.id.add_menu3 -> {
                menuActions.openReviewPage()
                true
            }

            R.id.add_menu4 -> {
                menuActions.mailDeveloper()
                true
            }

            R.id.add_menu6 -> {
                menuActions.openWebPage(menuActions.acti.getString(R.string.termofserviceurl), menuActions.acti.getString(R.string.termofservice))
                true
            }

            R.id.add_menu7 -> {
                menuActions.openWebPage(menuActions.acti.getString(R.string.privacypolicyurl), menuActions.acti.getString(R.string.privacypolicy))
                true
            }

            R.id.add_menu7b -> {
                // Only API level 27 (O_MR1) gets a snackbar here instead of the licenses screen.
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1) {
                    val snackbar = Snackbar.make(menuActions.acti, menuActions.acti.window.decorView.rootView, ":Not available for this OS version.", Snackbar.LENGTH_SHORT)
                    snackbar.anchorView = menuActions.acti.findViewById(menuActions.anchorViewId)
                    snackbar.show()
                } else {
                    val intent: Intent = Intent(menuActions.acti, OssLicensesMenuActivity::class.java)
                    intent.putExtra("title", menuActions.licensesTitle)
                    // When licensesLauncher is null the intent is never launched, but the click
                    // still counts as handled.
                    menuActions.licensesLauncher?.launch(intent)
                }
                true
            }

            else -> true
        }
    }
}
