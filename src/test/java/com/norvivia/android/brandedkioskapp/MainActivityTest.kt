/*
 * Drives MainActivity end to end. Each test installs packages and pushes a managed configuration
 * through Host, then inspects grid cells, banners, the window, the stored config, started
 * activities, keyed app states and the SentryMonitoringService log. Authorized apps fill the cell
 * at their position, counted from 0 across rows. An app is left out if its package is missing, has
 * no launcher activity, or its position falls beyond rows × columns. The later tests push new
 * configurations, send broadcasts and pause or resume the controller, to check that changes are
 * followed live.
 */
package com.norvivia.android.brandedkioskapp

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.widget.TableRow
import com.norvivia.android.brandedkioskapp.broadcastReceiver.AppRestrictionsBroadcastReceiver
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowPausedAsyncTask

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    /**
     * Builds the authorized_app_list entries, one map per app with package_name and position.
     * Host.configure turns them into a Bundle array.
     */
    private fun apps(vararg apps: Pair<String, Int>) =
        apps.map { (packageName, position) -> mapOf("package_name" to packageName, "position" to position) }

    @Test
    fun startShowsConfiguredGridAndStoresConfig() {
        Host.installApp("com.example.mail", "Mail")
        // In a 2×2 grid, Mail at position 3 lands in the fourth cell, which is the second row's
        // second column.
        val activity = Host.start(mapOf("row_number" to 2, "column_number" to 2, "bottom_banner_text" to "Welcome",
            "authorized_app_list" to apps("com.example.mail" to 3))).get()

        assertTrue(RuntimeEnvironment.getApplication() is MainApplication)
        assertEquals(listOf("", "", "", "Mail"), Host.cells(activity))
        // The applied configuration is stored as JSON under "config" in the managed-config
        // preferences, using the field names of AppRestrictions.
        val config = JSONObject(activity.getSharedPreferences("managed-config", Context.MODE_PRIVATE)
            .getString("config", "")!!)
        assertEquals(2, config.getInt("rowCount"))
        assertEquals("Welcome", config.getString("bottomBannerText"))
    }

    @Test
    fun tappingACellLaunchesItsApp() {
        Host.installApp("com.example.mail", "Mail")
        // No grid size is given. Position 1 is the second cell of the first row.
        val activity = Host.start(mapOf("authorized_app_list" to apps("com.example.mail" to 1))).get()

        (activity.binding.grid.getChildAt(0) as TableRow).getChildAt(1).performClick()

        assertEquals("com.example.mail", shadowOf(activity).nextStartedActivity.component?.packageName)

        // Once its launcher activity is gone, the same cell starts nothing, so the launch is
        // resolved when the cell is tapped.
        shadowOf(activity.packageManager).removeActivity(ComponentName("com.example.mail", "com.example.mail.MainActivity"))
        (activity.binding.grid.getChildAt(0) as TableRow).getChildAt(1).performClick()
        assertEquals(null, shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun unsetPositionsFallBackToListOrder() {
        Host.installApp("com.example.mail", "Mail")
        Host.installApp("com.example.notes", "Notes")
        // Notes has no position. As a result list order is used, so Notes takes cell 0 and Mail
        // cell 1, even though Mail asked for position 2.
        val activity = Host.start(mapOf("row_number" to 1, "column_number" to 3,
            "authorized_app_list" to listOf(mapOf("package_name" to "com.example.notes"),
                mapOf("package_name" to "com.example.mail", "position" to 2)))).get()

        assertEquals(listOf("Notes", "Mail", ""), Host.cells(activity))
    }

    @Test
    fun appsBeyondTheGridAreLeftOut() {
        Host.installApp("com.example.mail", "Mail")
        Host.installApp("com.example.notes", "Notes")
        // A 1×2 grid holds positions 0 and 1. Notes at 1 fills the second cell, Mail at 2 is
        // dropped, and the first cell stays blank.
        val activity = Host.start(mapOf("row_number" to 1, "column_number" to 2,
            "authorized_app_list" to apps("com.example.mail" to 2, "com.example.notes" to 1))).get()

        assertEquals(listOf("", "Notes"), Host.cells(activity))
    }

    @Test
    fun missingAndUnlaunchablePackagesAreReported() {
        Host.installApp("com.example.service", "Service", launchable = false)
        // Service is installed without a launcher activity, and missing is not installed at all.
        // Both cells stay blank. The missing package is reported as INFO under
        // package_availability, and the unlaunchable one as ERROR under package_name.
        val activity = Host.start(mapOf("row_number" to 1, "column_number" to 2,
            "authorized_app_list" to apps("com.example.service" to 0, "com.example.missing" to 1))).get()

        assertEquals(listOf("", ""), Host.cells(activity))
        assertTrue(Host.states().contains("key=package_availability severity=INFO " +
            "message=Some packages were not found! data=com.example.missing"))
        assertTrue(Host.states().contains("key=package_name severity=ERROR " +
            "message=Some packages are not launchable, no launch intent found! data=com.example.service"))
    }

    @Test
    fun displayGridNumbersEveryCell() {
        // With display_app_icons_grid on, each cell shows its index instead of an app, 0 to 3 for
        // a 2×2 grid.
        val activity = Host.start(mapOf("display_app_icons_grid" to true, "row_number" to 2, "column_number" to 2)).get()

        assertEquals(listOf("0", "1", "2", "3"), Host.cells(activity))
    }

    @Test
    fun appearanceFollowsTheConfiguration() {
        // A black banner background is expected to give white banner text. The top banner stays
        // hidden.
        val activity = Host.start(mapOf("status_bar_color" to "#123456", "screen_orientation" to "landscape",
            "bottom_banner_show" to true, "bottom_banner_text" to "Front desk",
            "bottom_banner_background_color" to "#000000")).get()

        val banner = activity.binding.bottomBanner
        assertEquals(View.VISIBLE, banner.visibility)
        assertEquals("Front desk", banner.text.toString())
        assertEquals(Color.WHITE, banner.currentTextColor)
        assertEquals(Color.parseColor("#123456"), activity.window.statusBarColor)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.requestedOrientation)
        assertEquals(View.GONE, activity.binding.topBanner.visibility)
    }

    @Test
    fun bottomBannerHiddenWhenOff() {
        // Text alone does not show the bottom banner. bottom_banner_show must also be true.
        val activity = Host.start(mapOf("bottom_banner_text" to "Front desk")).get()

        assertEquals(View.GONE, activity.binding.bottomBanner.visibility)
    }

    @Test
    fun backgroundLoadsFromItsUrl() {
        // This is a resource URI the loader can read. Idling for 2000 ms of real time lets the
        // background load post its result back.
        val image = "android.resource://com.norvivia.android.brandedkioskapp/${R.mipmap.ic_dummy_launcher_round}"
        val activity = Host.start(mapOf("background_url" to image)).get()
        Host.idle(2000)

        val background = activity.binding.background.drawable
        // Any drawable other than the default counts as loaded, and nothing may reach the
        // monitoring log.
        assertNotEquals(R.drawable.default_background, shadowOf(background).createdFromResId)
        assertTrue(ShadowLog.getLogsForTag("SentryMonitoringService").isEmpty())
    }

    @Test
    fun backgroundThatFailsShowsDefaultAndIsCaptured() {
        // An unreadable path leaves the default background in place and captures exactly one
        // event.
        val activity = Host.start(mapOf("background_url" to "/missing/background.png")).get()
        Host.idle(2000)

        assertEquals(R.drawable.default_background, shadowOf(activity.binding.background.drawable).createdFromResId)
        assertEquals(1, ShadowLog.getLogsForTag("SentryMonitoringService").size)
    }

    @Test
    fun blankBackgroundIsNotCaptured() {
        // A blank URL also shows the default, but it is not treated as a failure.
        val activity = Host.start(mapOf("background_url" to "")).get()
        Host.idle(2000)

        assertEquals(R.drawable.default_background, shadowOf(activity.binding.background.drawable).createdFromResId)
        assertTrue(ShadowLog.getLogsForTag("SentryMonitoringService").isEmpty())
    }

    @Test
    fun changedRestrictionsAreAppliedLive() {
        val activity = Host.start(mapOf("bottom_banner_show" to true, "bottom_banner_text" to "Before")).get()

        // The new configuration reaches the running activity through the restrictions-changed
        // broadcast.
        Host.configure(mapOf("bottom_banner_show" to true, "bottom_banner_text" to "After"))
        activity.sendBroadcast(Intent(Intent.ACTION_APPLICATION_RESTRICTIONS_CHANGED))
        Host.idle()

        assertEquals("After", activity.binding.bottomBanner.text.toString())
    }

    @Test
    fun changeWhilePausedIsAppliedOnResume() {
        val controller = Host.start(mapOf("bottom_banner_show" to true, "bottom_banner_text" to "Before"))
        val activity = controller.get()
        // While the activity is paused, the broadcast must leave the banner as it was.
        controller.pause()

        Host.configure(mapOf("bottom_banner_show" to true, "bottom_banner_text" to "After"))
        activity.sendBroadcast(Intent(Intent.ACTION_APPLICATION_RESTRICTIONS_CHANGED))
        Host.idle()
        assertEquals("Before", activity.binding.bottomBanner.text.toString())

        // Resuming applies what changed while the activity was paused.
        controller.resume()
        Host.idle()
        assertEquals("After", activity.binding.bottomBanner.text.toString())
    }

    @Test
    fun configStoredWhilePausedIsShownOnResume() {
        val controller = Host.start(mapOf("bottom_banner_show" to true, "bottom_banner_text" to "Before"))
        controller.pause()

        Host.configure(mapOf("bottom_banner_show" to true, "bottom_banner_text" to "After"))
        // The receiver is called directly with the paused activity as context. The assertion
        // expects the configuration it handles to be shown once the activity resumes.
        AppRestrictionsBroadcastReceiver().onReceive(controller.get(), Intent(Intent.ACTION_APPLICATION_RESTRICTIONS_CHANGED))
        controller.resume()
        Host.idle()

        assertEquals("After", controller.get().binding.bottomBanner.text.toString())
    }

    @Test
    fun packageAddedRebuildsTheGrid() {
        // Runs AsyncTask work inline on the calling thread, so the rebuild triggered by the
        // broadcast finishes within Host.idle.
        ShadowPausedAsyncTask.overrideExecutor { it.run() }
        val activity = Host.start(mapOf("row_number" to 1, "column_number" to 2,
            "authorized_app_list" to apps("com.example.late" to 1))).get()
        assertEquals(listOf("", ""), Host.cells(activity))

        Host.installApp("com.example.late", "Late")
        // This is the broadcast for an install, carrying a package: URI. After it, Late is
        // expected at position 1.
        activity.sendBroadcast(Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.late")))
        Host.idle()

        assertEquals(listOf("", "Late"), Host.cells(activity))
    }

    @Test
    fun packageAddedLeavesTheDisplayGrid() {
        ShadowPausedAsyncTask.overrideExecutor { it.run() }
        val activity = Host.start(mapOf("display_app_icons_grid" to true, "row_number" to 1, "column_number" to 2,
            "authorized_app_list" to apps("com.example.late" to 1))).get()

        Host.installApp("com.example.late", "Late")
        activity.sendBroadcast(Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.late")))
        Host.idle()

        // The numbered grid keeps its numbers, and the newly installed app does not replace them.
        assertEquals(listOf("0", "1"), Host.cells(activity))
    }
}
