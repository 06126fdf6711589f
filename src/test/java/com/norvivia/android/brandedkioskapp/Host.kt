package com.norvivia.android.brandedkioskapp

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.RestrictionsManager
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Bundle
import android.os.Looper
import android.widget.TableRow
import android.widget.TextView
import androidx.enterprise.feedback.KeyedAppStatesReporter
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowRestrictionsManager

/**
 * Does the host's part under Robolectric: the device's installed apps and the managed
 * configuration that the EMM pushes.
 */
object Host {
    private val context: Context get() = RuntimeEnvironment.getApplication()

    fun installApp(packageName: String, label: String, launchable: Boolean = true) {
        val packageManager = shadowOf(context.packageManager)
        packageManager.installPackage(PackageInfo().apply {
            this.packageName = packageName
            applicationInfo = ApplicationInfo().apply {
                this.packageName = packageName
                nonLocalizedLabel = label
            }
        })
        // Only launchable apps get an activity named package.MainActivity with a MAIN/LAUNCHER
        // filter; tests remove that activity to make an app unlaunchable.
        if (launchable) {
            val activity = ComponentName(packageName, "$packageName.MainActivity")
            packageManager.addActivityIfNotPresent(activity)
            packageManager.addIntentFilterForActivity(activity,
                IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        }
    }

    /**
     * Sets the application restrictions: numbers, booleans and strings as they are,
     * authorized_app_list as a list of maps with package_name and position.
     */
    fun configure(configuration: Map<String, Any?>) {
        val restrictions = Bundle()
        // Every Number is stored as Int and null as a null string; in list entries a value that is
        // neither Number nor String fails the cast.
        configuration.forEach { (key, value) ->
            when (value) {
                is Boolean -> restrictions.putBoolean(key, value)
                is Number -> restrictions.putInt(key, value.toInt())
                is List<*> -> restrictions.putParcelableArray(key, value.map { app ->
                    Bundle().apply {
                        (app as Map<*, *>).forEach { (k, v) ->
                            if (v is Number) putInt(k as String, v.toInt()) else putString(k as String, v as String)
                        }
                    }
                }.toTypedArray())
                else -> restrictions.putString(key, value?.toString())
            }
        }
        val restrictionsManager = context.getSystemService(Context.RESTRICTIONS_SERVICE) as RestrictionsManager
        shadowOf(restrictionsManager).setApplicationRestrictions(restrictions)
    }

    /** Sets the configuration and starts MainActivity as the launcher does. */
    fun start(configuration: Map<String, Any?>): ActivityController<MainActivity> {
        configure(configuration)
        // setup() runs create, start, postCreate, resume and visible; idle() then runs what those
        // posted to the main looper.
        return Robolectric.buildActivity(MainActivity::class.java).setup().also { idle() }
    }

    /** Runs the main looper, also what background work posts to it within [millis] of real time. */
    fun idle(millis: Long = 0) {
        shadowOf(Looper.getMainLooper()).idle()
        // Sleeps in 50 ms steps so other threads can finish and post back; idle(3000) gives 60
        // rounds.
        repeat((millis / 50).toInt()) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /** The keyed app states the EMM received, as the reporter logs them. */
    fun states(): List<String> = ShadowLog.getLogsForTag(KeyedAppStatesReporter.TAG).map { it.msg }

    /** The texts of the grid's cells in row order. */
    fun cells(activity: MainActivity): List<String> =
        (0 until activity.binding.grid.childCount).flatMap { row ->
            val tableRow = activity.binding.grid.getChildAt(row) as TableRow
            (0 until tableRow.childCount).map { (tableRow.getChildAt(it) as TextView).text.toString() }
        }
}

/**
 * A device answers an empty Bundle before the EMM pushes a configuration, Robolectric null.
 * Registered in robolectric.properties.
 */
@Implements(RestrictionsManager::class)
class DeviceRestrictionsManager : ShadowRestrictionsManager() {
    @Implementation
    override fun getApplicationRestrictions(): Bundle = super.getApplicationRestrictions() ?: Bundle()
}
