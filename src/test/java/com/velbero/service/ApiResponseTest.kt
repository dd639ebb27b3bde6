/*
 * Checks that a Gson built with ApiTypeAdapterFactory and upper-camel field naming reads a body
 * without error_code as ApiResponse data and a body with error_code as an Error, and that
 * transformToResponse then passes the data on or fails the stream with an ApiException.
 */
package com.velbero.service

import com.velbero.service.response.ApiException
import com.velbero.service.response.ApiResponse
import com.velbero.service.response.ApiTypeAdapterFactory
import com.velbero.service.response.AuthResponse
import com.velbero.service.response.Error
import com.velbero.service.response.transformToResponse
import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import io.reactivex.Observable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * How an API body becomes data or an ApiException, with the Gson Dependencies builds.
 */
class ApiResponseTest {
    private val gson = GsonBuilder()
        .registerTypeAdapterFactory(ApiTypeAdapterFactory())
        .setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE)
        .create()
    /**
     * The anonymous TypeToken subclasses keep the generic argument at runtime, so fromJson knows
     * which ApiResponse payload to build.
     */
    private val authType = object : TypeToken<ApiResponse<AuthResponse>>() {}.type
    private val listType = object : TypeToken<ApiResponse<List<String>>>() {}.type

    @Test
    fun bodyWithoutErrorCodeIsData() {
        val response: ApiResponse<AuthResponse> = gson.fromJson("""{"token":"s1"}""", authType)
        assertTrue(response.isSuccess)
        assertEquals("s1", response.data!!.token)
        assertNull(response.error)

        // A bare JSON array has no error_code either, so it must be read as data too.
        val list: ApiResponse<List<String>> = gson.fromJson("""["a","b"]""", listType)
        assertEquals(listOf("a", "b"), list.data)
    }

    @Test
    fun bodyWithErrorCodeIsError() {
        // The error keys are snake_case under an upper-camel naming policy, and the test expects
        // them to be read anyway.
        val response: ApiResponse<AuthResponse> =
            gson.fromJson("""{"error_code":"AS_015","error_description":"Session ended"}""", authType)
        assertTrue(!response.isSuccess)
        assertNull(response.data)
        assertEquals(Error("AS_015", "Session ended"), response.error)
    }

    @Test
    fun transformToResponseUnwrapsDataAndTurnsAnErrorIntoApiException() {
        assertEquals("s1", Observable.just(ApiResponse(AuthResponse("s1"))).transformToResponse().blockingFirst().token)

        val error = Error("AS_446", "Phone rejected")
        val observer = Observable.just(ApiResponse<AuthResponse>(null, error)).transformToResponse().test()
        // await waits for the stream to end, so the error check below sees its terminal event.
        observer.await()
        // A description is present, so messageOrFallback must return it and not the fallback.
        observer.assertError { it is ApiException && it.error == error && it.messageOrFallback("fallback") == "Phone rejected" }
    }
}
