/*
 * Contract for filling a TableLayout with app cells or numbered placeholder cells, and for listing
 * the installed apps that can be launched.
 */
package com.norvivia.android.brandedkioskapp.services.grid

import android.widget.TableLayout

import com.norvivia.android.brandedkioskapp.models.AppBundleInfo
import com.norvivia.android.brandedkioskapp.models.AppItemInfo

interface GridManager {
    fun setupGrid(grid: TableLayout, rows: Int, columns: Int, appBundles: List<AppBundleInfo>)
    fun setupDisplayGrid(grid: TableLayout, rows: Int, columns: Int)
    fun getAllInstalledApps(): List<AppItemInfo>
}
