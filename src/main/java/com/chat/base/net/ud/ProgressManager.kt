package com.chat.base.net.ud

import java.util.concurrent.ConcurrentHashMap

/**
 * Upload progress: a screen registers a listener under the key it gave the upload, and the
 * uploader tells that listener the progress (0-100) and the outcome.
 */
class ProgressManager private constructor() {

    interface IProgressListener {
        fun onProgress(url: Any?, index: Int)
        fun onSuccess(url: Any?, message: String?)
        fun onFail(url: Any?, message: String?)
    }

    private val listeners = ConcurrentHashMap<Any, IProgressListener>()

    fun registerProgress(key: Any, listener: IProgressListener) {
        listeners[key] = listener
    }

    fun unregisterProgress(key: Any) {
        listeners.remove(key)
    }

    fun seekProgress(key: Any, index: Int) {
        listeners[key]?.onProgress(key, index)
    }

    fun onSuccess(key: Any, message: String?) {
        listeners[key]?.onSuccess(key, message)
    }

    fun onFail(key: Any, message: String?) {
        listeners[key]?.onFail(key, message)
    }

    companion object {
        private val instance = ProgressManager()

        fun getInstance(): ProgressManager = instance
    }
}
