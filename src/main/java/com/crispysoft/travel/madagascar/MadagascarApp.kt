/*
 * Creates the app manager once per process in Application.onCreate, so it exists before any
 * activity asks for it.
 */
package com.crispysoft.travel.madagascar

import android.app.Application
import unnamed.CrispyAppManager

class MadagascarApp : Application() {
    lateinit var appManager: CrispyAppManager

    override fun onCreate() {
        super.onCreate()
        appManager = CrispyAppManager(this)
    }
}
