/*
 * Subscribes to a navigation stream with the given handler and logs any error through Timber, so a
 * failed stream ends without crashing.
 */
@file:JvmName("ReactiveNavigatorKt")

package com.velbero.ui.common.navigator

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import timber.log.Timber

inline fun <T> Observable<T>.subscribeNav(crossinline onNext: (T) -> Unit): Disposable {
    return subscribe(
        { onNext(it) },
        { Timber.e(it, "Failed to navigate.") }
    )
}
