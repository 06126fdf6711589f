/*
 * Declares one create step that takes an Activity and returns nothing.
 */
package com.norvivia.android.brandedkioskapp.factories

import android.app.Activity

interface AppRestrictionsBrodcastReceiverFactory {
    fun create(context: Activity)
}
