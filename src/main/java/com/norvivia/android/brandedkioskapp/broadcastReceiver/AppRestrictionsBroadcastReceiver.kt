/*
 * Reapplies the app restrictions through the shared container whenever the system reports that
 * this app's restrictions changed. Registration goes through the base class, so it happens once
 * per context.
 */
package com.norvivia.android.brandedkioskapp.broadcastReceiver

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.norvivia.android.brandedkioskapp.MainApplication

class AppRestrictionsBroadcastReceiver: RegistrationAwareBroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val appContainer = (context.applicationContext as MainApplication).appContainer
        appContainer.restrictionsService.setRestrictions()
    }

    companion object {
        /**
         * The filter and its priority are shared by every instance through the companion object.
         */
        val restrictionFilter = IntentFilter(Intent.ACTION_APPLICATION_RESTRICTIONS_CHANGED).apply {
            priority = 999 // highest priority available to applications
        }
    }
}
