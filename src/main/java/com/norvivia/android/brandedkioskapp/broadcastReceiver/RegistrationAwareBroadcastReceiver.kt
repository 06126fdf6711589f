/*
 * Tracks which contexts this receiver is registered with, so repeated register and unregister
 * calls do nothing. Contexts are held through weak references, so a collected context no longer
 * counts as registered.
 */
package com.norvivia.android.brandedkioskapp.broadcastReceiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import java.lang.ref.WeakReference

/**
 * Helper class to register [BroadcastReceiver]s only once, to prevent multiple or invalid registrations.
 */
abstract class RegistrationAwareBroadcastReceiver : BroadcastReceiver() {

    private val registrations = mutableListOf<WeakReference<Context>>()

    open fun register(context: Context, filter: IntentFilter?): Intent? {
        // Returns null when this context is already registered; otherwise it returns whatever
        // registerReceiver gives back, such as the current sticky intent.
        return when (isRegistered(context)) {
            true -> null
            false -> {
                context.let {
                    val stickyIntent = it.registerReceiver(this, filter)
                    registrations.add(WeakReference(it))
                    stickyIntent
                }
            }
        }
    }

    /**
     * Returns false without calling the system when this context was not registered.
     */
    open fun unregister(context: Context) = isRegistered(context) && unregisterInternal(context)

    private fun isRegistered(context: Context): Boolean {
        return registrations.mapNotNull { it.get() }
            .any { it == context }
    }

    private fun unregisterInternal(context: Context): Boolean {
        context.unregisterReceiver(this)
        val index = registrations.indexOfFirst { it.get() == context }
        registrations.removeAt(index)
        return true
    }
}
