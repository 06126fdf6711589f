/*
 * Initializes crash reporting with a DSN from string resources, then builds the process-wide
 * AppContainer and applies the current app restrictions.
 */
package com.norvivia.android.brandedkioskapp

import android.app.Application
import com.norvivia.android.brandedkioskapp.di.AppContainer
import io.sentry.android.core.SentryAndroid

class MainApplication: Application() {
    lateinit var appContainer: AppContainer

    override fun onCreate() {
        super.onCreate()

        SentryAndroid.init(this) { options ->
            options.dsn = getString(R.string.sentry_dsn)
        }

        appContainer = AppContainer(this)
        // Runs only after the container is assigned, because the restrictions service lives inside
        // it.
        appContainer.restrictionsService.setRestrictions()
    }
}
