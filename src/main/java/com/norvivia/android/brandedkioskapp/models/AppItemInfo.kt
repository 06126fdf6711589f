/*
 * Holds an app's label, package name, icon and fixed position.
 */
package com.norvivia.android.brandedkioskapp.models

import android.graphics.drawable.Drawable

data class AppItemInfo(val label: String, val packageName: String, val icon: Drawable, val position: Int)
