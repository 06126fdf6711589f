package com.norvivia.android.brandedkioskapp

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.widget.TableRow
import android.widget.TextView
import com.google.gson.Gson
import io.sentry.Sentry
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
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
        val device = Gson().fromJson(File(System.getProperty("kiosk.config")).readText(), Map::class.java)
        (device["installed_apps"] as Map<String, String>).forEach { (packageName, label) ->
            Host.installApp(packageName, label)
        }
        Host.configure(device["managed_configuration"] as Map<String, Any?>)

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        repeat(30) { // lets the background load, and what it posts back, run
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(100)
        }

        val grid = activity.binding.grid
        println("Grid:")
        for (row in 0 until grid.childCount) {
            val cells = grid.getChildAt(row) as TableRow
            println((0 until cells.childCount).joinToString(" | ", "| ", " |") {
                (cells.getChildAt(it) as TextView).text.toString().padEnd(10)
            })
        }
        val banner = activity.binding.bottomBanner
        println("Bottom banner: " + if (banner.visibility == View.VISIBLE) banner.text else "(hidden)")

        val screen = activity.window.decorView
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        val png = File("target/kiosk-screen.png")
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen: ${png.absolutePath}")
        Sentry.flush(5000)
    }
}
