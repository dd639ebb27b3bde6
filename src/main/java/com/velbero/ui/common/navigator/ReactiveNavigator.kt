package com.velbero.ui.common.navigator

import io.reactivex.disposables.CompositeDisposable

/**
 * A Navigator that can be bound and unbound. To enable reactive navigation. It's vital that every [ReactiveNavigator]
 * instance have a defined bindViewModel and unbindViewModel method, similar to android lifecycle approach.
 */
abstract class ReactiveNavigator {

    protected var disposables: CompositeDisposable? = null

    /**
     * Each bind creates a new CompositeDisposable, since a disposed one would dispose anything
     * added to it afterwards.
     */
    open fun bindViewModel() {
        disposables = CompositeDisposable()
        subscribeForNavEvents()
    }

    /**
     * Disposing ends all navigation subscriptions; bindViewModel must run again before events are
     * handled.
     */
    open fun unbindViewModel() {
        disposables?.dispose()
    }

    /**
     * Called by [bindViewModel] after the [disposables] is instantiated.
     */
    abstract fun subscribeForNavEvents()
}
