/*
 * Inflates the main layout, then registers the launcher that the menu actions use for the licences
 * screen. Each tap on the menu button builds a new popup whose item clicks go to
 * ActivityMenuListener, which is given this activity. openPage switches the ViewFlipper to the
 * child at the given index.
 */
package com.crispysoft.travel.madagascar

import android.os.Bundle
import android.view.View
import android.widget.PopupMenu
import android.widget.ViewFlipper
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import app.menu.ActivityMenuListener

class MadagascarActivity : AppCompatActivity() {
    /**
     * Built with the activity instance before onCreate runs; licensesTitle reads resources only
     * when it is called, so nothing here needs the activity to be created yet.
     */
    val menuActions = MenuActions(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_madagascar)
        // registerForActivityResult must run before the activity reaches STARTED, so it is done in
        // onCreate; the result callback is empty, so a returning screen changes nothing.
        menuActions.licensesLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {}
        findViewById<View>(R.id.menuButton).setOnClickListener { button ->
            val popup = PopupMenu(this, button)
            popup.inflate(R.menu.main_menu)
            // The listener gets the activity, not the popup, so item handling can reach
            // menuActions and openPage.
            popup.setOnMenuItemClickListener(ActivityMenuListener(this))
            popup.show()
        }
    }

    /**
     * ViewFlipper wraps out-of-range indexes: with 3 children, page 3 shows child 0 and page -1
     * shows child 2.
     */
    fun openPage(page: Int) {
        findViewById<ViewFlipper>(R.id.pages).displayedChild = page
    }
}
