/*
 * Adds a disposable to a composite that may be null and returns the same disposable.
 */
package com.velbero.extensions

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

fun Disposable.addTo(compositeDisposable: CompositeDisposable?): Disposable {
  compositeDisposable?.add(this)
  return this
}
