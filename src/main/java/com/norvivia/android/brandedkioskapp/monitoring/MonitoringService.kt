/*
 * Contract for reporting exceptions, free-text messages and levelled breadcrumbs with optional
 * string data.
 */
package com.norvivia.android.brandedkioskapp.monitoring

interface MonitoringService {
    fun capture(exception: Exception)
    fun capture(message: String)
    fun recordBreadcrumb(category:String, level: Level, message:String, data:Map<String, String>? = null)
}
