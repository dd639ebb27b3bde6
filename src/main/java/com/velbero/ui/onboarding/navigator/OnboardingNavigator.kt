/*
 * Turns auth view-model requests into screen changes. subscribeForNavEvents wires three auth
 * streams to private methods that start activities through the injected BaseNavigator, and then
 * runs the first-use check. Each subscription goes into the disposables container inherited from
 * ReactiveNavigator. The sign-up and phone-input routes clear the task, while the tour route does
 * not.
 */
package com.velbero.ui.onboarding.navigator

import android.content.Intent

import com.velbero.extensions.addTo
import com.velbero.providers.BaseNavigator
import com.velbero.ui.account.activities.PhoneInputActivity
import com.velbero.ui.common.navigator.ReactiveNavigator
import com.velbero.ui.common.navigator.subscribeNav
import com.velbero.ui.onboarding.activities.LandingActivity
import com.velbero.ui.onboarding.activities.TourActivity
import com.velbero.utilities.providers.ContextProvider
import com.velbero.viewmodels.AuthViewModel

import timber.log.Timber

class OnboardingNavigator(
    private val contextProvider: ContextProvider,
    private val navigator: BaseNavigator,
    private val authViewModel: AuthViewModel
) : ReactiveNavigator() {
    override fun subscribeForNavEvents() {
        // addTo registers each subscription in disposables, the shared container from
        // ReactiveNavigator, so they can be released together.
        authViewModel
            .subscribeForSignUpRequest()
            .subscribeNav { goToAuthentication() }
            .addTo(disposables)
        authViewModel
            .subscribeForPhoneInputNavRequest()
            .subscribeNav { goToPhoneInput() }
            .addTo(disposables)
        authViewModel
            .subscribeForShowTour()
            .subscribeNav { goToTour() }
            .addTo(disposables)

        // Called only after all the subscriptions exist, so a nav request emitted by the
        // first-use check is not missed.
        authViewModel.checkForFirstTimeUse()
    }

    /**
     * Passes no intent flags, unlike the two routes below, which clear the task.
     */
    private fun goToTour() {
        navigator.startActivity(TourActivity::class.java)
    }

    private fun goToAuthentication() {
        Timber.d(OnboardingNavigator::class.java.simpleName, "OnBoard Auth")
        // NEW_TASK with CLEAR_TASK removes every activity already in the task before
        // LandingActivity starts, so Back cannot return to onboarding screens.
        navigator.startActivity(LandingActivity::class.java, Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
    }

    private fun goToPhoneInput() {
        Timber.d(OnboardingNavigator::class.java.simpleName, "PhoneNav - Hit")
        navigator.startActivity(PhoneInputActivity::class.java, Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
    }
}
