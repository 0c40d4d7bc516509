/*
 * Starts the app under Robolectric as a process start would, then checks three things: the
 * activity is the app manager's current one, the flipper shows page 0, and the process lifecycle
 * is at least STARTED. launch and app are shared with the other test files.
 */
package com.crispysoft.travel.madagascar

import android.widget.ViewFlipper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.startup.InitializationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Starts the app as its host does: the manifest's provider, then the launcher activity. */
fun launch(): MadagascarActivity {
    // setupContentProvider creates the provider and calls its onCreate, which in androidx.startup
    // runs the initializers listed in the manifest before any activity exists.
    Robolectric.setupContentProvider(InitializationProvider::class.java)
    // setup runs create, start, postCreate, resume and visible in turn, so the returned activity
    // is resumed and shown.
    return Robolectric.buildActivity(MadagascarActivity::class.java).setup().get()
}

/**
 * A getter, so each read returns the application of the test that is running now.
 */
val app get() = RuntimeEnvironment.getApplication() as MadagascarApp

@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    @Test
    fun startsOnTheStartPageWithItsAppManager() {
        val activity = launch()
        // An identity check: the manager must hold this very activity, not just one of the same
        // class.
        assertTrue(app.appManager.currentActivity === activity)
        assertEquals(0, activity.findViewById<ViewFlipper>(R.id.pages).displayedChild)
        assertTrue(ProcessLifecycleOwner.get().lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED))
    }
}
