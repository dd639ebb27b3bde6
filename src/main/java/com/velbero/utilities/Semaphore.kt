package com.velbero.utilities

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.atomic.AtomicInteger

/**
 * Counter starting at zero; each change is pushed to subscribers as whether the count is back at
 * zero.
 */
class Semaphore {
    private val passSubject: PublishSubject<Boolean> = PublishSubject.create()
    private val atomicInteger = AtomicInteger(0)

    fun increment() {
        val value = atomicInteger.incrementAndGet()
        // Increment can only emit false here unless the counter was negative.
        passSubject.onNext(value == 0)
    }

    fun decrement() {
        val value = atomicInteger.decrementAndGet()
        passSubject.onNext(value == 0)
    }

    // Emits on every counter change; true when the counter is back at zero.
    fun subscribeForChanges(): Observable<Boolean> =
        passSubject.hide()
}
