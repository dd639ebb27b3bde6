/*
 * Sends each line from OkHttp's logging interceptor to Timber at debug level.
 */
package com.velbero.service.helpers

import okhttp3.logging.HttpLoggingInterceptor
import timber.log.Timber

class HttpTimberLogger : HttpLoggingInterceptor.Logger {
    override fun log(message: String) {
        Timber.d(message)
    }

}
