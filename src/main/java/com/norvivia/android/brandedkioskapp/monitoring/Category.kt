/*
 * Lists the monitoring categories, each carrying the display label kept in value.
 */
package com.norvivia.android.brandedkioskapp.monitoring

enum class Category(val value: String) {
    MANAGED_CONFIGURATION("Configuration"),
    GEOFENCE("Geofence"),
    FIREBASE("Firebase"),
    LOCATION("Location"),
    ZOHO_ASSIST("Zoho Assist"),
    SYSTEM("System"),
    PUSH_FILE("Push File"),
    INSTALL_CERT("Install cert")
}
