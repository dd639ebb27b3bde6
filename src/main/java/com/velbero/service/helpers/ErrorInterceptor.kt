/*
 * Checks each response coming back through the OkHttp chain: an uncompressed body that parses as
 * an Error with both code and description is passed to the handler, parse failures are ignored,
 * and the response is returned unchanged.
 */
package com.velbero.service.helpers

import com.velbero.di.Dependencies
import com.velbero.service.response.Error
import com.google.gson.Gson
import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.internal.http.HttpHeaders
import java.io.IOException

class ErrorInterceptor(private val onError: Dependencies.ErrorHandler,
                       private val gson: Gson) : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        if (!HttpHeaders.hasBody(response) || bodyEncoded(response.headers())) {
            return response
        }

        try {
            val source = response.body()!!.source()
            // Buffers the entire body; parsing a clone of the buffer leaves the bytes unread for
            // the caller.
            source.request(java.lang.Long.MAX_VALUE)
            val buffer = source.buffer()
            val error = gson.fromJson<Error>(buffer.clone().readUtf8(), Error::class.java!!)
            if (error?.code != null && error?.description != null) {
                onError.invoke(error)
            }
        } catch (e: Exception) {
            // noop
        }

        return response
    }

    private fun bodyEncoded(headers: Headers): Boolean {
        val contentEncoding = headers["Content-Encoding"]
        // Any value but identity, such as gzip, counts as encoded.
        return contentEncoding != null && !contentEncoding.equals("identity", ignoreCase = true)
    }
}
