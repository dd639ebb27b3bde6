/*
 * Drives a settings screen. The view calls methods here, and results go back through RxJava
 * subjects that the view reads as plain observables. Most click handlers only push a navigation
 * event. The data methods run a manager call on the io scheduler, handle the outcome on the main
 * thread, and report through loading, dialog, error and update subjects. All of them share one
 * mutable User snapshot, which getUserInfo fills from the server or from the account manager's
 * check-in data, and which later edits patch and emit again. Code that reads the check-in with !!
 * throws if the account manager does not hold one yet.
 */
package com.velbero.viewmodels

import android.text.TextUtils
import com.velbero.R
import com.velbero.business.AccountManager
import com.velbero.business.AuthManager
import com.velbero.business.SettingsManager
import com.velbero.data.Referral
import com.velbero.data.User
import com.velbero.data.source.local.Database
import com.velbero.di.Dependencies
import com.velbero.service.response.ApiException
import com.velbero.service.response.UserInfoResponse
import com.velbero.utilities.DataValidator
import com.velbero.utilities.providers.ContextProvider
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import timber.log.Timber

/**
 * Keeps no subscription handles. Each request chain is subscribed and left to run to its end, so
 * its callbacks still run after the view stops listening, and publish subjects drop events that
 * nobody observes.
 */
class SettingsViewModel(contextProvider: ContextProvider,
                        private val settingsManager: SettingsManager,
                        private val authManager: AuthManager,
                        private val accountManager: AccountManager,
                        private val validator: DataValidator) : ViewModel(contextProvider) {


    /**
     * Emits true when getUserInfo starts and false once a profile is applied or the load fails. As
     * a PublishSubject it only reaches observers that are already subscribed at that moment.
     */
    private val userInfoLoadingSubject: PublishSubject<Boolean> = PublishSubject.create()

    /**
     * A BehaviorSubject, so a view that subscribes late still gets the last profile snapshot.
     * Every emission is the same userInfo instance, changed in place.
     */
    private val userInfoUpdatesSubject: BehaviorSubject<User> = BehaviorSubject.create()
    private val profileNavRequestSubject: PublishSubject<Unit> = PublishSubject.create()
    private val aboutUsNavRequestSubject: PublishSubject<Unit> = PublishSubject.create()
    private val paymentsNavRequestSubject: PublishSubject<Unit> = PublishSubject.create()
    private val helpNavRequestSubject: PublishSubject<String> = PublishSubject.create()
    private val legalNavRequestSubject: PublishSubject<Unit> = PublishSubject.create()
    private val feedBackNavRequestSubject: PublishSubject<Unit> = PublishSubject.create()
    private val signOutNavRequestSubject: PublishSubject<Unit> = PublishSubject.create()
    private val updateNameNavRequestSubject: PublishSubject<Unit> = PublishSubject.create()
    private val changeEmailNavRequestSubject: PublishSubject<Unit> = PublishSubject.create()
    private val referUserNavRequestSubject: PublishSubject<Unit> = PublishSubject.create()
    private val resendVerificationEmailSubject: PublishSubject<Unit> = PublishSubject.create()
    private val signInOutNavRequestSubject: PublishSubject<Unit> = PublishSubject.create()
    private val referralInfoUpdatesSubject: PublishSubject<Referral> = PublishSubject.create()
    private val referralRulesNavSubject: PublishSubject<String> = PublishSubject.create()
    private val shareReferralCodeNavSubject: PublishSubject<Pair<String, String>> = PublishSubject.create()
    private val userInfoErrorSubject: PublishSubject<Boolean> = PublishSubject.create()

    /**
     * Also a BehaviorSubject, so a view that subscribes again sees whether a dialog request is
     * still running. signOut, updateUserName and updateUserInfo set it true on subscribe and false
     * on terminate.
     */
    private val dialogLoadingSubject: BehaviorSubject<Boolean> = BehaviorSubject.create()
    /**
     * Carries true to ask for the SMS confirmation dialog (see showDialog) and false to close it
     * after a name or notification update ends.
     */
    private val dialogSubject: PublishSubject<Boolean> = PublishSubject.create()
    private val changePasswordNavSubject: PublishSubject<Unit> = PublishSubject.create()
    private val passwordChangedSubject: PublishSubject<Unit> = PublishSubject.create()

    private val facebookNavRequestSubject: PublishSubject<Unit> = PublishSubject.create()
    private val linkedInNavRequestSubject: PublishSubject<Unit> = PublishSubject.create()
    private val twitterNavRequestSubject: PublishSubject<Unit> = PublishSubject.create()
    private val instagramNavRequestSubject: PublishSubject<Unit> = PublishSubject.create()
    private val updateNameSubject: PublishSubject<Unit> = PublishSubject.create()
    private val changeEmailSubject: PublishSubject<Unit> = PublishSubject.create()

    /**
     * Working copy of the profile shown on screen. It starts as a default User and only changes in
     * updateUserProfile and the edit methods below, so it holds defaults until one of them runs.
     */
    private var userInfo: User = User()

    /**
     * Each accessor wraps its subject in hide(), so callers get a plain Observable and cannot cast
     * it back to push events in.
     */
    fun subscribeForUserInfoUpdates(): Observable<User> = userInfoUpdatesSubject
            .hide()

    fun subscribeForProfileNavSubject(): Observable<Unit> = profileNavRequestSubject
            .hide()

    fun subscribeForAboutUsNavSubject(): Observable<Unit> = aboutUsNavRequestSubject
            .hide()

    fun subscribeForPaymentsNavSubject(): Observable<Unit> = paymentsNavRequestSubject
            .hide()

    fun subscribeForHelpNavSubject(): Observable<String> = helpNavRequestSubject
            .hide()

    fun subscribeForLegalNavSubject(): Observable<Unit> = legalNavRequestSubject
            .hide()

    fun subscribeFeedBackNavRequestSubject(): Observable<Unit> = feedBackNavRequestSubject
            .hide()

    fun subscribeForSignOutNavSubject(): Observable<Unit> = signOutNavRequestSubject
            .hide()

    fun subscribeForSignInOutNavSubject(): Observable<Unit> = signInOutNavRequestSubject
            .hide()

    fun subscribeForUpdateNameNavSubject(): Observable<Unit> = updateNameNavRequestSubject
            .hide()

    fun subscribeForChangeEmailNavSubject(): Observable<Unit> = changeEmailNavRequestSubject
            .hide()

    fun subscribeForReferUserNavSubject(): Observable<Unit> = referUserNavRequestSubject
            .hide()

    fun subscribeForResendVerificationEmailSubject(): Observable<Unit> = resendVerificationEmailSubject
            .hide()

    fun subscribeForReferralInfoUpdates(): Observable<Referral> = referralInfoUpdatesSubject
            .hide()

    fun subscribeForReferralRulesNavSubject(): Observable<String> = referralRulesNavSubject
            .hide()

    fun subscribeForShareReferralCodeNavSubject(): Observable<Pair<String, String>> = shareReferralCodeNavSubject
            .hide()

    fun subscribeUserInfoLoadingSubject(): Observable<Boolean> = userInfoLoadingSubject.hide()

    fun subscribeUserInfoErrorSubject(): Observable<Boolean> = userInfoErrorSubject.hide()

    fun subscribeForDialogLoadingSubject(): Observable<Boolean> = dialogLoadingSubject.hide()

    fun subscribeForDialogSubject(): Observable<Boolean> = dialogSubject.hide()

    fun subscribeForChangePasswordNavSubject(): Observable<Unit> = changePasswordNavSubject.hide()

    fun subscribeForPasswordChangedSubject(): Observable<Unit> = passwordChangedSubject.hide()

    fun subscribeForFacebookNavSubject(): Observable<Unit> = facebookNavRequestSubject.hide()

    fun subscribeForLinkedInNavSubject(): Observable<Unit> = linkedInNavRequestSubject.hide()

    fun subscribeForTwitterNavSubject(): Observable<Unit> = twitterNavRequestSubject.hide()

    fun subscribeForInstagramNavSubject(): Observable<Unit> = instagramNavRequestSubject.hide()

    fun subscribeForUpdateName(): Observable<Unit> = updateNameSubject.hide()

    fun subscribeForChangeEmail(): Observable<Unit> = changeEmailSubject.hide()

    fun onAccountCreditsClicked() {
    }

    /**
     * Each click handler from here down only pushes one event onto its subject; nothing is stored
     * or checked.
     */
    fun onProfileClicked() {
        profileNavRequestSubject
                .onNext(Unit)
    }

    /**
     * Called without an argument, it emits an empty string, which observers receive as it is.
     */
    fun onHelpClicked(orderId: String = "") {
        helpNavRequestSubject
                .onNext(orderId)
    }

    fun onAboutUsClicked() {
        aboutUsNavRequestSubject
                .onNext(Unit)
    }

    fun onPaymentsClicked() {
        paymentsNavRequestSubject
                .onNext(Unit)
    }

    fun onLegalClicked() {
        legalNavRequestSubject
                .onNext(Unit)
    }

    fun onFeedBackClicked() {
        feedBackNavRequestSubject
                .onNext(Unit)
    }

    fun onChangePasswordClicked() {
        changePasswordNavSubject
                .onNext(Unit)
    }

    fun onUpdateNameClicked() {
        updateNameNavRequestSubject
                .onNext(Unit)
    }

    fun onUpdateEmailClicked() {
        changeEmailNavRequestSubject
                .onNext(Unit)
    }

    fun onReferUserClicked() {
        referUserNavRequestSubject
                .onNext(Unit)
    }

    fun facebookLinkClicked() {
        facebookNavRequestSubject.onNext(Unit)
    }

    fun linkedInLinkClicked() {
        linkedInNavRequestSubject.onNext(Unit)
    }

    fun twitterLinkClicked() {
        twitterNavRequestSubject.onNext(Unit)
    }

    fun instagramLinkClicked() {
        instagramNavRequestSubject.onNext(Unit)
    }

    /**
     * Sends to the up-navigation subject of the base ViewModel, not to a subject of this class.
     */
    fun onConfirmationDialogDismissed() {
        upNavigationSubject.onNext(Unit)
    }

    /**
     * First resets the loading and error flags, then picks a source. It asks the server when the
     * check-in grants full access and has a non-empty email; otherwise it builds the profile from
     * check-in data.
     */
    fun getUserInfo() {
        userInfoLoadingSubject.onNext(true)
        userInfoErrorSubject.onNext(false)
        if (accountManager.checkInResponse != null) {
            if (accountManager.checkInResponse?.newSessionHasFullAccess == true &&
                    !TextUtils.isEmpty(accountManager.checkInResponse?.email)) {
                // The request runs on the io scheduler, and the callbacks below run on the main
                // thread, where the subjects are updated.
                settingsManager.getUserInfo()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext { response ->
                            if (accountManager.checkInResponse != null) {
                                Timber.d(AccountManager::class.java.simpleName, "check-in is not null")
                                updateUserProfile(response)
                            } else {
                                // If the check-in was cleared while the request ran, the response
                                // is held until the account manager's user-info loading stream
                                // emits, and it is applied on each emission. This inner
                                // subscription is never disposed.
                                accountManager.subscribeUserInfoLoadingSubject()
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe({
                                            Timber.d(AccountManager::class.java.simpleName, "check-in is null")
                                            updateUserProfile(response)
                                        }, { error ->
                                            Timber.e(error, "Failed to update profile state.")
                                        })
                            }
                        }
                        .doOnError { e ->
                            // fall back to a user response built from the check-in data
                            if (e.cause == null) {
                                Timber.d(AccountManager::class.java.simpleName, "error update profile")
                                updateUserProfile(generateUserResponse())
                            } else {
                                // Errors that carry a cause are shown to the user. An ApiException
                                // may supply its own message, any other error uses the generic
                                // string, and the error flag tells the view the load failed.
                                var errorMessage = getString(R.string.error_get_user_info)
                                if (e is ApiException) {
                                    errorMessage = e.messageOrFallback(errorMessage)
                                }
                                errorMessage(errorMessage)
                                Timber.d(SettingsViewModel::class.java.simpleName, errorMessage)
                                userInfoLoadingSubject.onNext(false)
                                userInfoErrorSubject.onNext(true)
                            }

                        }
                        .subscribe({

                        }, {})
            } else {
                // Without full access or without an email, the server is not asked; the check-in
                // data alone fills the profile.
                updateUserProfile(generateUserResponse())
            }
        }
    }

    /**
     * Needs a non-null check-in and throws otherwise. Null names, email and phone become empty
     * strings, the seven leading flags are fixed constants, and credits start at 0 with an empty
     * display text. For example, a check-in with firstName null and lastName "Ng" gives "" and
     * "Ng".
     */
    fun generateUserResponse(): UserInfoResponse {
        val checkInResponse = accountManager.checkInResponse!!
        val firstName = checkInResponse.firstName ?: ""
        val lastName = checkInResponse.lastName ?: ""
        val email = checkInResponse.email ?: ""
        val phoneNumber = checkInResponse.phoneNumber ?: ""
        return UserInfoResponse(
                true,
                false,
                false,
                false,
                true,
                true,
                true,
                firstName,
                lastName,
                email,
                checkInResponse.userId,
                checkInResponse.phoneCountryCode,
                phoneNumber,
                checkInResponse.isActive,
                0,
                ""
        )
    }

    /**
     * Copies the response into userInfo and publishes it, then clears the loading and error flags.
     * The referral flag comes from the check-in, not from the response, so the check-in must be
     * non-null here or the !! throws.
     */
    fun updateUserProfile(it: UserInfoResponse) {
        userInfo.isReferralProgramEnabled = accountManager.checkInResponse!!.isReferralProgramEnabled
        userInfo.firstName = it.firstName
        userInfo.lastName = it.lastName
        userInfo.email = it.email
        // An empty phone leaves any earlier value in place. Otherwise the country code and number
        // are joined; for example, code 44 and number 7700900123 give "+44 7700900123".
        if (!TextUtils.isEmpty(it.phoneNumber)) {
            userInfo.phoneNumber = "+${it.phoneCountryCode} ${it.phoneNumber}"
        }
        userInfo.isSMSNotificationsEnabled = it.isSMSNotificationsEnabled
        userInfo.isEmailVerified = it.isEmailVerified

        userInfo.availableCredits = it.availableCredits
        userInfo.availableCreditsDisplay = it.availableCreditsDisplay

        userInfoUpdatesSubject.onNext(userInfo)
        userInfoLoadingSubject.onNext(false)
        userInfoErrorSubject.onNext(false)
    }

    fun signOut() {
        // Shows the dialog spinner while the request runs. The side effects live in the
        // do-operators, and the empty error consumer in subscribe stops RxJava from treating an
        // error already handled in doOnError as unhandled. Local data is cleared and navigation
        // fires only when the response reports success; a false status just ends the spinner with
        // no message.
        authManager.signOut()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { dialogLoadingSubject.onNext(true) }
                .doOnNext { response ->
                    if (response.status) {
                        // Table clearing runs on a new thread because this callback runs on the
                        // main thread. The account state is cleared and navigation fires without
                        // waiting for it to finish.
                        Thread {
                            val database = Dependencies.get().obtain(Database::class)
                            database.clearAllTables()
                        }.start()
                        accountManager.clear()
                        signOutNavRequestSubject.onNext(Unit)
                    }
                }
                .doOnError { e ->
                    val errorMessage = getString(R.string.error_logout)
                    // messageOrFallback gets the generic text as its fallback; any error that is
                    // not an ApiException shows the generic text directly.
                    errorMessage(if (e is ApiException) e.messageOrFallback(errorMessage) else errorMessage)
                }
                .doOnTerminate {
                    dialogLoadingSubject.onNext(false)
                }
                .subscribe({

                }, {})
    }

    /**
     * Rejects an unchanged name before calling the validator. For example, stored "Ana" "Lee" with
     * the same input gives same_name_error and sends no request. A null from either check means
     * the input is accepted. The update goes through authManager.signUpAsGuest with the three
     * given fields.
     */
    fun updateUserName(firstName: String, lastName: String, email: String) {
        val errorMessage = if (userInfo.firstName == firstName && userInfo.lastName == lastName) {
            getString(R.string.same_name_error)
        } else {
            validator.validateUserName(firstName, lastName)
        }
        if (errorMessage == null) {
            authManager.signUpAsGuest(firstName, lastName, email)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe {
                        loadingStateSubject.onNext(true)
                        dialogLoadingSubject.onNext(true)
                    }
                    .doOnNext { response ->
                        updateNameSubject.onNext(Unit)
                        // userInfo is changed only on success.
                        userInfo.firstName = firstName
                        userInfo.lastName = lastName
                    }
                    .doOnError { e ->
                        val fallback = getString(R.string.error_update_info)
                        errorMessage(if (e is ApiException) e.messageOrFallback(fallback) else fallback)
                    }
                    .doOnTerminate {
                        // doOnTerminate runs after success or error, so the view always gets
                        // userInfo again and the dialog closed. After a failure that emission
                        // carries the old, unchanged name.
                        dialogLoadingSubject.onNext(false)
                        loadingStateSubject.onNext(false)
                        userInfoUpdatesSubject.onNext(userInfo)
                        dialogSubject.onNext(false)
                    }
                    .subscribe({

                    }, {})
        } else {
            errorMessage(errorMessage)
        }
    }

    /**
     * Only the email is checked here; the first and last name go to signUpAsGuest as given. On
     * success the stored email changes and changeEmailSubject fires, but userInfo is not emitted
     * again.
     */
    fun updateUserEmail(firstName: String, lastName: String, email: String) {
        val errorMessage = validator.validateEmail(email)
        if (errorMessage == null) {
            authManager.signUpAsGuest(firstName, lastName, email)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe {

                        notifyIsLoading()
                    }
                    .doOnNext { response ->
                        userInfo.email = email
                        changeEmailSubject.onNext(Unit)
                    }
                    .doOnError { e ->
                        val fallback = getString(R.string.error_update_info)
                        errorMessage(if (e is ApiException) e.messageOrFallback(fallback) else fallback)
                    }
                    .doOnTerminate {

                        notifyFinishedLoading()
                    }
                    .subscribe({

                    }, {})
        } else {
            errorMessage(errorMessage)
        }
    }

    /**
     * Sends no request when the switch already matches the stored value. The stored names go along
     * unchanged.
     */
    fun updateSMSNotificationStatus(smsNotificationsEnabled: Boolean) {
        if (userInfo.isSMSNotificationsEnabled == smsNotificationsEnabled) {
            return
        }

        updateUserInfo(userInfo.firstName, userInfo.lastName, smsNotificationsEnabled)
    }

    /**
     * Unlike updateUserName, this goes through settingsManager and also stores the SMS flag. Its
     * terminate block emits userInfo and closes the dialog the same way, so after a failed call
     * the view gets the unchanged flag.
     */
    private fun updateUserInfo(userName: String, userLastName: String, smsNotificationsEnabled: Boolean) {

        settingsManager.updateUserInfo(userName, userLastName, smsNotificationsEnabled)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    loadingStateSubject.onNext(true)
                    dialogLoadingSubject.onNext(true)
                }
                .doOnNext { response ->
                    updateNameSubject.onNext(Unit)
                    userInfo.firstName = userName
                    userInfo.lastName = userLastName
                    userInfo.isSMSNotificationsEnabled = smsNotificationsEnabled
                }
                .doOnError { e ->
                    val fallback = getString(R.string.error_update_info)
                    errorMessage(if (e is ApiException) e.messageOrFallback(fallback) else fallback)
                }
                .doOnTerminate {
                    dialogLoadingSubject.onNext(false)
                    loadingStateSubject.onNext(false)
                    userInfoUpdatesSubject.onNext(userInfo)
                    dialogSubject.onNext(false)
                }
                .subscribe({

                }, {})
    }

    /**
     * Checks the old password, then the new one, and stops at the first message, so a bad old
     * password hides any problem with the new one. passwordChangedSubject fires only when the
     * response says changed; a false flag ends loading with no event and no message.
     */
    fun changePassword(oldPassword: String, newPassword: String) {
        var errorMessage = validator.validatePassword(oldPassword)
        if (errorMessage == null) {
            errorMessage = validator.validatePassword(newPassword)
        }
        if (errorMessage == null) {
            settingsManager.changeUserPassword(oldPassword, newPassword)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe { notifyIsLoading() }
                    .doOnNext { response ->
                        if (response.changed) {
                            passwordChangedSubject.onNext(Unit)
                        }
                    }
                    .doOnError { e ->
                        val fallback = getString(R.string.error_change_password)
                        errorMessage(if (e is ApiException) e.messageOrFallback(fallback) else fallback)
                    }
                    .doOnTerminate { notifyFinishedLoading() }
                    .subscribe({

                    }, {})
        } else {
            errorMessage(errorMessage)
        }
    }

    /**
     * Asks for confirmation only when the requested SMS state differs from the stored one,
     * matching the early return in updateSMSNotificationStatus.
     */
    fun showDialog(smsNotificationEnabled: Boolean) {
        if (smsNotificationEnabled != userInfo.isSMSNotificationsEnabled) {
            dialogSubject.onNext(true)
        }
    }

    /**
     * Runs without loading notifications. Any success response fires
     * resendVerificationEmailSubject, whatever its content.
     */
    fun resendVerificationEmail() {
        settingsManager.resendVerificationEmail()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext { response ->

                    resendVerificationEmailSubject.onNext(Unit)
                }
                .doOnError { e ->
                    val fallback = getString(R.string.error_resend_verification_email)
                    errorMessage(if (e is ApiException) e.messageOrFallback(fallback) else fallback)
                }
                .subscribe({

                }, {})
    }

    /**
     * Unlike updateUserEmail, this calls settingsManager.changeEmailAddress with only the address.
     * Success stores the address in userInfo and fires changeEmailSubject without emitting
     * userInfo again.
     */
    fun changeEmailAddress(newEmailAddress: String) {
        val errorMessage = validator.validateEmail(newEmailAddress)
        if (errorMessage == null) {
            settingsManager.changeEmailAddress(newEmailAddress)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe { notifyIsLoading() }
                    .doOnNext { response ->
                        userInfo.email = newEmailAddress
                        changeEmailSubject.onNext(Unit)
                    }
                    .doOnError { e ->
                        val fallback = getString(R.string.error_resend_verification_email)
                        errorMessage(if (e is ApiException) e.messageOrFallback(fallback) else fallback)
                    }
                    .doOnTerminate { notifyFinishedLoading() }
                    .subscribe({

                    }, {})
        } else {
            errorMessage(errorMessage)
        }
    }

    /**
     * Referral data is not stored here. It goes straight to a PublishSubject, so a view must be
     * subscribed before the response arrives to receive it.
     */
    fun getReferralInfo() {
        settingsManager.getReferralInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { notifyIsLoading() }
                .doOnNext { response ->

                    referralInfoUpdatesSubject.onNext(response)
                }
                .doOnError { e ->
                    val fallback = getString(R.string.error_referral_info)
                    errorMessage(if (e is ApiException) e.messageOrFallback(fallback) else fallback)
                }
                .doOnTerminate { notifyFinishedLoading() }
                .subscribe({

                }, {})
    }

    fun goToReferralProgramRules(referralProgramRulesLink: String) {
        referralRulesNavSubject.onNext(referralProgramRulesLink)
    }

    /**
     * Sends the text and the code together as one Pair: first is the text, second is the code.
     */
    fun shareReferralCode(referralText: String, referralCode: String) {
        shareReferralCodeNavSubject.onNext(Pair(referralText, referralCode))
    }

    /**
     * True only when the check-in exists and its flag is exactly true; a missing check-in and a
     * null flag both give false.
     */
    fun hasFullAccess(): Boolean {
        if (accountManager.checkInResponse == null || accountManager.checkInResponse?.newSessionHasFullAccess == null) {
            return false
        }
        return accountManager.checkInResponse?.newSessionHasFullAccess == true
    }

    fun emailIsEmpty(): Boolean {
        // With no check-in the ?. call gives null, and TextUtils.isEmpty treats null as empty, so
        // this returns true.
        return TextUtils.isEmpty(accountManager.checkInResponse?.email)
    }
}
