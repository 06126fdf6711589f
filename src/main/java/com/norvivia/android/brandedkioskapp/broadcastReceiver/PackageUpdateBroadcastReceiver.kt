/*
 * Rebuilds the app icon grid when a package is added or removed. onReceive calls goAsync so the
 * broadcast stays open, and Task reads the restrictions on a background thread. It then posts the
 * grid rebuild to the UI thread, and onPostExecute finishes the pending result.
 */
package com.norvivia.android.brandedkioskapp.broadcastReceiver

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.AsyncTask
import com.norvivia.android.brandedkioskapp.MainActivity
import com.norvivia.android.brandedkioskapp.MainApplication

class PackageUpdateBroadcastReceiver(private val context: MainActivity): RegistrationAwareBroadcastReceiver() {

    override fun onReceive(contextLocal: Context, intent: Intent) {
        val pendingResult = goAsync()
        Task(pendingResult).execute()
    }

    @SuppressLint("StaticFieldLeak")
    inner class Task(private val pendingResult: PendingResult) : AsyncTask<String, Unit, Unit>() {
        override fun doInBackground(vararg id: String): Unit {

            // Uses the activity passed to the constructor rather than contextLocal to reach the
            // application and its view binding.
            val appContainer = (context.application as MainApplication).appContainer

            val restrictions = appContainer.restrictionsService
                .getRestrictions()

            context.runOnUiThread {
                // The grid is rebuilt only when displayAppIconsGrid is false; otherwise nothing
                // changes.
                if (!restrictions.displayAppIconsGrid) {
                    // Old views are removed before setupGrid fills the grid from the current row
                    // count, column count and authorized apps.
                    context.binding.grid.removeAllViews()

                    val appIconManager = appContainer.activityContainer!!.gridManager
                    appIconManager.setupGrid(
                        context.binding.grid,
                        restrictions.rowCount,
                        restrictions.columnCount,
                        restrictions.authorizedApps
                    )
                }
            }
        }

        override fun onPostExecute(result: Unit?) {
            super.onPostExecute(result)
            pendingResult.finish()
        }
    }

    companion object {
        val packageUpdateFilter = IntentFilter(Intent.ACTION_PACKAGE_ADDED).apply {
            addAction(Intent.ACTION_PACKAGE_REMOVED)
            // Package broadcasts carry a package: URI, so without this scheme the filter would
            // match neither action.
            addDataScheme("package")
            priority = 999  // highest priority available to applications
        }
    }
}
