package com.norvivia.android.brandedkioskapp.factories

import android.graphics.drawable.Drawable

import com.norvivia.android.brandedkioskapp.models.AppItemInfo

/**
 * A factory class for [AppItemInfo] objects.
 */
interface AppItemInfoFactory {
    /**
     * Create an empty [AppItemInfo] object.
     */
    fun createEmpty(iconSize: Int, position: Int): AppItemInfo

    /**
     * Create an empty visible [AppItemInfo] object.
     */
    fun createEmptyVisible(drawable: Drawable, iconSize: Int, position: Int): AppItemInfo


    /**
     * Create an [AppItemInfo] object.
     */
    fun create(label: String, packageName: String, icon: Drawable, position: Int): AppItemInfo
}
