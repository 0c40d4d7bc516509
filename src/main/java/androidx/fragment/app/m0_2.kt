package androidx.fragment.app

import android.app.Activity
import android.os.SystemClock
import android.view.View
import com.crispysoft.travel.madagascar.R

/** The app's launch splash. */
object m0_2 {
    private val startTime = SystemClock.elapsedRealtime()

    /** Milliseconds since the app started. */
    fun u(): Int = (SystemClock.elapsedRealtime() - startTime).toInt()

    /** Ends the launch splash of activity: hides the overlay that holds brandIdentity, fading out when fade. */
    fun w(activity: Activity, fade: Boolean) {
        val splash = activity.findViewById<View>(R.id.brandIdentity)?.parent as? View ?: return
        if (fade) splash.animate().alpha(0f).withEndAction { splash.visibility = View.GONE }
        else splash.visibility = View.GONE
    }
}
