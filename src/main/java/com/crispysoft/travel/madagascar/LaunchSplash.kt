/*
 * Hides an activity's splash overlay, at once or after a fade, and counts milliseconds from a
 * start time read once, when the object is first used rather than when the process starts.
 */
package com.crispysoft.travel.madagascar

import android.app.Activity
import android.os.SystemClock
import android.view.View

/** The app's launch splash. */
object LaunchSplash {
    private val startTime = SystemClock.elapsedRealtime()

    /** Milliseconds since the app started. */
    fun elapsedMillis(): Int = (SystemClock.elapsedRealtime() - startTime).toInt()

    /** Ends the launch splash of activity: hides the overlay that holds brandIdentity, fading out when fade. */
    fun end(activity: Activity, fade: Boolean) {
        // The overlay is the parent of brandIdentity; when that view is absent or its parent is
        // not a View, the call does nothing.
        val splash = activity.findViewById<View>(R.id.brandIdentity)?.parent as? View ?: return
        // With fade, GONE is set only after alpha reaches 0, so until then the overlay still takes
        // space and touches.
        if (fade) splash.animate().alpha(0f).withEndAction { splash.visibility = View.GONE }
        else splash.visibility = View.GONE
    }
}
