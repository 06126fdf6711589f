/*
 * Declares the contract for building info or error keyed app states from a State, message and
 * data, and for reporting one state or a whole set.
 */
package com.norvivia.android.brandedkioskapp.services.keyedAppState

import androidx.enterprise.feedback.KeyedAppState

interface KeyedAppStatesService {
    fun buildAndReportErrorState(state: State, message: String, data: String)
    fun buildAndReportInfoState(state: State, message: String, data: String)
    fun buildErrorState(state: State, message: String, data: String): KeyedAppState
    fun buildInfoState(state: State, message: String, data: String): KeyedAppState
    fun report(keyedAppState: KeyedAppState)
    fun report(keyedAppStates: Set<KeyedAppState>)
}
