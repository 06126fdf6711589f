package com.norvivia.android.brandedkioskapp.liveSharedPreferences

import android.content.SharedPreferences
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/**
 * Exposes [SharedPreferences] values as [LiveData] that follow their key while resumed.
 */
class LiveSharedPreferences(private val preferences: SharedPreferences) {

    private val strings = mutableMapOf<String, Pair<MutableLiveData<String?>, String>>()

    // SharedPreferences holds its listeners weakly: this reference keeps it alive.
    private val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, key -> refresh(key) }

    init {
        resume()
    }

    /**
     * The first default given for a key stays for good; later calls with that key get the same
     * LiveData and their default is ignored.
     */
    fun getString(key: String, default: String): LiveData<String?> =
        strings.getOrPut(key) { MutableLiveData(preferences.getString(key, default)) to default }.first

    fun pause() = preferences.unregisterOnSharedPreferenceChangeListener(listener)

    // Also takes up what changed while paused.
    fun resume() {
        preferences.registerOnSharedPreferenceChangeListener(listener)
        strings.keys.forEach(::refresh)
    }

    /**
     * A null key, or one never passed to getString, is ignored; an unchanged value is not set
     * again, so observers are not notified twice.
     */
    private fun refresh(key: String?) = strings[key]?.let { (liveData, default) ->
        preferences.getString(key, default).let { if (it != liveData.value) liveData.value = it }
    }
}
