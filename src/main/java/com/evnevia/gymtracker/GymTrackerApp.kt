package com.evnevia.gymtracker

import android.app.Application

/**
 * Application entry point: owns the [AppContainer] manual DI root, which
 * kicks off DB seeding + text-override loading when it is created.
 */
class GymTrackerApp : Application() {
    /**
     * Assigned in onCreate. Reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var container: AppContainer
        private set

    override fun onCreate() {
        super.onCreate()
        container = AppContainer(this)
    }
}
