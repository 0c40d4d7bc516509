package r6

import android.content.Context
import android.view.View
import com.google.android.material.snackbar.Snackbar

/** The app's snackbar helper. */
class m_2(private val snackbar: Snackbar) {
    /** Sets the view the snackbar sits above. */
    fun e(anchor: View?) {
        snackbar.anchorView = anchor
    }

    fun i() = snackbar.show()

    companion object {
        fun h(context: Context, view: View, text: CharSequence) = m_2(Snackbar.make(context, view, text, Snackbar.LENGTH_SHORT))
    }
}
