/*
 * Declares the styling operations a screen calls: status bar color, top and bottom banner
 * appearance, battery indicator refresh and background image loading. Colors arrive as strings,
 * which DefaultLayoutAestheticService parses with Color.parseColor.
 */
package com.norvivia.android.brandedkioskapp.services.layoutAesthetic

import android.widget.ImageView
import android.widget.TextClock
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout

interface LayoutAestheticService {
    fun setStatusBarColor(color: String)
    fun setTopBannerFeatures(
        topBanner: ConstraintLayout,
        color: String,
        clockBinding: TextClock,
        batteryStatusBinding: ImageView,
        batteryLevelBinding: TextView
    )
    fun updateBatteryData(batteryStatusBinding: ImageView, batteryLevelBinding: TextView)
    fun setBottomBannerFeatures(
        bannerBinding: TextView,
        show: Boolean,
        color: String,
        text: String
    )
    fun setApplicationBackground(backgroundBinding: ImageView, backgroundUrl: String)
}
