/*
 * Bridges a DownloadCallback result into a suspended coroutine by resuming it with that Boolean.
 */
package app.http

import app.callbacks.DownloadCallback
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class ResumeCallback(private val continuation: Continuation<Boolean>) : DownloadCallback {
    override fun onResult(result: Boolean) {
        continuation.resume(result)
    }
}
