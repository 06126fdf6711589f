package com.norvivia.android.brandedkioskapp

import android.content.Context
import android.os.Looper
import android.widget.TableRow
import android.widget.TextView
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    private fun start(configuration: Map<String, Any?>): MainActivity {
        Host.configure(configuration)
        return Robolectric.buildActivity(MainActivity::class.java).setup().get().also {
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    private fun cells(activity: MainActivity): List<String> =
        (0 until activity.binding.grid.childCount).flatMap { row ->
            val tableRow = activity.binding.grid.getChildAt(row) as TableRow
            (0 until tableRow.childCount).map { (tableRow.getChildAt(it) as TextView).text.toString() }
        }

    @Test
    fun startShowsConfiguredGridAndStoresConfig() {
        Host.installApp("com.example.mail", "Mail")
        val activity = start(mapOf(
            "row_number" to 2, "column_number" to 2, "bottom_banner_text" to "Welcome",
            "authorized_app_list" to listOf(mapOf("package_name" to "com.example.mail", "position" to 3))))

        assertTrue(RuntimeEnvironment.getApplication() is MainApplication)
        assertEquals(listOf("", "", "", "Mail"), cells(activity))
        val config = JSONObject(activity.getSharedPreferences("managed-config", Context.MODE_PRIVATE)
            .getString("config", "")!!)
        assertEquals(2, config.getInt("rowCount"))
        assertEquals("Welcome", config.getString("bottomBannerText"))
    }
}
