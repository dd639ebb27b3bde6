/*
 * Pairs an optional payload with an optional server error; a response counts as successful exactly
 * when no error is set, even if data is null.
 */
package com.velbero.service.response

/**
 * One API answer as ApiTypeAdapter reads it: either the payload in data, or the server's error
 * (a body carrying "error_code"). transformToResponse unwraps it into data or an ApiException.
 */
data class ApiResponse<T>(
    val data: T?,
    val error: Error? = null
) {
    val isSuccess: Boolean
        get() = error == null
}
