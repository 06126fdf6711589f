package com.norvivia.android.brandedkioskapp.services.layoutAesthetic

import android.app.Activity
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.BatteryManager
import android.os.Build
import android.view.View
import android.widget.ImageView
import android.widget.TextClock
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.ColorUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.norvivia.android.brandedkioskapp.R
import com.norvivia.android.brandedkioskapp.monitoring.MonitoringService

class DefaultLayoutAestheticService(
    private val context: Activity,
    val monitoringService: MonitoringService
) : LayoutAestheticService {
    /**
     * Sets the status bar color
     * @param color the color in which you want to set the status bar to
    */
    override fun setStatusBarColor(color: String) {
        // Color.parseColor throws IllegalArgumentException on a string it cannot parse, such as a
        // missing "#".
        context.window.statusBarColor = Color.parseColor(color)
    }

    /**
     * Sets the features of the top banner, including the background color and text colors
     * @param color the background color in which you want to set the top banner to
     * @param topBanner the relatice layout ConstraintLayout object
     * @param clockBinding the TextClock object
     * @param batteryStatusBinding the ImageView object
     * @param batteryLevelBinding the TextView object
     */

    override fun setTopBannerFeatures(
        topBanner: ConstraintLayout,
        color: String,
        clockBinding: TextClock,
        batteryStatusBinding: ImageView,
        batteryLevelBinding: TextView
    ) {
        // Above API 27 the custom banner, clock and battery views are hidden. Only on 27 and below
        // is the banner styled and the system status bar hidden.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
            topBanner.visibility = TextView.GONE
            clockBinding.visibility = TextClock.GONE
            batteryLevelBinding.visibility = TextClock.GONE
            batteryStatusBinding.visibility = ImageView.GONE
        } else {
            // Assigning replaces every other system UI flag with FULLSCREEN alone.
            context.window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_FULLSCREEN
            val parsedBackgroundColor = Color.parseColor(color)
            val textColor = getContrastColor(parsedBackgroundColor)
            topBanner.setBackgroundColor(parsedBackgroundColor)
            clockBinding.setTextColor(textColor)
            batteryStatusBinding.setColorFilter(textColor)
            batteryLevelBinding.setTextColor(textColor)
            updateBatteryData(batteryStatusBinding, batteryLevelBinding)
        }
    }

    /**
     * Updates the current battery data, and displays the right image, based on the battery level
     * @param batteryStatusBinding the ImageView to apply the battery status on
     * @param batteryLevelBinding the TextView to apply the battery level on
     */

    override fun updateBatteryData(batteryStatusBinding: ImageView, batteryLevelBinding: TextView) {
        // This uses the same version gate as setTopBannerFeatures, so newer versions leave the
        // views untouched.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) return
        val intentFilter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        // A null receiver only reads the sticky battery intent and registers nothing. The result
        // is null if none has been broadcast.
        val batteryStatus: Intent? = context.registerReceiver(null, intentFilter)
        val status: Int = batteryStatus?.getIntExtra(BatteryManager.EXTRA_STATUS, -1) ?: -1
        val isCharging: Boolean = status == BatteryManager.BATTERY_STATUS_CHARGING

        // Level 45 and scale 50 give 4500 / 50.0 = 90. A missing intent gives -1. A missing scale
        // gives a negative value, which falls through to the unknown icon.
        val batteryPercentage = batteryStatus?.let { intent ->
            ((intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) * 100) / intent.getIntExtra(
                BatteryManager.EXTRA_SCALE,
                -1
            ).toFloat()).toInt()
        } ?: -1

        // Charging is tested first, so it wins over any level. Values outside 0..100, including
        // -1, show the unknown icon.
        val drawableResId: Int = when {
            isCharging -> R.drawable.baseline_battery_charging_full_24
            batteryPercentage in 0..9 -> R.drawable.baseline_battery_0_bar_24
            batteryPercentage in 10..24 -> R.drawable.baseline_battery_1_bar_24
            batteryPercentage in 25..39 -> R.drawable.baseline_battery_2_bar_24
            batteryPercentage in 40..54 -> R.drawable.baseline_battery_3_bar_24
            batteryPercentage in 55..69 -> R.drawable.baseline_battery_4_bar_24
            batteryPercentage in 70..84 -> R.drawable.baseline_battery_5_bar_24
            batteryPercentage in 85..100 -> R.drawable.baseline_battery_full_24
            else -> R.drawable.baseline_battery_unknown_24
        }

        batteryStatusBinding.setImageResource(drawableResId)
        // When no battery data is available the text reads "-1%".
        batteryLevelBinding.text = "$batteryPercentage%"
    }

    /**
     * Sets the bottom banner features, including background color, text color and visibility
     * * @param color the color in which you want to set the banner to
     * @param bannerBinding the TextView object
     * @param show a boolean value indicating whether the banner should be shown or not
     * @param text a string to place on the banner
     */

    override fun setBottomBannerFeatures(
        bannerBinding: TextView,
        show: Boolean,
        color: String,
        text: String
    ) {
        if (show) {
            // The color is parsed only when the banner is shown, so a bad color string throws only
            // when show is true.
            val parsedBackgroundColor = Color.parseColor(color)
            bannerBinding.setBackgroundColor(parsedBackgroundColor)
            bannerBinding.setTextColor(getContrastColor(parsedBackgroundColor))
            bannerBinding.visibility = TextView.VISIBLE
            bannerBinding.text = text
        } else bannerBinding.visibility = TextView.GONE
        bannerBinding.invalidate() // Refreshes the layout
    }


    /**
     * Returns the most contrasting color (either black or white) for a given color
     * @param color the input color
     * @return the most contrasting color (either black or white) for the input color
     */
    fun getContrastColor(color: Int): Int {
        // calculateContrast throws for a translucent background, so a color with alpha below FF
        // fails here.
        val whiteContrast: Double = ColorUtils.calculateContrast(Color.WHITE, color)
        val blackContrast: Double = ColorUtils.calculateContrast(Color.BLACK, color)
        // On a tie, black is returned.
        return if (whiteContrast > blackContrast) Color.WHITE else Color.BLACK
    }

    /**
     * Sets the application background image by loading the URL specified in backgroundUrl
     * @param backgroundBinding the ImageView to apply the background image on
     * @param backgroundUrl the URL of the background image
     */
    override fun setApplicationBackground(backgroundBinding: ImageView, backgroundUrl: String) {
        // The load is tied to the Activity's lifecycle. Any failure, including a blank URL, ends
        // with default_background, center-cropped.
        Glide.with(context)
            .load(backgroundUrl)
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>?,
                    isFirstResource: Boolean
                ): Boolean {
                    if (backgroundUrl.isNotBlank()) monitoringService.capture(e!!) // Don't capture exception if background is blank
                    // Returning false lets Glide go on to show the error drawable.
                    return false
                }

                // Returning false lets Glide put the loaded image into the view itself.
                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any?,
                    target: Target<Drawable>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean = false

            })
            .error(R.drawable.default_background)
            .centerCrop()
            .into(backgroundBinding)
    }
}
