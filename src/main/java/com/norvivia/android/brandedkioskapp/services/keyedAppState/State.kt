/*
 * Lists the keys for reported app states; each constant's value string becomes the KeyedAppState
 * key in DefaultKeyedAppStatesService.
 */
package com.norvivia.android.brandedkioskapp.services.keyedAppState

enum class State(val value: String) {
    BACKGROUND("background"),
    STATUSBARCOLOR("status_bar_color"),
    SERIALNUMBERCOLOR("serial_number_color"),
    APPPERROW("app_per_row"),
    ROWNUMBER("row_number"),
    PACKAGENAME("package_name"),
    PACKAGE_AVAILABILITY("package_availability"),
    ORIENTATION("orientation"),
    RESTRICTIONS("restrictions")
}
