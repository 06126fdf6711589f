/*
 * Creates the application-wide services once from a Context, in the order their dependencies need:
 * the keyed app states reporter feeds the keyed app states service, which the restrictions service
 * then uses. The monitoring service and app item info factory stand alone. Together with the keyed
 * app states service, they are the inputs an ActivityContainer takes. The container starts as null
 * in activityContainer until other code assigns one.
 */
package com.norvivia.android.brandedkioskapp.di

import android.content.Context

import androidx.enterprise.feedback.KeyedAppStatesReporter

import app.veltafen.companionapp.monitoring.SentryMonitoringService

import com.norvivia.android.brandedkioskapp.factories.AppItemInfoFactory
import com.norvivia.android.brandedkioskapp.factories.DefaultAppItemInfoFactory
import com.norvivia.android.brandedkioskapp.monitoring.MonitoringService
import com.norvivia.android.brandedkioskapp.services.keyedAppState.DefaultKeyedAppStatesService
import com.norvivia.android.brandedkioskapp.services.keyedAppState.KeyedAppStatesService
import com.norvivia.android.brandedkioskapp.services.restrictions.DefaultRestrictionsService
import com.norvivia.android.brandedkioskapp.services.restrictions.RestrictionsService

class AppContainer(context: Context) {

    /**
     * Kept private so other code reports only through keyedAppStatesService, which wraps it.
     */
    private val keyedAppStatesReporter: KeyedAppStatesReporter
    val keyedAppStatesService: KeyedAppStatesService
    val restrictionsService: RestrictionsService
    val monitoringService: MonitoringService
    val appItemInfoFactory: AppItemInfoFactory
    var activityContainer: ActivityContainer? = null

    init {
        this.keyedAppStatesReporter = KeyedAppStatesReporter.create(context)
        this.keyedAppStatesService = DefaultKeyedAppStatesService(keyedAppStatesReporter)
        this.restrictionsService = DefaultRestrictionsService(context, keyedAppStatesService)
        this.monitoringService = SentryMonitoringService()
        this.appItemInfoFactory = DefaultAppItemInfoFactory()
    }
}
