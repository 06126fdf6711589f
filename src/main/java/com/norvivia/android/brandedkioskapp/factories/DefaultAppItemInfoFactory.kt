/*
 * Produces AppItemInfo values of two kinds. Filled ones come straight from a label, package name
 * and icon. Blank ones have an empty label and package name, and a drawable sized to an iconSize
 * square that is either transparent or supplied by the caller.
 */
package com.norvivia.android.brandedkioskapp.factories

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RectShape

import com.norvivia.android.brandedkioskapp.models.AppItemInfo

class DefaultAppItemInfoFactory : AppItemInfoFactory {

    override fun createEmpty(iconSize: Int, position: Int): AppItemInfo {
        val drawable = ShapeDrawable(RectShape())
        drawable.paint.color = Color.TRANSPARENT
        // A ShapeDrawable has no size of its own until bounds are set; an iconSize of 48 gives a
        // 48 by 48 square.
        drawable.setBounds(0, 0, iconSize, iconSize)
        return AppItemInfo("", "", drawable, position)

    }

    override fun createEmptyVisible(drawable: Drawable, iconSize: Int, position: Int): AppItemInfo {
        drawable.setBounds(0, 0, iconSize, iconSize)
        return AppItemInfo("", "", drawable, position)
    }

    override fun create(
        label: String,
        packageName: String,
        icon: Drawable,
        position: Int
    ): AppItemInfo {
        return AppItemInfo(
            label,
            packageName,
            icon,
            position
        )
    }
}
