/*
 * Declares the onboarding navigation contract: opening the tour or sign-up.
 */
package com.velbero.ui.onboarding.navigator

import com.velbero.providers.BaseNavigator

interface BaseOnboardingNavigator : BaseNavigator {
    fun goToTour()
    fun goToSignUp()
}
