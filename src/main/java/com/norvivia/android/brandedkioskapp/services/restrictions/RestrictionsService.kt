/*
 * Contract for reading the stored configuration and refreshing it from managed restrictions.
 */
package com.norvivia.android.brandedkioskapp.services.restrictions

import com.norvivia.android.brandedkioskapp.models.AppRestrictions

interface RestrictionsService {
    fun getRestrictions(): AppRestrictions

    fun setRestrictions(): AppRestrictions
}
