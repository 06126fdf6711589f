/*
 * Sends messages and exceptions to Sentry and also writes them to the Android error log.
 * Breadcrumbs are recorded with levels translated from the app's Level enum. Each capture clears
 * the Sentry scope after sending, so breadcrumbs added since the last capture go out with the next
 * event and are then dropped.
 */
package app.veltafen.companionapp.monitoring

import android.util.Log
import com.norvivia.android.brandedkioskapp.monitoring.Level
import com.norvivia.android.brandedkioskapp.monitoring.MonitoringService
import io.sentry.Breadcrumb
import io.sentry.Sentry
import io.sentry.SentryLevel

class SentryMonitoringService : MonitoringService {
    private val TAG = "SentryMonitoringService"

    override fun capture(message: String) {
        Sentry.captureMessage(message)

        Sentry.configureScope { scope ->
            scope.clear()
        }

        Log.e(TAG, message)
    }

    override fun capture(exception: Exception) {
        Sentry.captureException(exception)

        Sentry.configureScope { scope ->
            scope.clear()
        }

        // A null exception message becomes the text "null" in the log.
        Log.e(TAG, exception.message.toString())
    }

    override fun recordBreadcrumb(
        category: String,
        level: Level,
        message: String,
        data: Map<String, String>?
    ) {
        val breadcrumb = Breadcrumb().apply {
            this.category = category
            // A Level with no entry in sentryLevels maps to null here.
            this.level = sentryLevels[level]
            this.message = message

            data?.forEach {
                this.setData(it.key, it.value)
            }
        }

        Sentry.addBreadcrumb(breadcrumb)
    }

    companion object {
        /**
         * CRITICAL is the only level whose Sentry name differs: it maps to FATAL.
         */
        private val sentryLevels: Map<Level, SentryLevel> = mapOf(
            Level.DEBUG to SentryLevel.DEBUG,
            Level.WARNING to SentryLevel.WARNING,
            Level.INFO to SentryLevel.INFO,
            Level.ERROR to SentryLevel.ERROR,
            Level.CRITICAL to SentryLevel.FATAL
        )
    }
}
