/*
 * Refreshes the battery icon and text on the main activity each time a battery state broadcast
 * arrives, drawing through the layout service of the current activity container.
 */
package com.norvivia.android.brandedkioskapp.broadcastReceiver

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.norvivia.android.brandedkioskapp.MainActivity
import com.norvivia.android.brandedkioskapp.MainApplication

class BatteryBroadcastReceiver(private val activity: MainActivity): RegistrationAwareBroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val appContainer = (context.applicationContext as MainApplication).appContainer

        // The update is skipped while activityContainer or its layoutAestheticService is null.
        appContainer.activityContainer
            ?.layoutAestheticService
            ?.updateBatteryData(activity.binding.imageBattery, activity.binding.textBattery)
    }

    companion object {
        val batteryFilter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
    }
}
