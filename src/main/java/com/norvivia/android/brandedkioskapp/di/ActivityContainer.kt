/*
 * Builds the per-activity objects from one MainActivity and services passed in from the app-wide
 * container: a layout aesthetic service, a grid manager and the keyguard manager. Each is created
 * once, eagerly, when the container is constructed, so the activity must already be able to hand
 * out system services at that point.
 */
package com.norvivia.android.brandedkioskapp.di

import android.app.KeyguardManager
import android.content.Context

import com.norvivia.android.brandedkioskapp.MainActivity
import com.norvivia.android.brandedkioskapp.factories.AppItemInfoFactory
import com.norvivia.android.brandedkioskapp.monitoring.MonitoringService
import com.norvivia.android.brandedkioskapp.services.grid.DefaultGridManager
import com.norvivia.android.brandedkioskapp.services.grid.GridManager
import com.norvivia.android.brandedkioskapp.services.keyedAppState.KeyedAppStatesService
import com.norvivia.android.brandedkioskapp.services.layoutAesthetic.DefaultLayoutAestheticService
import com.norvivia.android.brandedkioskapp.services.layoutAesthetic.LayoutAestheticService

class ActivityContainer(
    activity: MainActivity,
    keyedAppStatesService: KeyedAppStatesService,
    appItemInfoFactory: AppItemInfoFactory,
    monitoringService: MonitoringService,
) {

    val layoutAestheticService: LayoutAestheticService =
        DefaultLayoutAestheticService(activity, monitoringService)

    val gridManager: GridManager = DefaultGridManager(
        activity,
        appItemInfoFactory,
        keyedAppStatesService
    )

    /**
     * The cast holds because KEYGUARD_SERVICE returns a KeyguardManager.
     */
    val keyguardManager: KeyguardManager =
        activity.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager

}
