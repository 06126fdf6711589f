package com.norvivia.android.brandedkioskapp

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import com.google.gson.Gson
import io.sentry.Sentry
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Starts the app as a device does, from a file holding the installed apps and the managed
 * configuration: mvn -q test -Dtest=KioskLauncher -Dkiosk.config=kiosk-example.json
 * Prints what the screen shows and writes a PNG of it. Not part of the default test run.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class KioskLauncher {

    @Test
    @Suppress("UNCHECKED_CAST")
    fun start() {
        // installed_apps maps package to label; Gson reads JSON numbers as Double, which configure
        // turns into Int.
        val device = Gson().fromJson(File(System.getProperty("kiosk.config")).readText(), Map::class.java)
        (device["installed_apps"] as Map<String, String>).forEach { (packageName, label) ->
            Host.installApp(packageName, label)
        }
        val activity = Host.start(device["managed_configuration"] as Map<String, Any?>).get()
        Host.idle(3000) // lets the background load, and what it posts back, run

        val cells = Host.cells(activity)
        println("Grid:")
        // Row length is the cell count over the row count, e.g. 20 cells in 5 rows gives rows of
        // 4.
        cells.chunked(cells.size / activity.binding.grid.childCount).forEach { row ->
            println(row.joinToString(" | ", "| ", " |") { it.padEnd(10) })
        }
        val banner = activity.binding.bottomBanner
        println("Bottom banner: " + if (banner.visibility == View.VISIBLE) banner.text else "(hidden)")

        val screen = activity.window.decorView
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        val png = File("target/kiosk-screen.png")
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen: ${png.absolutePath}")
        // Waits up to 5 s so captured events are sent before the test JVM ends.
        Sentry.flush(5000)
    }
}
