package com.norvivia.android.brandedkioskapp.models

/**
 * The managed configuration as validated by the restrictions service, stored as JSON.
 */
data class AppRestrictions(
    val columnCount: Int,
    val rowCount: Int,
    val authorizedApps: List<AppBundleInfo>,
    val statusBarColor: String,
    val backgroundUrl: String,
    val serialNumberColor: String,
    val bottomBannerShow: Boolean,
    val bottomBannerText: String,
    val displayAppIconsGrid: Boolean,
    val screenOrientation: Int,
    val configPassword: String
)
