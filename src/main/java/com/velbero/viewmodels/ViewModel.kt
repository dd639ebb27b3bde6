package com.velbero.viewmodels

import com.velbero.utilities.providers.ContextProvider
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

/**
 * View model that provides some basic operations that all other view models could find it useful
 * @param context Provides the context to be used.
 */
abstract class ViewModel(val context: ContextProvider) {

    /**
     * Publish subject, so a message emitted while nobody is subscribed is dropped and never
     * replayed to a later subscriber.
     */
    private var messagesSubject: PublishSubject<String> = PublishSubject.create()
    /**
     * Behavior subject: a new subscriber immediately receives the last loading state, so a view
     * attached mid-load still shows the indicator.
     */
    protected var loadingStateSubject = BehaviorSubject.create<Boolean>()
    protected var upNavigationSubject = PublishSubject.create<Unit>()

    fun getString(resId: Int) = context.getString(resId)

    fun subscribeForLoading(): Observable<Boolean> {
        // hide() keeps subscribers from casting back to the subject and emitting on it.
        return loadingStateSubject.hide()
    }

    fun subscribeForMessages(): Observable<String> {
        return messagesSubject.hide()
    }

    /**
     * Used to notify about user's - requests for navigating upwards in the UI.
     */
    fun subscribeForUpNavigationSubject(): Observable<Unit> {
        return upNavigationSubject.hide()
    }

    fun notifyIsLoading() {
        loadingStateSubject.onNext(true)
    }

    fun notifyFinishedLoading() {
        loadingStateSubject.onNext(false)
    }

    fun errorMessage(message: String) {
        messagesSubject.onNext(message)
    }

    fun onUpNavigationClicked() {
        upNavigationSubject.onNext(Unit)
    }

}
