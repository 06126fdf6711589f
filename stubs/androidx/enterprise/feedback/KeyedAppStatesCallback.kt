/*
 * Stand-in for androidx.enterprise.feedback.KeyedAppStatesCallback (the library is not served):
 * told how sending the states went.
 */
package androidx.enterprise.feedback

fun interface KeyedAppStatesCallback {
    fun onResult(state: Int, throwable: Throwable?)

    /**
     * Only STATUS_SUCCESS here; the library also defines error status constants.
     */
    companion object {
        const val STATUS_SUCCESS = 0
    }
}
