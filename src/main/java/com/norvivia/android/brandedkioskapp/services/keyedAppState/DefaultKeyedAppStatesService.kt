/*
 * Builds androidx enterprise-feedback KeyedAppState objects keyed by a State value and sends them
 * through the injected KeyedAppStatesReporter. The build methods cap message and data length,
 * attach info or error severity and share one private builder. The buildAndReport methods chain a
 * build with the single-state report. Both report overloads send immediately and discard the
 * reporter's result callback.
 */
package com.norvivia.android.brandedkioskapp.services.keyedAppState

import androidx.enterprise.feedback.KeyedAppState
import androidx.enterprise.feedback.KeyedAppStatesReporter

class DefaultKeyedAppStatesService(private val reporter: KeyedAppStatesReporter) :
    KeyedAppStatesService {
    private val maxLengthAllowedForKeyMessageAndData = 1000 // Message and data are truncated to this length
    override fun buildAndReportErrorState(state: State, message: String, data: String) {
        report(buildErrorState(state, message, data))
    }

    override fun buildAndReportInfoState(state: State, message: String, data: String) {
        report(buildInfoState(state, message, data))
    }

    /**
     * take keeps at most the first 1000 characters, so a 1500-character message reaches the
     * builder as its first 1000 while shorter strings pass unchanged; buildInfoState applies the
     * same cap.
     */
    override fun buildErrorState(state: State, message: String, data: String): KeyedAppState {
        return buildState(
            state,
            KeyedAppState.SEVERITY_ERROR,
            message.take(maxLengthAllowedForKeyMessageAndData),
            data.take(maxLengthAllowedForKeyMessageAndData)
        )
    }

    override fun buildInfoState(state: State, message: String, data: String): KeyedAppState {
        return buildState(
            state,
            KeyedAppState.SEVERITY_INFO,
            message.take(maxLengthAllowedForKeyMessageAndData),
            data.take(maxLengthAllowedForKeyMessageAndData)
        )
    }

    private fun buildState(
        state: State,
        severity: Int,
        message: String,
        data: String
    ): KeyedAppState {
        return KeyedAppState.builder()
            .setKey(state.value)
            .setSeverity(severity)
            .setMessage(message)
            .setData(data)
            .build()
    }

    override fun report(keyedAppState: KeyedAppState) {
        // Wraps the one state in a single-element set; the empty callback means delivery success
        // or failure is never observed.
        reporter.setStatesImmediate(hashSetOf(keyedAppState)) { _, _ -> }
    }

    override fun report(keyedAppStates: Set<KeyedAppState>) {
        reporter.setStatesImmediate(keyedAppStates) { _, _ -> }
    }

}
