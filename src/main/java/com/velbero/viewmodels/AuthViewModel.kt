/*
 * Runs the sign-in, sign-up, phone verification, forgot-password, check-in and feedback steps of
 * onboarding. Each step checks its input with DataValidator, calls an AuthManager stream, and
 * reports the outcome by emitting on a private PublishSubject that views reach only through a
 * read-only Observable. Three mutable holders carry data from one step to the next: signUpUser,
 * phoneData and forgotPasswordData. Some calls must therefore come in order: checkEmail,
 * validateName, then signupPassword; sendCode, then confirmPhoneCode; requestForgotPasswordToken,
 * validateForgotPasswordToken, then changePassword. Check-in results decide whether the user goes
 * to the main screen, sees a core instruction, or is signed out.
 */
package com.velbero.viewmodels

import android.text.TextUtils
import com.arbuleac.countrypicker.Country
import com.velbero.R
import com.velbero.business.AccountManager
import com.velbero.business.AuthManager
import com.velbero.business.PreferenceManager
import com.velbero.data.EmailNav
import com.velbero.data.ForgotPasswordData
import com.velbero.data.PhoneData
import com.velbero.data.PhoneNav
import com.velbero.data.SignUpUser
import com.velbero.data.source.local.Database
import com.velbero.di.Dependencies
import com.velbero.service.response.ApiException
import com.velbero.service.response.CheckInResponse
import com.velbero.service.response.Error
import com.velbero.service.response.FeedBackResponse
import com.velbero.service.response.ProfileCompletionResponse
import com.velbero.ui.onboarding.views.LandingView
import com.velbero.utilities.DataValidator
import com.velbero.utilities.providers.ContextProvider
import com.google.firebase.iid.FirebaseInstanceId
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import timber.log.Timber

/**
 * The flow state lives only in this instance. Screens that share one sign-up, phone or
 * forgot-password flow must use the same instance, or later steps will not see the email, names,
 * phone id or token that earlier steps stored.
 */
class AuthViewModel(
        context: ContextProvider,
        private var authManager: AuthManager,
        private val preferenceManager: PreferenceManager,
        private val accountManager: AccountManager,
        private val validator: DataValidator
) : ViewModel(context) {

    /**
     * Every channel here is a PublishSubject, so a view gets only events emitted after it
     * subscribes. A view that subscribes late misses earlier requests. This one is set to true by
     * both addPhone and confirmPhoneCode for the same pair of error codes, and views read it
     * through subscribeForSignupPhoneInputErrorNavRequestSubject.
     */
    private var existingActivePhoneError: PublishSubject<Boolean> =
            PublishSubject.create<Boolean>()
    private val signOutNavRequestSubject: PublishSubject<Unit> =
            PublishSubject.create<Unit>()
    private var showTourNavigationRequestSubject: PublishSubject<Unit> =
            PublishSubject.create<Unit>()
    private var signUpNavigationRequestSubject: PublishSubject<Unit> =
            PublishSubject.create<Unit>()
    private var confirmPhoneResponseSubject: PublishSubject<Boolean> =
            PublishSubject.create<Boolean>()
    private var confirmPhoneErrorSubject: PublishSubject<Boolean> =
            PublishSubject.create<Boolean>()
    private var validateEmailNavRequestSubject: PublishSubject<Int> =
            PublishSubject.create<Int>()
    private var signupPhoneInputNavRequestSubject: PublishSubject<PhoneNav> =
            PublishSubject.create<PhoneNav>()
    private var validateSignUpNameNavRequestSubject: PublishSubject<EmailNav> =
            PublishSubject.create<EmailNav>()
    private var homeAsUpNavRequestSubject: PublishSubject<Unit> =
            PublishSubject.create<Unit>()
    private var signInNavRequestSubject: PublishSubject<String> =
            PublishSubject.create<String>()
    private var enterEmailUiUpdateRequestSubject: PublishSubject<Unit> =
            PublishSubject.create<Unit>()
    private var confirmPhoneNavRequestSubject: PublishSubject<PhoneNav> =
            PublishSubject.create<PhoneNav>()
    private var applyPromoCodeNavRequestSubject: PublishSubject<Int> =
            PublishSubject.create<Int>()
    private var mainNavRequestSubject: PublishSubject<Int> =
            PublishSubject.create<Int>()
    private var enterEmailNavSubject: PublishSubject<EmailNav> =
            PublishSubject.create<EmailNav>()
    private var checkInErrorNavSubject: PublishSubject<Error> =
            PublishSubject.create<Error>()
    private var termsNav: PublishSubject<Unit> =
            PublishSubject.create<Unit>()
    /**
     * These three subjects are fed only by completeProfileAsGuest. That method reports loading
     * through its own subject instead of notifyIsLoading, so a screen must subscribe to all three
     * to follow the guest request.
     */
    private var completeProfileLoadingNavRequestSubject: PublishSubject<Boolean> = PublishSubject.create<Boolean>()
    private var completeProfileErrorNavRequestSubject: PublishSubject<Boolean> = PublishSubject.create<Boolean>()
    private var completeProfileNavRequestSubject: PublishSubject<ProfileCompletionResponse> = PublishSubject.create<ProfileCompletionResponse>()
    /**
     * These three subjects are fed only by checkInAfterGuest. The plain checkIn reports through
     * notifyIsLoading and the navigation subjects instead.
     */
    private var checkInLoadingSubject: PublishSubject<Boolean> =
            PublishSubject.create<Boolean>()
    private var checkInErrorRequestSubject: PublishSubject<Boolean> =
            PublishSubject.create<Boolean>()
    private var checkInResponseSubject: PublishSubject<CheckInResponse> =
            PublishSubject.create<CheckInResponse>()
    private var fpEnterEmailNavRequestSubject: PublishSubject<Unit> =
            PublishSubject.create<Unit>()
    private var fpNewPasswordNavRequestSubject: PublishSubject<Unit> =
            PublishSubject.create<Unit>()
    private var fpVerifyEmailNavRequestSubject: PublishSubject<Unit> =
            PublishSubject.create<Unit>()
    private var confirmationAnimationSubject: PublishSubject<Unit> =
            PublishSubject.create<Unit>()
    private var cartNavRequestSubject: PublishSubject<Unit> =
            PublishSubject.create<Unit>()
    private var moreNavRequestSubject: PublishSubject<Unit> =
            PublishSubject.create<Unit>()
    private var profileNavRequestSubject: PublishSubject<Unit> =
            PublishSubject.create<Unit>()

    /**
     * These three subjects are fed only by feedBack. feedBack sets its loading flag directly and
     * never calls notifyIsLoading or errorMessage.
     */
    private val feedBackSubject = PublishSubject.create<FeedBackResponse>()
    private val feedBackLoadingSubject = PublishSubject.create<Boolean>()
    private val feedBackErrorSubject = PublishSubject.create<Boolean>()

    /**
     * Built up across steps: checkEmail sets email, validateName sets firstName and lastName, and
     * signupPassword sets password before sending the whole object to signUp.
     * completeProfileAsGuest also reads the names from here.
     */
    private var signUpUser: SignUpUser = SignUpUser()
    /**
     * sendCode fills code (the dial code without its first character) and number. A successful
     * addPhone then fills phoneId. resendCode reads code and number, and confirmPhoneCode reads
     * phoneId.
     */
    private var phoneData: PhoneData = PhoneData()
    /**
     * checkEmail sets email when the address is taken, and requestForgotPasswordToken sets it on
     * success. validateForgotPasswordToken then stores token, and changePassword stores
     * newPassword before sending all three.
     */
    private var forgotPasswordData: ForgotPasswordData = ForgotPasswordData()

    companion object {
        // Holds the text "isForeground", the same as checkIn's parameter name. It is a var, so any
        // code can reassign it.
        var PARAM_CHECKIN_CALL_STATE: String = "isForeground"
    }

    /**
     * Each accessor returns subject.hide(). Callers can subscribe, but they cannot push events or
     * cast the result back to a subject.
     */
    fun completeProfileLoadingNavRequestSubject(): Observable<Boolean> = completeProfileLoadingNavRequestSubject.hide()
    fun completeProfileErrorNavRequestSubject(): Observable<Boolean> = completeProfileErrorNavRequestSubject.hide()
    fun completeProfileNavRequestSubject(): Observable<ProfileCompletionResponse> = completeProfileNavRequestSubject.hide()

    fun subscribeForShowTour(): Observable<Unit> {
        return showTourNavigationRequestSubject.hide()
    }

    fun subscribeForSignUpRequest(): Observable<Unit> {
        return signUpNavigationRequestSubject.hide()
    }

    fun subscribeForValidateEmailRequest(): Observable<Int> {
        return validateEmailNavRequestSubject.hide()
    }

    fun subscribeForValidateSignupNameRequest(): Observable<EmailNav> {
        return validateSignUpNameNavRequestSubject.hide()
    }

    fun subscribeForHomeAsUpNavRequest(): Observable<Unit> {
        return homeAsUpNavRequestSubject.hide()
    }

    fun subscribeForSignInNavRequest(): Observable<String> {
        return signInNavRequestSubject.hide()
    }

    fun subscribeForEnterEmailUiUpdateRequest(): Observable<Unit> {
        return enterEmailUiUpdateRequestSubject.hide()
    }

    /**
     * Carries true when a phone request or confirmation fails with one of the codes treated as an
     * existing active phone.
     */
    fun subscribeForSignupPhoneInputErrorNavRequestSubject(): Observable<Boolean> {
        return existingActivePhoneError.hide()
    }

    fun subscribeForPhoneInputNavRequest(): Observable<PhoneNav> {
        return signupPhoneInputNavRequestSubject.hide()
    }

    fun subscribeForConfirmPhoneNavRequest(): Observable<PhoneNav> {
        return confirmPhoneNavRequestSubject.hide()
    }

    fun subscribeForApplyPromoCodeNavRequest(): Observable<Int> {
        return applyPromoCodeNavRequestSubject.hide()
    }

    fun subscribeForMainNavRequest(): Observable<Int> {
        return mainNavRequestSubject.hide()
    }

    fun subscribeForFPEnterEmailNavRequest(): Observable<Unit> = fpEnterEmailNavRequestSubject.hide()

    fun subscribeForFPNewPasswordNavRequest(): Observable<Unit> = fpNewPasswordNavRequestSubject.hide()

    fun subscribeForFPVerifyEmailNavRequest(): Observable<Unit> = fpVerifyEmailNavRequestSubject.hide()

    fun subscribeForConfirmationAnimation(): Observable<Unit> {
        return confirmationAnimationSubject.hide()
    }

    fun subscribeForEnterEmailNav(): Observable<EmailNav> {
        return enterEmailNavSubject.hide()
    }

    /**
     * Emits an Error built from the check-in's coreInstructionCode and coreInstructionText
     * whenever that code is non-empty.
     */
    fun subscribeForCoreInstructions(): Observable<Error> {
        return checkInErrorNavSubject.hide()
    }

    fun subscribeForTermsNav(): Observable<Unit> {
        return termsNav.hide()
    }

    fun subscribeCartNavRequestSubject(): Observable<Unit> = cartNavRequestSubject.hide()

    fun subscribeMoreNavRequestSubject(): Observable<Unit> = moreNavRequestSubject.hide()

    fun subscribeProfileNavRequestSubject(): Observable<Unit> = profileNavRequestSubject.hide()

    fun subscribeFeedBackLoadingSubject() = feedBackLoadingSubject.hide()

    fun subscribeFeedBackErrorSubject() = feedBackErrorSubject.hide()

    fun subscribeFeedBackSubject() = feedBackSubject.hide()

    fun checkInLoadingSubject(): Observable<Boolean> = checkInLoadingSubject.hide()

    fun checkInErrorRequestSubject(): Observable<Boolean> = checkInErrorRequestSubject.hide()

    fun checkInResponseSubject(): Observable<CheckInResponse> = checkInResponseSubject.hide()

    fun confirmPhoneResponseSubject(): Observable<Boolean> {
        return confirmPhoneResponseSubject.hide()
    }

    fun confirmPhoneErrorSubject(): Observable<Boolean> {
        return confirmPhoneErrorSubject.hide()
    }

    fun subscribeForSignOutNavSubject(): Observable<Unit> {
        return signOutNavRequestSubject.hide()
    }

    /**
     * Emits nothing unless preferenceManager reports a first launch, so a returning user sees no
     * tour request.
     */
    fun checkForFirstTimeUse() {
        if (preferenceManager.isFirstTimeLaunch())
            requestShowTour()
    }

    /**
     * First launch: OnboardingNavigator opens the intro tour through subscribeForShowTour.
     */
    fun requestShowTour() {
        Timber.d("Go to tour")
        showTourNavigationRequestSubject.onNext(Unit)
    }

    fun requestSignUp() {
        signUpNavigationRequestSubject.onNext(Unit)
    }

    @Throws(UnsupportedEncodingException::class)
    fun checkEmail(email: String, navigation: Int) {
        val validationError = validator.validateEmail(email)
        if (validationError != null) {
            errorMessage(validationError)
            return
        }

        // subscribeOn(io) sits below the doOn callbacks, so the subscription and those callbacks
        // run on a background thread or on whatever thread the AuthManager stream emits on. Only
        // the final subscribe lambdas are moved to the main thread.
        authManager
                .checkEmail(URLEncoder.encode(email, "UTF-8"))
                .doOnNext {
                    // The email is saved for sign-up whether or not it is available. A taken
                    // address therefore also stays in signUpUser.
                    signUpUser.email = email
                    // An available address moves on to the promo-code step with the caller's
                    // navigation value. A taken one is copied into forgotPasswordData, which is
                    // where getEmailAddress reads it, and is sent with the sign-in request.
                    if (it.isEmailAvailable) {
                        applyPromoCodeNavRequestSubject.onNext(navigation)
                    } else {
                        forgotPasswordData.email = email
                        signInNavRequestSubject.onNext(email)
                    }
                }
                .doOnSubscribe { notifyIsLoading() }
                .doOnError {
                    // The fallback string is used when the error is not an ApiException, or when
                    // messageOrFallback returns the fallback.
                    val errorMessage = getString(R.string.error_check_email)
                    errorMessage(
                            if (it is ApiException) it.messageOrFallback(errorMessage) else errorMessage)
                }
                .doOnTerminate { notifyFinishedLoading() }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        { },
                        {
                            Timber.e(
                                    it,
                                    "Failed to check email."
                            )
                        }
                )
    }

    fun homeAsUpClick() {
        homeAsUpNavRequestSubject.onNext(Unit)
    }

    fun signIn(email: String, password: String) {
        // The elvis operator checks the password only when the email passes. A bad email and a bad
        // password together therefore show only the email error.
        val validationError = validator.validateEmail(email) ?: validator.validatePassword(password)
        if (validationError != null) {
            errorMessage(validationError)
            return
        }

        authManager
                .signIn(email, password)
                .doOnSubscribe { notifyIsLoading() }
                .doOnError {
                    val errorMessage = getString(R.string.error_check_email)
                    errorMessage(
                            if (it is ApiException) it.messageOrFallback(errorMessage) else errorMessage)
                }
                .doOnTerminate { notifyFinishedLoading() }
                .doOnNext {
                    // Sign-in success immediately runs a check-in with isForeground false. If the
                    // account passes checkUserAccountState, that leads to a main-screen request
                    // with value 1.
                    checkIn()
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        { },
                        {
                            Timber.e(
                                    it,
                                    "Failed to sign in."
                            )
                        }
                )
    }

    fun backToEnterEmail(navigation: Int) {
        validateEmailNavRequestSubject.onNext(navigation)
    }

    /**
     * Nothing is stored or emitted unless both names pass validation together.
     */
    fun validateName(firstName: String, lastName: String, navigation: Int) {
        val validationError = validator.validateUserName(firstName, lastName)
        if (validationError != null) {
            errorMessage(validationError)
            return
        }

        signUpUser.firstName = firstName
        signUpUser.lastName = lastName

        // The display name is the two parts joined by one space: "Jo" and "Ng" give "Jo Ng".
        validateSignUpNameNavRequestSubject.onNext(
                EmailNav().apply {
                    this.name = "$firstName $lastName"
                    this.navigation = navigation
                }
        )
    }

    /**
     * Initiates a new user account
     *
     * @param password: string password provided by user
     */
    fun signupPassword(password: String, navigation: Int) {
        val validationError = validator.validatePassword(password)
        if (validationError != null) {
            errorMessage(validationError)
            return
        }

        // The password is stored before the request. It stays in signUpUser even if sign-up fails,
        // and a retry sends the same object again.
        signUpUser.password = password
        authManager
                .signUp(signUpUser)
                .doOnSubscribe { notifyIsLoading() }
                .doOnNext {
                    // A successful account creation opens phone input with an empty phoneNumber
                    // and the caller's navigation value.
                    signupPhoneInputNavRequestSubject.onNext(
                            PhoneNav().apply {
                                this.navigation = navigation
                                this.phoneNumber = ""
                            }
                    )
                }
                .doOnTerminate { notifyFinishedLoading() }
                .doOnError {
                    val errorMessage = getString(R.string.failed_to_create_account)
                    errorMessage(
                            if (it is ApiException) it.messageOrFallback(errorMessage) else errorMessage)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        { },
                        {
                            Timber.e(
                                    it,
                                    "Failed to create an account"
                            )
                        }
                )
    }

    /**
     * The names come from an earlier validateName. The email argument is sent to AuthManager but
     * is not stored in signUpUser.
     */
    fun completeProfileAsGuest(email: String) {
        val validationError = validator.validateEmail(email)
        if (validationError != null) {
            errorMessage(validationError)
            return
        }

        authManager.signUpAsGuest(signUpUser.firstName, signUpUser.lastName, email)
                .doOnSubscribe {
                    // Loading is reported on the profile subject rather than through
                    // notifyIsLoading, and this chain has no doOnTerminate.
                    completeProfileLoadingNavRequestSubject.onNext(true)
                }
                .doOnNext {
                    // On success the error flag is cleared and loading turned off before the
                    // response itself is emitted.
                    completeProfileErrorNavRequestSubject.onNext(false)
                    completeProfileLoadingNavRequestSubject.onNext(false)
                    completeProfileNavRequestSubject.onNext(it)
                }
                .doOnError {
                    // Code "AS_032" clears the error flag but still shows the message.
                    if ((it as? ApiException)?.error?.code == "AS_032") {
                        completeProfileErrorNavRequestSubject.onNext(false)
                    } else {
                        completeProfileErrorNavRequestSubject.onNext(true)
                    }

                    // The message is shown for every error, including the code that clears the
                    // error flag.
                    val errorMessage = getString(R.string.failed_to_create_account)
                    errorMessage(if (it is ApiException) it.messageOrFallback(errorMessage) else errorMessage)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        { },
                        {
                            Timber.e(
                                    it,
                                    "Failed to create an account"
                            )
                        }
                )
    }

    /**
     * A null country makes the call return without any message or event.
     */
    fun sendCode(country: Country?, number: String, navigation: PhoneNav) {
        country ?: return
        // The dial code and number are joined with no separator for validation: "+44" and
        // "7700900123" give "+447700900123".
        val code = "${country.dialCode}$number"

        val validationError = validator.validatePhone(code)
        if (validationError != null) {
            errorMessage(validationError)
            return
        }

        // substring(1) drops the first character of the dial code whatever it is: "+44" becomes
        // "44".
        val countryCode = country.dialCode.substring(1)
        phoneData.code = countryCode
        phoneData.number = number
        // The country stored in the navigation object is passed along and written back to the same
        // object.
        addPhone(phoneData.code, phoneData.number, navigation.country, navigation)
    }

    fun resendCode(navigation: PhoneNav) {
        // The code and number from the last sendCode are preferred. If either is empty, the phone
        // from the cached check-in response is used instead. If there is no cached response,
        // nothing happens.
        if (!TextUtils.isEmpty(phoneData.code) && !TextUtils.isEmpty(phoneData.number)) {
            addPhone(phoneData.code, phoneData.number, navigation.country, navigation)
        } else {
            val checkInResponse = getCheckInResponse()
            checkInResponse?.let {
                addPhone(checkInResponse.phoneCountryCode,
                        checkInResponse.phoneNumber, navigation.country, navigation)
            }
        }
    }

    private fun addPhone(code: String, number: String, country: String, navigation: PhoneNav) {
        // The displayed number is rebuilt with a plus sign and a space: code "44" and number
        // "7700900123" give "+44 7700900123". The caller's PhoneNav is changed in place and later
        // emitted.
        navigation.phoneNumber = "+$code $number"
        navigation.country = country
        authManager
                .requestPhoneVerification(code, number)
                .doOnSubscribe { notifyIsLoading() }
                .doOnNext {
                    // The phoneId must be stored here, because confirmPhoneCode sends it together
                    // with the SMS code.
                    phoneData.phoneId = it.phoneId
                    confirmPhoneNavRequestSubject.onNext(navigation)
                }
                .doOnError {
                    // Codes "AS_452" and "AS_000" are reported as an existing active phone and
                    // skip the generic message.
                    val code = (it as? ApiException)?.error?.code
                    if (code == "AS_452" || code == "AS_000") {
                        existingActivePhoneError.onNext(true)
                        return@doOnError
                    }

                    val errorMessage = getString(R.string.error_add_phone)
                    errorMessage(
                            if (it is ApiException) it.messageOrFallback(errorMessage) else errorMessage)
                }
                .doOnTerminate { notifyFinishedLoading() }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        { },
                        {
                            Timber.e(
                                    it,
                                    "Failed to add phone."
                            )
                        }
                )
    }

    /**
     * Here subscribeOn and observeOn come before the doOn callbacks. Unlike the other chains, the
     * loading, success and error callbacks therefore run on the main thread.
     */
    fun signOut() {
        authManager.signOut()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { notifyIsLoading() }
                .doOnNext {
                    // A response with status false clears nothing and emits no sign-out
                    // navigation. The only visible effect is the loading state being turned on and
                    // off.
                    if (it.status) {
                        //clean all
                        Thread {
                            // The database tables are cleared on a separate thread that is not
                            // awaited. The account is cleared and sign-out navigation emitted
                            // while that thread may still be running.
                            Dependencies.get().obtain(Database::class)
                                    .clearAllTables()
                        }.start()

                        accountManager.clear()
                        signOutNavRequestSubject.onNext(Unit)
                    }
                }.doOnError {
                    val errorMessage = getString(R.string.error_logout)
                    errorMessage(
                            if (it is ApiException) it.messageOrFallback(errorMessage) else errorMessage)
                }.doOnTerminate { notifyFinishedLoading() }
                .subscribe({},{})
    }

    /**
     * Needs the phoneId stored by a successful addPhone. Before that, phoneData holds whatever
     * PhoneData starts with.
     */
    fun confirmPhoneCode(smsCode: String) {
        authManager
                .validatePhone(phoneData.phoneId, smsCode)
                .doOnSubscribe { notifyIsLoading() }
                .doOnNext {
                    if (!it.verified) {
                        // An unverified response is turned into an error so it goes through
                        // doOnError rather than succeeding.
                        throw IllegalArgumentException()
                    }

                    // Success emits true on the response subject and then false on the error
                    // subject.
                    confirmPhoneResponseSubject.onNext(true)
                    confirmPhoneErrorSubject.onNext(false)
                }
                .doOnTerminate { notifyFinishedLoading() }
                .doOnError {
                    Timber.d(AuthViewModel::class.java.simpleName, "FireBase Id", FirebaseInstanceId.getInstance().id)
                    // The IllegalArgumentException from an unverified reply is not an
                    // ApiException, so error is null here. It falls through to the last branch,
                    // which sets the error flag to true and shows no message.
                    val error = (it as? ApiException)?.error
                    if (error?.code == "AS_446") {
                        val errorMessage = getString(R.string.error_add_phone)
                        errorMessage(
                                if (it is ApiException) it.messageOrFallback(errorMessage) else errorMessage)
                        // For this code the message is shown and the error flag is set to false.
                        confirmPhoneErrorSubject.onNext(false)
                    } else if (error?.code == "AS_452" || error?.code == "AS_000") {
                        existingActivePhoneError.onNext(true)
                    } else {
                        confirmPhoneErrorSubject.onNext(true)
                    }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        { },
                        {
                            Timber.e(
                                    it,
                                    "Failed to confirm phone."
                            )
                        }
                )
    }

    /**
     * isForeground true suppresses only the final main-screen request. Core instructions, locked
     * accounts and inactive accounts are still handled.
     */
    fun checkIn(isForeground: Boolean = false) {
        Timber.d(LandingView::class.java.simpleName, "check-in")
        authManager
                .checkIn(true)
                .doOnNext {
                    // The account state is checked inside doOnNext, so the resulting navigation or
                    // logout starts before observeOn moves anything to the main thread.
                    checkUserAccountState(it, isForeground)
                    Timber.d(AuthViewModel::class.java.simpleName, "LandingView", "Next")
                }
                .doOnSubscribe {
                    notifyIsLoading()
                    Timber.d(AuthViewModel::class.java.simpleName, "LandingView", "Loading")
                }
                .doOnError {
                    Timber.d(AuthViewModel::class.java.simpleName, "AuthViewModel Error", it.message.toString())
                    // Any check-in error shows the same generic text, whatever the API returned,
                    // and then starts a silent logout.
                    errorMessage(getString(R.string.error_checkin))
                    logout()
                }
                .doOnTerminate { notifyFinishedLoading() }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        { },
                        {
                            Timber.e(
                                    it,
                                    "Failed to check in."
                            )
                        }
                )
    }


    /**
     * Reports the raw response on checkInResponseSubject and does not run checkUserAccountState.
     * The subscriber decides what a locked or inactive account means.
     */
    fun checkInAfterGuest() {
        Timber.d(LandingView::class.java.simpleName, "check-in")
        authManager
                .checkIn(true)
                .doOnNext {
                    // The two doOnNext blocks run in order: the response is emitted first, then
                    // loading and error are both set to false.
                    checkInResponseSubject.onNext(it)
                    Timber.d(AuthViewModel::class.java.simpleName, "LandingView", "Next")
                }
                .doOnNext {
                    checkInLoadingSubject.onNext(false)
                    checkInErrorRequestSubject.onNext(false)
                }
                .doOnSubscribe {
                    this.checkInLoadingSubject.onNext(true)
                    Timber.d(AuthViewModel::class.java.simpleName, "LandingView", "Loading")
                }
                .doOnError {
                    // On error the error flag is set and logout runs. Loading is set to true at
                    // subscription, and this chain emits no false for it on error.
                    checkInErrorRequestSubject.onNext(true)
                    errorMessage(getString(R.string.error_checkin))
                    logout()
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        { },
                        {
                            Timber.d(AuthViewModel::class.java.simpleName, "LandingView", "Failed to check in.")
                            Timber.e(
                                    it,
                                    "Failed to check in."
                            )
                        }
                )
    }

    /**
     * Sends checkIn(false) when there is no cached check-in response, or when the cached one has
     * newSessionHasFullAccess true. If that flag is false, no request is made. Results are
     * ignored, and failures show only a connection error.
     */
    fun updatePresence() {
        Timber.d(LandingView::class.java.simpleName, "update check-in")
        if (accountManager.checkInResponse == null) {
            authManager
                    .checkIn(false)
                    .doOnError { errorMessage(getString(R.string.error_connection)) }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(
                            { },
                            {
                                Timber.e(
                                        it,
                                        "Failed to check in."
                                )
                            }
                    )
        } else if (accountManager.checkInResponse?.newSessionHasFullAccess!!) {
            authManager
                    .checkIn(false)
                    .doOnError { errorMessage(getString(R.string.error_connection)) }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(
                            { },
                            {
                                Timber.e(
                                        it,
                                        "Failed to check in."
                                )
                            }
                    )
        }
    }

    /**
     * The checks run in a fixed order, and only the first match acts. A response that is both
     * locked and inactive shows only the locked message. A non-empty core instruction code wins
     * over both and does not log out.
     */
    fun checkUserAccountState(checkInResponse: CheckInResponse, isForeground: Boolean) {
        if (checkInResponse.coreInstructionCode.isNotEmpty()) {
            checkInErrorNavSubject.onNext(
                    Error(
                            checkInResponse.coreInstructionCode,
                            checkInResponse.coreInstructionText
                    )
            )
        } else if (checkInResponse.isLocked) {
            errorMessage(getString(R.string.account_locked_error))
            logout()
        } else if (!checkInResponse.isActive) {
            errorMessage(getString(R.string.account_inactive_error))
            logout()
        } else if (!isForeground) {
            // The value 1 is the same one navigateToHome emits.
            mainNavRequestSubject.onNext(1)
        }
    }

    /**
     * Differs from signOut: it does not clear the database or the account manager, shows no
     * loading, and emits no navigation. Errors are only logged.
     */
    private fun logout() {
        authManager.signOut()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        { },
                        {
                            Timber.e(
                                    it,
                                    "Failed to logout"
                            )
                        }
                )
    }

    /**
     * A successful promo code emits the caller's navigation value on the main-screen subject.
     */
    fun applyPromoCode(promoCode: String, navigation: Int) {
        val validationError = validator.validatePromoCode(promoCode)
        if (validationError != null) {
            errorMessage(validationError)
            return
        }

        authManager.applyPromoCode(promoCode)
                .doOnNext { mainNavRequestSubject.onNext(navigation) }
                .doOnSubscribe { notifyIsLoading() }
                .doOnTerminate { notifyFinishedLoading() }
                .doOnError {
                    val errorMessage = getString(R.string.error_promo_code)
                    errorMessage(if (it is ApiException) it.messageOrFallback(errorMessage) else errorMessage)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        { },
                        {
                            Timber.e(
                                    it,
                                    "Failed to apply promo code"
                            )
                        }
                )
    }

    /**
     * Returns the address kept for password recovery, which checkEmail or
     * requestForgotPasswordToken set. Otherwise it returns whatever ForgotPasswordData starts
     * with.
     */
    fun getEmailAddress(): String {
        return forgotPasswordData.email
    }

    fun requestHelp() {
        fpEnterEmailNavRequestSubject.onNext(Unit)
    }

    /**
     * The email is stored only after the request succeeds. A failed request leaves the previous
     * value for the later steps.
     */
    fun requestForgotPasswordToken(email: String) {
        val validationError = validator.validateEmail(email)
        if (validationError != null) {
            errorMessage(validationError)
            return
        }

        authManager
                .requestForgotPasswordToken(email)
                .doOnSubscribe { notifyIsLoading() }
                .doOnError {
                    val errorMessage = getString(R.string.error_request_fp_token)
                    errorMessage(if (it is ApiException) it.messageOrFallback(errorMessage) else errorMessage)
                }
                .doOnTerminate { notifyFinishedLoading() }
                .doOnNext {
                    forgotPasswordData.email = email
                    fpVerifyEmailNavRequestSubject.onNext(Unit)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        { },
                        {
                            Timber.e(
                                    it,
                                    "Failed to send verification token."
                            )
                        }
                )
    }

    /**
     * Sends the token with the email saved by requestForgotPasswordToken (or by checkEmail), so
     * one of those must have run first.
     */
    fun validateForgotPasswordToken(token: String) {
        val validationError = validator.validateChangePasswordToken(token)
        if (validationError != null) {
            errorMessage(validationError)
            return
        }
        authManager
                .requestValidateForgotPasswordToken(forgotPasswordData.email, token)
                .doOnSubscribe { notifyIsLoading() }
                .doOnNext {
                    // A status of false is turned into a non-API error, so the fallback text for
                    // token validation is shown and the token is not stored.
                    if (!it.status) {
                        throw IllegalArgumentException("Token is not valid")
                    }

                    forgotPasswordData.token = token
                    fpNewPasswordNavRequestSubject.onNext(Unit)
                }
                .doOnTerminate { notifyFinishedLoading() }
                .doOnError {
                    val errorMessage = getString(R.string.error_validate_fp_token)
                    errorMessage(
                            if (it is ApiException) it.messageOrFallback(errorMessage) else errorMessage)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        { },
                        {
                            Timber.e(
                                    it,
                                    "Failed to validate token."
                            )
                        }
                )
    }

    /**
     * Sends the email and token stored by the earlier steps. The new password is kept in
     * forgotPasswordData even if the request fails.
     */
    fun changePassword(password: String) {
        val validationError = validator.validatePassword(password)
        if (validationError != null) {
            errorMessage(validationError)
            return
        }

        forgotPasswordData.newPassword = password
        authManager.changePassword(
                forgotPasswordData.email,
                forgotPasswordData.newPassword,
                forgotPasswordData.token
        )
                .doOnSubscribe { notifyIsLoading() }
                .doOnNext {
                    // As with the token check, a false status becomes a plain exception, so the
                    // confirmation animation does not run and the generic change-password message
                    // is shown.
                    if (!it.status) {
                        throw IllegalArgumentException("Password is invalid")
                    }

                    confirmationAnimationSubject.onNext(Unit)
                }
                .doOnTerminate { notifyFinishedLoading() }
                .doOnError {
                    val errorMessage = getString(R.string.error_change_password)
                    errorMessage(if (it is ApiException) it.messageOrFallback(errorMessage) else errorMessage)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        { },
                        {
                            Timber.e(
                                    it,
                                    "Failed to change password."
                            )
                        }
                )
    }

    /**
     * Feedback reports through its own three subjects instead of the shared loading and message
     * helpers.
     */
    fun feedBack(deviceId: String, text: String, allowContact: String, name: String, email: String) {

        // Loading is emitted on the caller's thread before the request is subscribed.
        feedBackLoadingSubject.onNext(true)
        authManager
                .feedBack(deviceId, text, allowContact, name, email)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            // Success emits the response, then clears the error flag, then turns
                            // loading off.
                            feedBackSubject.onNext(it)
                            feedBackErrorSubject.onNext(false)
                            feedBackLoadingSubject.onNext(false)
                        },
                        {
                            // A failure only sets the error flag: loading is not turned off here,
                            // and no message is shown.
                            feedBackErrorSubject.onNext(true)
                        }
                )
    }

    /**
     * Called once the confirmation animation has finished, to pass the given EmailNav on to the
     * enter-email screen.
     */
    fun onConfirmAnimationReady(emailNav: EmailNav) {
        enterEmailNavSubject.onNext(emailNav)
    }

    /**
     * Signs in with the recovery email and the new password. That runs the usual validation,
     * check-in and navigation path.
     */
    fun onPasswordSuccessfullyChanged(password: String) {
        signIn(forgotPasswordData.email, password)
    }

    fun termsClick() {
        termsNav.onNext(Unit)
    }

    /**
     * Builds a fresh PhoneNav with only its navigation set, while navigateToPhoneInputPersistence
     * passes an existing one along unchanged.
     */
    fun navigateToPhoneInput(navigation: Int) {
        signupPhoneInputNavRequestSubject.onNext(
                PhoneNav().apply {
                    this.navigation = navigation
                }
        )
    }

    fun navigateToPhoneInputPersistence(phoneNav: PhoneNav) {
        signupPhoneInputNavRequestSubject.onNext(phoneNav)
    }

    fun navigateToPhoneConfirm(navigation: PhoneNav) {
        confirmPhoneNavRequestSubject.onNext(navigation)
    }

    /**
     * Reads the check-in response cached by accountManager. The result may be null, which
     * resendCode and updatePresence both check for.
     */
    fun getCheckInResponse(): CheckInResponse? = accountManager.checkInResponse

    fun navigateToPromoCode(navigation: Int) {
        applyPromoCodeNavRequestSubject.onNext(navigation)
    }

    /**
     * Emits 1, the same value checkUserAccountState sends after a successful background check-in.
     */
    fun navigateToHome() {
        mainNavRequestSubject.onNext(1)
    }

    /**
     * Uses the same subject as backToEnterEmail, so subscribers cannot tell the two requests
     * apart.
     */
    fun navigateToSignUpName(navigation: Int) {
        validateEmailNavRequestSubject.onNext(navigation)
    }

    fun navigationToCart() {
        cartNavRequestSubject.onNext(Unit)
    }

    fun navigateToMore() {
        moreNavRequestSubject.onNext(Unit)
    }

    fun navigateToProfile() {
        profileNavRequestSubject.onNext(Unit)
    }

}
