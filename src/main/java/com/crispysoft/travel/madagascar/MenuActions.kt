/*
 * Carries out menu actions for one activity: links opened through a chooser, a review page chosen
 * by the installer, and a mail draft. It also holds the snackbar anchor id, the licences title and
 * the result launcher that the activity fills in. Every action starts an activity through acti and
 * returns at once.
 */
package com.crispysoft.travel.madagascar

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.activity.result.ActivityResultLauncher

class MenuActions(val acti: Activity) {
    /** The bottom bar: snackbars sit above it. */
    val anchorViewId = R.id.bottomBar
    val licensesTitle: String get() = acti.getString(R.string.licenses)
    /**
     * Null until MadagascarActivity.onCreate assigns it, so it is only usable after the activity
     * is created.
     */
    var licensesLauncher: ActivityResultLauncher<Intent>? = null

    fun openWebPage(url: String, title: String) {
        // The chooser carries title as EXTRA_TITLE and wraps the VIEW intent as EXTRA_INTENT,
        // which is how MenuTest reads both back.
        acti.startActivity(Intent.createChooser(Intent(Intent.ACTION_VIEW, Uri.parse(url)), title))
    }

    /** True when ONE store installed the app. */
    @Suppress("DEPRECATION")
    fun isOneStore(): Boolean = acti.packageManager.getInstallerPackageName(acti.packageName) == "com.skt.skaf.A000Z00040"

    /** Opens the app's store page for a review. */
    fun openReviewPage() {
        // The installer check picks the host: with that installer the link is the short host plus
        // the reviewlink_one string, otherwise the Play details page for this package name.
        val link = if (isOneStore()) "https://onesto.re/" + acti.getString(R.string.reviewlink_one)
            else "https://play.google.com/store/apps/details?id=" + acti.applicationContext.packageName
        acti.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
    }

    /** Writes to the developer. */
    fun mailDeveloper() {
        // Only the address goes into the mailto URI; no subject or body extras are set.
        acti.startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + acti.getString(R.string.email))))
    }
}
