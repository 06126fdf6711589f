/*
 * Checks that the monitoring service forwards to Sentry. A beforeSend callback collects each event
 * and returns null, so nothing is sent. A breadcrumb recorded at CRITICAL must arrive on the first
 * captured message at level FATAL, with its data. The captured exception must arrive as the second
 * event without that breadcrumb.
 */
package com.norvivia.android.brandedkioskapp

import com.norvivia.android.brandedkioskapp.monitoring.Level
import io.sentry.Sentry
import io.sentry.SentryEvent
import io.sentry.SentryLevel
import io.sentry.SentryOptions
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SentryMonitoringServiceTest {

    @Test
    fun capturesReachSentryWithBreadcrumbsAtTheirMappedLevel() {
        val monitoringService = (RuntimeEnvironment.getApplication() as MainApplication).appContainer.monitoringService
        val events = mutableListOf<SentryEvent>()
        Sentry.getCurrentHub().options.beforeSend = SentryOptions.BeforeSendCallback { event, _ -> events.add(event); null }

        monitoringService.recordBreadcrumb("Configuration", Level.CRITICAL, "applied", mapOf("rows" to "3"))
        monitoringService.capture("kiosk message")
        val exception = IllegalStateException("kiosk failure")
        monitoringService.capture(exception)

        assertEquals("kiosk message", events[0].message?.formatted)
        val breadcrumb = events[0].breadcrumbs!!.single { it.category == "Configuration" }
        assertEquals(SentryLevel.FATAL, breadcrumb.level)
        assertEquals("3", breadcrumb.getData("rows"))
        assertEquals(exception, events[1].throwable)
        // The breadcrumb went out with the first event only.
        assertTrue(events[1].breadcrumbs.orEmpty().none { it.category == "Configuration" })
    }
}
