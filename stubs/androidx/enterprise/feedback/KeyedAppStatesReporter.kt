/*
 * Stand-in for androidx.enterprise.feedback.KeyedAppStatesReporter (the library is not served):
 * instead of sending the states to the EMM, it writes each one to the log under the tag
 * "KeyedAppStates" (key, severity, message, data), then tells the callback.
 */
package androidx.enterprise.feedback

import android.content.Context
import android.util.Log

class KeyedAppStatesReporter private constructor() {

    fun setStatesImmediate(states: Collection<KeyedAppState>, callback: KeyedAppStatesCallback?) {
        states.forEach {
            val severity = if (it.severity == KeyedAppState.SEVERITY_ERROR) "ERROR" else "INFO"
            Log.i(TAG, "key=${it.key} severity=$severity message=${it.message} data=${it.data}")
        }
        callback?.onResult(KeyedAppStatesCallback.STATUS_SUCCESS, null)
    }

    companion object {
        const val TAG = "KeyedAppStates"

        fun create(context: Context) = KeyedAppStatesReporter()
    }
}
