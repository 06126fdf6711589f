/*
 * Turns the device's managed configuration into an AppRestrictions object, checks each value and
 * keeps the result as JSON in private shared preferences. setRestrictions reads the restriction
 * Bundle and runs the validators. Each validator returns the accepted value and a KeyedAppState,
 * and those states are collected in a list. The merged result is compared with what
 * getRestrictions returns from storage. Only when they differ are the states reported and the new
 * JSON saved. getRestrictions can run before any save, because it falls back to built-in defaults.
 */
package com.norvivia.android.brandedkioskapp.services.restrictions

import android.content.Context
import android.content.RestrictionsManager
import android.content.SharedPreferences
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
import android.graphics.Color
import android.os.Bundle
import android.os.Parcelable
import android.util.Patterns
import androidx.enterprise.feedback.KeyedAppState
import com.google.gson.Gson
import com.norvivia.android.brandedkioskapp.R
import com.norvivia.android.brandedkioskapp.models.AppBundleInfo
import com.norvivia.android.brandedkioskapp.models.AppRestrictions
import com.norvivia.android.brandedkioskapp.services.keyedAppState.KeyedAppStatesService
import com.norvivia.android.brandedkioskapp.services.keyedAppState.State

class DefaultRestrictionsService(
    private val context: Context,
    private val keyedAppStatesService: KeyedAppStatesService
) : RestrictionsService {

    private val restrictionsManager: RestrictionsManager =
        context.getSystemService(Context.RESTRICTIONS_SERVICE) as RestrictionsManager

    /**
     * One private preferences file holds the whole configuration as a single JSON string under
     * SHARED_PREF_KEY. Renaming either constant orphans the saved value, and reads then fall back
     * to defaults.
     */
    private val sharedPreferences: SharedPreferences =
        context.getSharedPreferences(
            SHARED_PREF_NAME,
            Context.MODE_PRIVATE
        )

    override fun getRestrictions(): AppRestrictions {
        val serializedAppRestrictions = sharedPreferences.getString(SHARED_PREF_KEY, "")

        // Gson returns null for empty input, so on first run the "" default yields the literal
        // below. Its portrait orientation matches DEFAULT_SCREEN_ORIENTATION, so these defaults
        // agree with what the validators pick for missing keys.
        return Gson().fromJson(serializedAppRestrictions, AppRestrictions::class.java) ?: AppRestrictions(
            columnCount = COLUMN_DEFAULT_NUMBER,
            rowCount = ROW_DEFAULT_NUMBER,
            authorizedApps = emptyList(),
            statusBarColor = DEFAULT_STATUS_BAR_COLOR,
            backgroundUrl = DEFAULT_BACKGROUND_URL,
            serialNumberColor = DEFAULT_BANNER_COLOR,
            bottomBannerShow = DEFAULT_BANNER_SHOW,
            bottomBannerText = DEFAULT_BANNER_TEXT,
            displayAppIconsGrid = DEFAULT_DISPLAY_APP_ICONS_GRID,
            screenOrientation = SCREEN_ORIENTATION_PORTRAIT,
            configPassword = DEFAULT_ADMIN_PASSWORD
        )
    }

    override fun setRestrictions(): AppRestrictions {
        val appRestrictions: Bundle = restrictionsManager.applicationRestrictions
        // The stored value is read first so the result can be compared with it. Building the
        // result by copy keeps any AppRestrictions fields not set here from the stored value.
        val previousRestrictions = getRestrictions()
        val keyedAppState = mutableListOf<KeyedAppState>()

        // Each validator returns a (value, state) pair: also records the state in keyedAppState
        // and .first keeps only the value.
        val columnNumber = validateColumnCount(appRestrictions).also { keyedAppState.add(it.second) }.first

        val rowNumber = validateRowCount(appRestrictions).also { keyedAppState.add(it.second) }.first

        // A missing array gives an empty list. An entry with no package name or position becomes
        // "" or -1, and no keyed state is reported for the app list.
        val authorizedAppsBundle: Array<Parcelable>? = appRestrictions.getParcelableArray(AUTHORIZED_APP_LIST)
        val authorizedApps = authorizedAppsBundle?.toList()
            ?.map { it as Bundle }
            ?.map {
                AppBundleInfo(it.getString(AUTHORIZED_APP_PACKAGE_NAME, ""), it.getInt(
                    AUTHORIZED_APP_POSITION, -1))
            } ?: emptyList()

        val statusBarColor = validateStatusBarColor(appRestrictions).also { keyedAppState.add(it.second) }.first

        val serialNumberColor = validateSerialNumberColor(appRestrictions).also { keyedAppState.add(it.second) }.first

        // The banner flag and text, the password and the grid flag are read straight from the
        // Bundle with defaults, with no validation and no reported state.
        val bottomBannerShow = appRestrictions.getBoolean(BANNER_SHOW, DEFAULT_BANNER_SHOW)

        val bottomBannerText = appRestrictions.getString(BANNER_TEXT, DEFAULT_BANNER_TEXT)

        val configPassword = appRestrictions.getString(ADMIN_PASSWORD, DEFAULT_ADMIN_PASSWORD)

        val displayAppIconsGrid = appRestrictions.getBoolean(DISPLAY_APP_ICONS_GRID,
            DEFAULT_DISPLAY_APP_ICONS_GRID)

        val backgroundUrl = validateBackgroundUrl(appRestrictions).also { keyedAppState.add(it.second) }.first

        val screenOrientation = validateScreenOrientation(appRestrictions).also { keyedAppState.add(it.second) }.first

        val newRestrictions = previousRestrictions.copy(
            columnCount = columnNumber,
            rowCount = rowNumber,
            authorizedApps = authorizedApps,
            statusBarColor = statusBarColor,
            backgroundUrl = backgroundUrl,
            serialNumberColor = serialNumberColor,
            bottomBannerShow = bottomBannerShow,
            bottomBannerText = bottomBannerText,
            displayAppIconsGrid = displayAppIconsGrid,
            screenOrientation = screenOrientation,
            configPassword = configPassword
        )

        // Feedback and storage happen only on a real change, so a repeated identical configuration
        // reports nothing. Data-class equality compares every field, including the authorized app
        // list.
        if (newRestrictions != previousRestrictions) {
            keyedAppStatesService.report(keyedAppState.toSet())

            // apply() writes in the background. The returned newRestrictions is current even
            // before the write lands.
            val serializedAppRestrictions = Gson().toJson(newRestrictions)
            with(sharedPreferences.edit()) {
                putString(SHARED_PREF_KEY, serializedAppRestrictions)
                apply()
            }
        }

        return newRestrictions
    }

    /**
     * The URL is returned even when it fails the WEB_URL pattern, unlike the color validators,
     * which substitute a default. A missing key gives "", which does not match and so produces an
     * error state alongside the empty URL.
     */
    private fun validateBackgroundUrl(appRestrictions: Bundle): Pair<String, KeyedAppState> {
        val backgroundUrl = appRestrictions.getString(BACKGROUND_URL, "")
        return if (Patterns.WEB_URL.matcher(backgroundUrl).matches()) {
            backgroundUrl to keyedAppStatesService.buildInfoState(
                State.BACKGROUND, "Valid background url", backgroundUrl)
        } else {
            backgroundUrl to keyedAppStatesService.buildErrorState(
                State.BACKGROUND, "Invalid background url", backgroundUrl)
        }
    }

    private fun validateStatusBarColor(appRestrictions: Bundle): Pair<String, KeyedAppState> {
        val statusBarColor = appRestrictions.getString(
            STATUS_BAR_COLOR,
            DEFAULT_STATUS_BAR_COLOR
        )

        // The blank check comes first so that an empty string maps to the default with an info
        // state rather than an error.
        return try {
            when {
                statusBarColor.isBlank() -> DEFAULT_STATUS_BAR_COLOR to keyedAppStatesService.buildInfoState(
                    State.STATUSBARCOLOR, context.getString(R.string.status_bar_color_empty), statusBarColor)
                else -> {
                    // The parsed color is discarded. The call only checks the format, and an
                    // IllegalArgumentException for input such as "#12" lands in the catch below.
                    Color.parseColor(statusBarColor)
                    statusBarColor to keyedAppStatesService.buildInfoState(
                        State.STATUSBARCOLOR, context.getString(R.string.parse_status_bar_color_success), statusBarColor)
                }
            }
        } catch (e: Exception) {
            // Any parse failure falls back to the default color, and an error state still carries
            // the rejected string for the admin to see.
            DEFAULT_STATUS_BAR_COLOR to keyedAppStatesService.buildErrorState(
                State.STATUSBARCOLOR, context.getString(R.string.parse_status_bar_color_failed), statusBarColor)
        }
    }

    /**
     * Same flow as validateStatusBarColor, but it reads the bottom banner color key and returns
     * the value stored as serialNumberColor.
     */
    private fun validateSerialNumberColor(appRestrictions: Bundle): Pair<String, KeyedAppState> {
        val serialNumberColor = appRestrictions.getString(BANNER_COLOR, DEFAULT_BANNER_COLOR)
        return try {
            when {
                serialNumberColor.isBlank() -> DEFAULT_BANNER_COLOR to keyedAppStatesService.buildInfoState(
                    State.SERIALNUMBERCOLOR,
                    context.getString(R.string.serial_number_color_empty),
                    serialNumberColor)
                else -> {
                    Color.parseColor(serialNumberColor)
                    serialNumberColor to keyedAppStatesService.buildInfoState(
                        State.SERIALNUMBERCOLOR,
                        context.getString(R.string.parse_serial_number_color_success),
                        serialNumberColor)
                }
            }
        } catch (e: Exception) {
            DEFAULT_BANNER_COLOR to keyedAppStatesService.buildErrorState(
                State.SERIALNUMBERCOLOR,
                context.getString(R.string.parse_serial_number_color_failed),
                serialNumberColor)
        }
    }

    /**
     * Zero or negative counts, e.g. 0 or -3, are replaced by 4 with an error state. There is no
     * upper bound, so 50 is accepted. A missing key yields 4 with an info state.
     */
    private fun validateColumnCount(appRestrictions: Bundle): Pair<Int, KeyedAppState>{
        val columnNumber = appRestrictions.getInt(COLUMN_NUMBER, COLUMN_DEFAULT_NUMBER)
        return when {
            columnNumber < 1 -> COLUMN_DEFAULT_NUMBER to keyedAppStatesService.buildErrorState(
                State.APPPERROW, context.getString(R.string.set_app_per_row_failed), columnNumber.toString())
            else -> columnNumber to keyedAppStatesService.buildInfoState(
                State.APPPERROW, context.getString(R.string.set_app_per_row_success), columnNumber.toString())
        }
    }

    /**
     * Same rule as the column count: values below 1 become 5 with an error state, and anything
     * from 1 up is kept.
     */
    private fun validateRowCount(appRestrictions: Bundle): Pair<Int, KeyedAppState>{
        val rowNumber = appRestrictions.getInt(ROW_NUMBER, ROW_DEFAULT_NUMBER)
        return when {
            rowNumber < 1 -> ROW_DEFAULT_NUMBER to keyedAppStatesService.buildErrorState(
                State.ROWNUMBER, context.getString(R.string.set_row_number_failed), rowNumber.toString())
            else -> rowNumber to keyedAppStatesService.buildInfoState(
                State.ROWNUMBER, context.getString(R.string.set_row_number_success), rowNumber.toString())
        }
    }

    /**
     * Maps the configured name to an ActivityInfo orientation constant. Any other string, e.g.
     * "upside", falls back to portrait and is flagged unknown.
     */
    private fun validateScreenOrientation(appRestrictions: Bundle): Pair<Int, KeyedAppState> {
        val orientation = appRestrictions.getString(SCREEN_ORIENTATION, DEFAULT_SCREEN_ORIENTATION)
        val (value, unknown) = when (orientation) {
            "landscape" -> Pair(SCREEN_ORIENTATION_LANDSCAPE, false)
            "sensor_landscape" -> Pair(SCREEN_ORIENTATION_SENSOR_LANDSCAPE, false)
            "reverse_landscape" -> Pair(SCREEN_ORIENTATION_REVERSE_LANDSCAPE, false)
            "portrait" -> Pair(SCREEN_ORIENTATION_PORTRAIT, false)
            "sensor_portrait" -> Pair(SCREEN_ORIENTATION_SENSOR_PORTRAIT, false)
            "reverse_portrait" -> Pair(SCREEN_ORIENTATION_REVERSE_PORTRAIT, false)
            // "unspecified" lets the device rotate freely
            "unspecified" -> Pair(SCREEN_ORIENTATION_FULL_SENSOR, false)
            else -> Pair(SCREEN_ORIENTATION_PORTRAIT, true)
        }
        // The value is already portrait for an unknown name, so only the reported state differs
        // between the two branches.
        return if (unknown) {
            value to keyedAppStatesService.buildErrorState(
                State.ORIENTATION, context.getString(R.string.set_orientation_failed), orientation.toString())
        } else {
            value to keyedAppStatesService.buildInfoState(
                State.ORIENTATION, context.getString(R.string.set_orientation_success), orientation.toString())
        }
    }

    /**
     * The key strings must match the keys in the managed configuration Bundle. The defaults feed
     * both the fallback in getRestrictions and the validators.
     */
    companion object {
        const val SHARED_PREF_NAME = "managed-config"
        const val SHARED_PREF_KEY = "config"
        const val COLUMN_NUMBER = "column_number"
        const val COLUMN_DEFAULT_NUMBER = 4
        const val ROW_NUMBER = "row_number"
        const val ROW_DEFAULT_NUMBER = 5
        const val AUTHORIZED_APP_LIST = "authorized_app_list"
        const val AUTHORIZED_APP_PACKAGE_NAME = "package_name"
        const val AUTHORIZED_APP_POSITION = "position"
        const val STATUS_BAR_COLOR = "status_bar_color"
        const val DEFAULT_STATUS_BAR_COLOR = "#525252"
        const val DEFAULT_BANNER_COLOR = "#525252"
        const val BANNER_COLOR = "bottom_banner_background_color"
        const val DEFAULT_BANNER_SHOW = false
        const val DEFAULT_BANNER_TEXT = ""
        const val BANNER_SHOW = "bottom_banner_show"
        const val BANNER_TEXT = "bottom_banner_text"
        const val ADMIN_PASSWORD = "admin_password"
        const val DISPLAY_APP_ICONS_GRID = "display_app_icons_grid"
        const val DEFAULT_ADMIN_PASSWORD = ""
        const val DEFAULT_DISPLAY_APP_ICONS_GRID = false
        const val BACKGROUND_URL = "background_url"
        const val DEFAULT_BACKGROUND_URL = ""
        const val SCREEN_ORIENTATION = "screen_orientation"
        const val DEFAULT_SCREEN_ORIENTATION = "portrait"
    }
}
