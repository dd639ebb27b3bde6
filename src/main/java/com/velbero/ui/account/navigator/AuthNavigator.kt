/*
 * Turns navigation requests emitted by AuthViewModel into screen changes through Navigator.
 * subscribeForNavEvents attaches a handler to each request stream with subscribeNav and adds every
 * subscription to the inherited disposables, so nothing moves until it has run. Each handler hands
 * Navigator an activity class, optional Bundle extras and optional flags. Top-level destinations
 * such as main, cart, more and landing clear the task. Steps inside a flow are stacked on the
 * current screen. Navigation integers and phone, name or country strings travel to the next screen
 * as extras under the companion keys.
 */
package com.velbero.ui.account.navigator

import android.content.Intent
import android.net.Uri
import android.os.Bundle

import com.velbero.data.EmailNav
import com.velbero.data.PhoneNav
import com.velbero.extensions.addTo
import com.velbero.providers.Navigator
import com.velbero.ui.account.activities.ConfirmPhoneActivity
import com.velbero.ui.account.activities.EnterEmailActivity
import com.velbero.ui.account.activities.FPEnterEmailActivity
import com.velbero.ui.account.activities.FPNewPasswordActivity
import com.velbero.ui.account.activities.FPVerifyEmailActivity
import com.velbero.ui.account.activities.PhoneInputActivity
import com.velbero.ui.account.activities.PromoCodeActivity
import com.velbero.ui.account.activities.SignUpNameActivity
import com.velbero.ui.account.activities.SignUpPasswordActivity
import com.velbero.ui.common.navigator.ReactiveNavigator
import com.velbero.ui.common.navigator.subscribeNav
import com.velbero.ui.main.activities.MainActivity
import com.velbero.ui.onboarding.activities.LandingActivity
import com.velbero.ui.settings.activities.ProfileActivity
import com.velbero.ui.utilities.MaintenanceActivity
import com.velbero.ui.utilities.UpdateAppActivity
import com.velbero.utilities.providers.ContextProvider
import com.velbero.viewmodels.AuthViewModel

import java.util.Locale

import timber.log.Timber

class AuthNavigator(
    val contextProvider: ContextProvider,
    val navigator: Navigator,
    val authViewModel: AuthViewModel
) : ReactiveNavigator() {

    /**
     * Extra keys shared by the sign-up and phone screens started below; the same key names are
     * used for both storing and, presumably by the receivers, reading.
     */
    companion object {
        var PARAM_NAVIGATION = "navigation"
        var PARAM_PHONE_NUMBER = "phoneNumber"
        var PARAM_NAME = "name"
    }

    /**
     * Every stream here is wired the same way: subscribeNav runs the handler and addTo ties the
     * subscription to disposables, so clearing them stops all navigation from this class at once.
     */
    override fun subscribeForNavEvents() {

        // event for sign up/in pages navigation

        authViewModel.subscribeForValidateEmailRequest()
            .subscribeNav { goToSignUpName(it) }
            .addTo(disposables)

        // A validated sign-up name moves forward to email entry, which clears the task, so back
        // does not return to the name screen.
        authViewModel.subscribeForValidateSignupNameRequest()
            .subscribeNav { goToEnterEmail(it) }
            .addTo(disposables)

        // Up navigation only finishes the current activity and adds no screen, so the user lands
        // on whatever is below it in the stack.
        authViewModel.subscribeForHomeAsUpNavRequest()
            .subscribeNav { goToParent() }
            .addTo(disposables)

        authViewModel.subscribeForPhoneInputNavRequest()
            .subscribeNav { goToPhoneInput(it) }
            .addTo(disposables)

        authViewModel.subscribeCartNavRequestSubject()
            .subscribeNav { goToCart() }
            .addTo(disposables)

        authViewModel.subscribeForConfirmPhoneNavRequest()
            .subscribeNav { goToConfirmPhone(it) }
            .addTo(disposables)

        authViewModel.subscribeForApplyPromoCodeNavRequest()
            .subscribeNav { goToApplyPromoCode(it) }
            .addTo(disposables)

        // route by navigation command value
        authViewModel.subscribeForMainNavRequest()
            .subscribeNav {
                // Maps the integer command to a destination: 2 or 6 opens the cart, 4 or 5 opens
                // more, 7 opens profile, 1 opens main. Any other value, for example 3, is only
                // logged and the user stays where they are.
                when (it) {
                    2,
                    6 -> {
                        goToCart()
                        Timber.d(
                            AuthNavigator::class.java.simpleName,
                            "LandingView - 1st"
                        )
                    }

                    4,
                    5 -> {
                        goToMore()
                        Timber.d(
                            AuthNavigator::class.java.simpleName,
                            "LandingView - 2nd"
                        )
                    }

                    7 -> {
                        goToProfile()
                        Timber.d(
                            AuthNavigator::class.java.simpleName,
                            "LandingView - 3rd"
                        )
                    }

                    1 -> {
                        goToMain()
                        Timber.d(
                            AuthNavigator::class.java.simpleName,
                            "LandingView - 3rd"
                        )
                    }

                    else -> {
                        // Unknown commands fall through to a debug log with the value, so they can
                        // be spotted without crashing.
                        Timber.d(
                            AuthNavigator::class.java.simpleName,
                            "LandingView - %s",
                            it.toString()
                        )
                    }
                }
            }
            .addTo(disposables)

        authViewModel.subscribeForSignOutNavSubject()
            .subscribeNav { signOut() }
            .addTo(disposables)

        // sign in related events

        authViewModel.subscribeForFPEnterEmailNavRequest()
            .subscribeNav { goToFPEnterEmail() }
            .addTo(disposables)

        authViewModel.subscribeForFPNewPasswordNavRequest()
            .subscribeNav { goToFPNewPassword() }
            .addTo(disposables)

        authViewModel.subscribeForFPVerifyEmailNavRequest()
            .subscribeNav { goToFPVerifyEmail() }
            .addTo(disposables)

        authViewModel
            .subscribeForEnterEmailNav()
            .subscribeNav { goToEnterEmail(it) }
            .addTo(disposables)

        // The non-null assertion means an instruction with a null code throws before
        // processCoreCode is reached; the description may stay null.
        authViewModel.subscribeForCoreInstructions()
            .subscribeNav { processCoreCode(it.code!!, it.description) }
            .addTo(disposables)

        // events from a non sign up/in screens

        authViewModel.subscribeMoreNavRequestSubject()
            .subscribeNav { goToMore() }
            .addTo(disposables)

        authViewModel.subscribeProfileNavRequestSubject()
            .subscribeNav { goToProfile() }
            .addTo(disposables)

        authViewModel.subscribeForTermsNav()
            .subscribeNav { goToTerms() }
            .addTo(disposables)
    }

    /**
     * ACTION_VIEW with a web URI leaves the choice of app to the system, so this screen stays in
     * the back stack under the page.
     */
    private fun goToTerms() {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse("https://vendor.example/privacy-policy/")
        navigator.startActivity(intent)
    }

    private fun processCoreCode(coreInstructionCode: String, coreInstructionText: String?) {
        // Upper-casing with a fixed English locale makes the match case-insensitive regardless of
        // device language, so "as_9001" selects the same branch as "AS_9001".
        when (coreInstructionCode.uppercase(Locale.ENGLISH)) {
            "AS_9002" -> navigator.startActivity(
                UpdateAppActivity::class.java,
                Intent.FLAG_ACTIVITY_NEW_TASK
            )

            "AS_9001" -> {
                // The instruction text rides along as extra_message; a null description is stored
                // as a null string rather than omitted.
                navigator.startActivity(
                    MaintenanceActivity::class.java,
                    Bundle().apply { putString("extra_message", coreInstructionText) },
                    Intent.FLAG_ACTIVITY_NEW_TASK
                )
            }

            else -> {
                // Any code other than the two listed, including an empty string, sends the user to
                // the main screen.
                goToMain()
            }
        }
    }

    /**
     * Clears the task before showing email entry and passes the navigation value and name, so the
     * new screen starts without earlier sign-in screens behind it.
     */
    private fun goToEnterEmail(emailNav: EmailNav) {
        navigator.startActivity(
            EnterEmailActivity::class.java,
            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK,
            Bundle().apply {
                putInt(
                    PARAM_NAVIGATION,
                    emailNav.navigation
                )
                putString(
                    PARAM_NAME,
                    emailNav.name
                )
            }
        )
    }

    /**
     * Like goToEnterEmail, this resets the task, then carries the navigation value, the phone
     * number, and the country stored under the PARAM_NAME key.
     */
    private fun goToPhoneInput(phoneNav: PhoneNav) {
        navigator.startActivity(
            PhoneInputActivity::class.java,
            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK,
            Bundle().apply {
                putInt(
                    PARAM_NAVIGATION,
                    phoneNav.navigation
                )
                putString(
                    PARAM_PHONE_NUMBER,
                    phoneNav.phoneNumber
                )
                putString(
                    PARAM_NAME,
                    phoneNav.country
                )
            }
        )
    }

    /**
     * Added on top of the current screen without flags, so back returns to the email screen that
     * raised the request.
     */
    private fun goToSignUpName(navigation: Int) {
        navigator.startActivity(
            SignUpNameActivity::class.java,
            Bundle().apply { putInt(PARAM_NAVIGATION, navigation) }
        )
    }

    /**
     * Restarts MainActivity in a fresh task with nav_target set to the cart value, so the landing
     * target is chosen through an extra rather than a separate activity.
     */
    private fun goToCart() {
        navigator.startActivity(
            MainActivity::class.java,
            Bundle().apply {
                putString("nav_target", "nav_target_cart")
            },
            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        )
    }

    private fun goToSignUpChoosePassword() {
        navigator.startActivity(
            SignUpPasswordActivity::class.java
        )
    }

    private fun goToParent() {
        navigator.finishActivity()
    }

    /**
     * Stacked without flags so back returns to phone input; forceResend is passed as a boolean
     * extra.
     */
    private fun goToConfirmPhone(nav: PhoneNav) {
        navigator.startActivity(
            ConfirmPhoneActivity::class.java,
            Bundle().apply {
                putInt(PARAM_NAVIGATION, nav.navigation)
                putBoolean("forceResend", nav.forceResend)
                putString(PARAM_PHONE_NUMBER, nav.phoneNumber)
                putString(PARAM_NAME, nav.country)
            }
        )
    }

    /**
     * Clears the task, so the promo code screen becomes the only screen and back leaves the task.
     */
    private fun goToApplyPromoCode(navigation: Int) {
        navigator.startActivity(
            PromoCodeActivity::class.java,
            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK,
            Bundle().apply {
                this.putInt(
                    PARAM_NAVIGATION,
                    navigation
                )
            }
        )
    }

    /**
     * Starts MainActivity in a fresh task with no extras, so no nav_target is set, unlike goToCart
     * and goToMore.
     */
    private fun goToMain() {
        navigator.startActivity(
            MainActivity::class.java,
            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        )
    }

    /**
     * Clearing the task on sign-out drops every signed-in screen, so back cannot return to them
     * from the landing screen.
     */
    private fun signOut() {
        navigator.startActivity(
            LandingActivity::class.java,
            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        )
    }

    private fun goToFPEnterEmail() {
        navigator.startActivity(FPEnterEmailActivity::class.java)
    }

    /**
     * Finishing first removes the current screen, so back from the new password screen skips the
     * step that opened it.
     */
    private fun goToFPNewPassword() {
        navigator.finishActivity()
        navigator.startActivity(FPNewPasswordActivity::class.java)
    }

    /**
     * Same finish-then-start order as goToFPNewPassword, so the verify-email screen replaces the
     * current one in the stack.
     */
    private fun goToFPVerifyEmail() {
        navigator.finishActivity()
        navigator.startActivity(FPVerifyEmailActivity::class.java)
    }

    /**
     * Same pattern as goToCart, with nav_target set to the more value.
     */
    private fun goToMore() {
        navigator.startActivity(
            MainActivity::class.java,
            Bundle().apply {
                putString("nav_target", "nav_target_more")
            },
            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        )
    }

    /**
     * No flags, so the profile screen is stacked over the current one and back returns to it.
     */
    private fun goToProfile() {
        navigator.startActivity(
            ProfileActivity::class.java
        )
    }
}
