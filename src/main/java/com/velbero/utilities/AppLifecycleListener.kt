package com.velbero.utilities

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.velbero.di.Dependencies
import com.velbero.viewmodels.AuthViewModel
import io.reactivex.disposables.Disposable
import timber.log.Timber

class AppLifecycleListener : LifecycleObserver {

    private val errorHandler = Dependencies.get().obtain(Dependencies.ErrorHandler::class) as Dependencies.ErrorHandler
    private val authViewModel = Dependencies.get().obtain(AuthViewModel::class)
    private var coreInstructions: Disposable? = null

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onMoveToForeground() {
        Timber.d("Moved to foreground!")

        // A new subscription is made on each foreground event, before the check-in that may
        // answer at once, and disposed on the move to the background; every emitted instruction
        // goes to the error handler.
        coreInstructions = authViewModel.subscribeForCoreInstructions().subscribe {
            errorHandler.invoke(it)
        }
        // Runs on every ON_START, so a check-in happens each time the app returns to the
        // foreground.
        authViewModel.checkIn(true)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onMoveToBackground() {
        Timber.d("Moved to background!")
        coreInstructions?.dispose()
    }
}
