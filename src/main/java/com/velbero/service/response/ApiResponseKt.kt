/*
 * Unwraps ApiResponse streams for both Observable and Flowable: each response becomes its data on
 * success or an ApiException carrying its error otherwise, with subscription moved to the io
 * scheduler.
 */
@file:JvmName("ApiResponseKt")

package com.velbero.service.response

import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

fun <T> Observable<ApiResponse<T>>.transformToResponse(): Observable<T> {
    return subscribeOn(Schedulers.io())
        .switchMap { response ->
            if (response.isSuccess) {
                // Requires data to be non-null whenever isSuccess is true.
                Observable.just(response.data!!)
            } else {
                Observable.error<T>(ApiException(response.error))
            }
        }
}

fun <T> Flowable<ApiResponse<T>>.transformToResponse(): Flowable<T> {
    return subscribeOn(Schedulers.io())
        .switchMap { response ->
            if (response.isSuccess) {
                Flowable.just(response.data!!)
            } else {
                Flowable.error<T>(ApiException(response.error))
            }
        }
}
