/*
 * Wraps an API Error; messageOrFallback covers a null error or description.
 */
package com.velbero.service.response

data class ApiException(val error: Error?) : Exception(error?.description) {
    fun messageOrFallback(fallback: String): String {
        return message ?: fallback
    }
}
