/*
 * Builds the launcher's app-icon grid inside a TableLayout for an Activity. setupGrid first calls
 * buildAppItems, which makes one empty placeholder per cell and places each configured bundle into
 * its slot through PackageManager. buildAppItems also reports whether the packages were found and
 * could be launched through KeyedAppStatesService. setupGrid then inflates one item view per cell,
 * row by row. setupDisplayGrid lays out numbered dummy icons with no click action. Both take icon
 * size from the grid's current width and height, so calling them before layout sizes icons from
 * zero dimensions. getAllInstalledApps works apart from the grid.
 */
package com.norvivia.android.brandedkioskapp.services.grid

import android.app.Activity
import android.content.pm.PackageManager
import android.view.Gravity
import android.view.animation.AnimationUtils
import android.widget.TableLayout
import android.widget.TableRow

import androidx.appcompat.content.res.AppCompatResources

import com.norvivia.android.brandedkioskapp.R
import com.norvivia.android.brandedkioskapp.databinding.ItemAppinfoBinding
import com.norvivia.android.brandedkioskapp.factories.AppItemInfoFactory
import com.norvivia.android.brandedkioskapp.models.AppBundleInfo
import com.norvivia.android.brandedkioskapp.models.AppItemInfo
import com.norvivia.android.brandedkioskapp.services.keyedAppState.KeyedAppStatesService
import com.norvivia.android.brandedkioskapp.services.keyedAppState.State

import kotlin.math.min

class DefaultGridManager(
    private val context: Activity,
    private val appItemInfoFactory: AppItemInfoFactory,
    private val keyedAppStatesService: KeyedAppStatesService
) : GridManager {

    override fun setupGrid(
        grid: TableLayout,
        rows: Int,
        columns: Int,
        appBundles: List<AppBundleInfo>,
    ) {
        // appItems always holds exactly rows * columns entries, so every index computed below is
        // in range.
        val appItems = buildAppItems(grid, rows, columns, appBundles)
        for (i in 0 until rows) {
            TableRow(context).apply {
                gravity = GRAVITY
                for (j in 0 until columns) {
                    val appInfo = ItemAppinfoBinding.inflate(this@DefaultGridManager.context.layoutInflater)
                    // Cells are indexed in row-major order; with columns = 3, row 1 and column 2
                    // map to index 5.
                    val apkInfo = appItems[i * columns + j]
                    appInfo.appName.text = apkInfo.label
                    // The label may be only as wide as the icon plus a small padding dimension,
                    // and with one line allowed, longer names are cut off.
                    appInfo.appName.maxWidth =
                        apkInfo.icon.bounds.width() + context.resources.getDimensionPixelSize(R.dimen._4sdp) // max width
                    appInfo.appName.maxLines = MAX_LINE
                    appInfo.appName.setCompoundDrawables(null, apkInfo.icon, null, null)
                    // Placeholders have a blank package name, so empty cells get no click
                    // listener.
                    if (apkInfo.packageName.isNotBlank()) {
                        appInfo.appName.setOnClickListener {
                            it.startAnimation(AnimationUtils.loadAnimation(context, R.anim.click_animation));
                            // If the package has no launch intent by the time of the tap, the
                            // click only plays the animation.
                            context.packageManager.getLaunchIntentForPackage(apkInfo.packageName)
                                ?.also { i ->
                                    context.startActivity(i)
                                }
                        }
                    }
                    addView(appInfo.root)
                }
            }.also { tableRow ->
                grid.addView(tableRow)
            }
        }
        grid.setStretchAllColumns(true)
    }

    override fun setupDisplayGrid(
        grid: TableLayout,
        rows: Int,
        columns: Int
    ) {
        val iconSize = getIconSize(grid, columns, rows)
        for (i in 0 until rows) {
            TableRow(context).apply {
                gravity = GRAVITY
                for (j in 0 until columns) {
                    val appInfo = ItemAppinfoBinding.inflate(this@DefaultGridManager.context.layoutInflater)
                    // The `!!` throws if the dummy launcher drawable cannot be loaded.
                    val apkInfo = appItemInfoFactory.createEmptyVisible(
                        AppCompatResources.getDrawable(context, R.mipmap.ic_dummy_launcher_round)!!,
                        iconSize,
                        i * columns + j
                    )
                    // The text shows the cell index, so the cells read 0 through rows * columns -
                    // 1.
                    appInfo.appName.text = apkInfo.position.toString()
                    appInfo.appName.maxWidth =
                        apkInfo.icon.bounds.width() + context.resources.getDimensionPixelSize(R.dimen._4sdp) // max width
                    appInfo.appName.maxLines = MAX_LINE
                    appInfo.appName.setCompoundDrawables(null, apkInfo.icon, null, null)
                    addView(appInfo.root)
                }
            }.also { tableRow ->
                grid.addView(tableRow)
            }
        }
        grid.setStretchAllColumns(true)
    }

    /**
     * Returns one AppItemInfo per cell: resolved apps sit at their bundle positions and every
     * other cell stays an empty placeholder.
     */
    private fun buildAppItems(
        grid: TableLayout,
        rows: Int,
        columns: Int,
        appBundles: List<AppBundleInfo>,
    ): List<AppItemInfo> {
        val cellCount = rows * columns
        val localReportableErrorsLaunch = mutableListOf<String>()
        val localReportableErrorsAvailability = mutableListOf<String>()
        val apkInfoList = mutableListOf<AppItemInfo>()
        val iconSize = getIconSize(grid, columns, rows)
        val pm = context.packageManager
        for (i in 0 until cellCount) {
            apkInfoList.add(appItemInfoFactory.createEmpty(iconSize, i))
        }

        // If any position is unset (negative), fall back to list order.
        if (appBundles.any { it.position < 0 }) {
            // This rewrites position on the caller's own objects, and every explicit position is
            // dropped; for example, positions [2, -1, 0] become [0, 1, 2].
            appBundles.forEachIndexed { i, it ->
                it.position = i
            }
        }

        for (info in appBundles) {
            try {
                // A missing package throws NameNotFoundException, which is caught below and
                // counted as unavailable.
                val appInfo = pm.getApplicationInfo(
                    info.packageName,
                    PackageManager.MATCH_ALL
                )
                // A package that is installed but has no launch intent is counted as a launch
                // error, and its slot stays empty.
                if (null == pm.getLaunchIntentForPackage(info.packageName)) {
                    localReportableErrorsLaunch.add(info.packageName)
                } else if (info.position < cellCount) {
                    val icon = appInfo.loadIcon(pm).also { it.setBounds(0, 0, iconSize, iconSize) }
                    apkInfoList[info.position] = appItemInfoFactory.create(
                        appInfo.loadLabel(pm).toString(),
                        appInfo.packageName,
                        icon,
                        info.position
                    )
                }

            } catch (e: PackageManager.NameNotFoundException) {
                localReportableErrorsAvailability.add(info.packageName)
            }
        }

        // Missing packages are reported as an info state with their names joined by commas, not as
        // an error.
        if (localReportableErrorsAvailability.isNotEmpty()) {
            keyedAppStatesService.buildAndReportInfoState(
                State.PACKAGE_AVAILABILITY,
                "Some packages were not found!",
                localReportableErrorsAvailability.joinToString()
            )
        } else {
            keyedAppStatesService.buildAndReportInfoState(
                State.PACKAGE_AVAILABILITY,
                "All packages were found.",
                ""
            )
        }

        // Packages that cannot be launched are reported as an error state; otherwise an info state
        // confirms that all of them can be launched.
        if (localReportableErrorsLaunch.isNotEmpty()) {
            keyedAppStatesService.buildAndReportErrorState(
                State.PACKAGENAME,
                "Some packages are not launchable, no launch intent found!",
                localReportableErrorsLaunch.joinToString()
            )
        } else {
            keyedAppStatesService.buildAndReportInfoState(
                State.PACKAGENAME,
                "All packages are launchable.",
                ""
            )
        }

        return apkInfoList
    }

    /**
     * For example, with text_size = 20px, 2 rows, 4 columns and an 800x600 grid: height = 40,
     * width = 10, rowHeight = (600 - 40) / 2 = 280 and columnWidth = 200 - 40 = 160. The result is
     * min(270, min(160, maxHeight)). A row or column count of zero throws ArithmeticException.
     */
    private fun getIconSize(grid: TableLayout, numColumn: Int, numRow: Int): Int {
        val height = context.resources.getDimensionPixelSize(R.dimen.text_size) * numRow
        // Despite its name, this value is a 5px-per-row amount that is taken off the row height.
        val width = 5 * numRow
        val maxHeight = context.resources.getDimensionPixelSize(R.dimen._55sdp)
        val rowHeight = (grid.height - height) / numRow
        val columnWidth = (grid.width / numColumn) - (10 * numColumn)
        return min((rowHeight - width), min(columnWidth, maxHeight))
    }

    override fun getAllInstalledApps(): List<AppItemInfo> {
        val pm = context.packageManager
        val packages = pm.getInstalledPackages(PackageManager.GET_ACTIVITIES)
        val exclude = listOf(
            "com.android.vending",
            "com.android.settings",
            "com.google.android.apps.work.clouddpc"
        )
        // Packages without a launch intent map to null and are filtered out. Here position is only
        // a sort key, not a grid cell.
        return packages.map { pack ->
            if (null != pm.getLaunchIntentForPackage(pack.packageName)) {
                val appInfo = pm.getApplicationInfo(pack.packageName, 0)
                val iconSize = context.resources.getDimensionPixelSize(R.dimen._45sdp)
                val icon = appInfo.loadIcon(pm).also { it.setBounds(0, 0, iconSize, iconSize) }
                appItemInfoFactory.create(
                    appInfo.loadLabel(pm).toString(),
                    appInfo.packageName, icon,
                    if (exclude.contains(pack.packageName)) 0 else 1
                )
            } else null
        }.filterNotNull().sortedWith(
            compareBy({ it.position }, { it.label })
        )
    }

    companion object {
        const val MAX_LINE: Int = 1
        const val GRAVITY = Gravity.TOP
    }
}
