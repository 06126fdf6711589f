/*
 * Checks how the restrictions service validates a managed configuration. Each test pushes values
 * into the application restrictions through Host.configure, clears the log, runs setRestrictions,
 * and then inspects both the returned restrictions and the keyed app states the reporter logged.
 * Bad values are expected to fall back to defaults and be reported as ERROR. Valid or blank values
 * are reported as INFO. An unchanged configuration is reported not at all. Because Host.states
 * reads the log, the log must be cleared before each setRestrictions so that only that call's
 * states are counted.
 */
package com.norvivia.android.brandedkioskapp

import android.content.pm.ActivityInfo
import com.norvivia.android.brandedkioskapp.services.keyedAppState.State
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class DefaultRestrictionsServiceTest {

    /**
     * This is evaluated on each access, so it always reads the container of the application
     * Robolectric created for the running test.
     */
    private val appContainer get() = (RuntimeEnvironment.getApplication() as MainApplication).appContainer

    /**
     * Clearing the log comes after configuring and before setRestrictions, so states logged
     * earlier do not mix with the ones this call reports. The result is whatever setRestrictions
     * returns.
     */
    private fun apply(configuration: Map<String, Any?>) = Host.configure(configuration).let {
        ShadowLog.clear()
        appContainer.restrictionsService.setRestrictions()
    }

    @Test
    fun badValuesFallBackToDefaultsAndAreReportedAsErrors() {
        // Every key gets an invalid value. The assertions show the key mapping:
        // bottom_banner_background_color is checked through serialNumberColor and the
        // serial_number_color state, and column_number through the app_per_row state.
        val restrictions = apply(mapOf("status_bar_color" to "bluish", "bottom_banner_background_color" to "#12",
            "column_number" to 0, "row_number" to -1, "screen_orientation" to "sideways", "background_url" to "not a url"))

        // The expected fallbacks are #525252 for both colours, 4 columns, 5 rows and portrait
        // orientation.
        assertEquals("#525252", restrictions.statusBarColor)
        assertEquals("#525252", restrictions.serialNumberColor)
        assertEquals(4, restrictions.columnCount)
        assertEquals(5, restrictions.rowCount)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, restrictions.screenOrientation)
        val context = RuntimeEnvironment.getApplication()
        // The states are compared as sets, so reporting order and repeats do not matter. Every
        // message comes from string resources except the background one, which is a literal.
        assertEquals(setOf(
            "key=status_bar_color severity=ERROR message=${context.getString(R.string.parse_status_bar_color_failed)} data=bluish",
            "key=serial_number_color severity=ERROR message=${context.getString(R.string.parse_serial_number_color_failed)} data=#12",
            "key=app_per_row severity=ERROR message=${context.getString(R.string.set_app_per_row_failed)} data=0",
            "key=row_number severity=ERROR message=${context.getString(R.string.set_row_number_failed)} data=-1",
            "key=orientation severity=ERROR message=${context.getString(R.string.set_orientation_failed)} data=sideways",
            "key=background severity=ERROR message=Invalid background url data=not a url"), Host.states().toSet())
    }

    @Test
    fun validAndBlankValuesAreReportedAsInfo() {
        // A blank status_bar_color still falls back to #525252, but unlike "bluish" it is reported
        // as INFO, not ERROR.
        val restrictions = apply(mapOf("status_bar_color" to "", "bottom_banner_background_color" to "#FF0000",
            "column_number" to 3, "row_number" to 2, "screen_orientation" to "reverse_landscape",
            "background_url" to "https://example.com/bg.png"))

        assertEquals("#525252", restrictions.statusBarColor)
        assertEquals("#FF0000", restrictions.serialNumberColor)
        assertEquals(3, restrictions.columnCount)
        assertEquals(2, restrictions.rowCount)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, restrictions.screenOrientation)
        // Six states are expected here. That is the same count the test below expects when only
        // bottom_banner_text is pushed.
        assertEquals(6, Host.states().size)
        assertTrue(Host.states().all { it.contains("severity=INFO") })
        // A second apply in the same test checks that sensor_portrait maps to its ActivityInfo
        // constant.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT,
            apply(mapOf("screen_orientation" to "sensor_portrait")).screenOrientation)
    }

    @Test
    fun unchangedRestrictionsAreNotReportedAgain() {
        apply(mapOf("bottom_banner_text" to "Hello"))
        assertEquals(6, Host.states().size)

        // Pushing the identical configuration again must report nothing at all.
        apply(mapOf("bottom_banner_text" to "Hello"))
        assertEquals(emptyList<String>(), Host.states())
    }

    @Test
    fun messageAndDataAreTruncatedTo1000Characters() {
        ShadowLog.clear()
        // The reporting service is called directly with a 1500-character message and data. Each is
        // expected to be cut to its first 1000 characters in the logged state.
        appContainer.keyedAppStatesService.buildAndReportErrorState(State.RESTRICTIONS, "m".repeat(1500), "d".repeat(1500))

        assertEquals("key=restrictions severity=ERROR message=${"m".repeat(1000)} data=${"d".repeat(1000)}", Host.states().single())
    }
}
