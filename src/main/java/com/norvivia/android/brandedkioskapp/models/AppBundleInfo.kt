/*
 * Pairs a package name with a position that callers can change later.
 */
package com.norvivia.android.brandedkioskapp.models

data class AppBundleInfo(val packageName: String, var position: Int)
