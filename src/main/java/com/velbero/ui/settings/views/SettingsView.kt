package com.velbero.ui.settings.views

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.velbero.R
import com.velbero.business.AccountManager
import com.velbero.data.PhoneNav
import com.velbero.data.User
import com.velbero.di.Dependencies
import com.velbero.extensions.addTo
import com.velbero.providers.Navigator
import com.velbero.ui.account.navigator.AuthNavigator
import com.velbero.ui.common.views.ReactiveView
import com.velbero.ui.common.widgets.CommonDialog
import com.velbero.ui.settings.adapter.SettingsAdapter
import com.velbero.ui.settings.resources.SettingsResources
import com.velbero.utilities.providers.ContextProvider
import com.velbero.viewmodels.AuthViewModel
import com.velbero.viewmodels.HomeViewModel
import com.velbero.viewmodels.SettingsViewModel

import io.reactivex.disposables.CompositeDisposable

import kotlinx.android.synthetic.main.view_settings.view.*

import timber.log.Timber

/**
 * Settings screen as a LinearLayout. onFinishInflate builds a fixed menu once, chosen by access
 * and email state. bindViewModel and unbindViewModel own the Rx subscriptions that drive the
 * progress bar, the refresh button, the header text and the sign-out dialog. Item clicks come back
 * through the adapter's listener and go to the view models or to dialogs shown here.
 */
class SettingsView : LinearLayout, ReactiveView {
    /**
     * Assigned only in updateSettingsList during setUpView. updateUserInfo reads it, so user-info
     * emissions must not arrive before inflation has finished.
     */
    private lateinit var settingsAdapter: SettingsAdapter
    /**
     * Obtained at construction, before any layout exists. It is public so code outside this view
     * can reach the same instance.
     */
    val settingsViewModel: SettingsViewModel = Dependencies.get().obtain(SettingsViewModel::class)
    private val homeViewModel: HomeViewModel = Dependencies.get().obtain(HomeViewModel::class)
    /**
     * A new container is created on each bindViewModel call and disposed in unbindViewModel. It is
     * null before the first bind, so unbinding first does nothing.
     */
    private var compositeDisposable: CompositeDisposable? = null
    /**
     * Holds the most recently shown sign-out dialog, so the dialog-loading subscription and
     * unbindViewModel can reach it. Each sign-out click replaces it.
     */
    private var signOutDialog: CommonDialog? = null
    /**
     * Filled once in setUpView and never reassigned, so the safe calls below always run and the
     * later non-null assertion holds.
     */
    private var settingsList: ArrayList<SettingsResources>? = ArrayList()
    private lateinit var authNavigator : AuthNavigator
    /**
     * Set in setUpView rather than at construction. It must not be read before inflation finishes.
     */
    internal lateinit var authViewModel : AuthViewModel

    constructor(context: Context) : super(context)
    /**
     * This is the constructor used when the view is inflated from XML, and that path is what leads
     * to onFinishInflate.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Android calls this only for views inflated from XML. A view created in code with the
     * context-only constructor never runs setUpView.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        setUpView()
    }

    private fun setUpView() {
        // Attaches view_settings under this layout. The synthetic references used below, such as
        // settings, refresh, progress and resendVerificationEmail, resolve only after this call.
        inflate(context, R.layout.view_settings, this)

        settings.layoutManager = LinearLayoutManager(context)
        // The menu is built once and never resized, so a fixed size holds.
        settings.setHasFixedSize(true)

        authViewModel = Dependencies.get().obtain(AuthViewModel::class)
        var provider = Dependencies.get().obtain(ContextProvider::class)
        // The context must be an Activity, or this cast throws ClassCastException.
        var navigator = Navigator(context as Activity)
        authNavigator = AuthNavigator(provider, navigator, authViewModel)
        // Paired with unbindViewModel in onDetachedFromWindow.
        authNavigator.bindViewModel()

        // Starts loading the user. Results reach the screen only through the subscriptions made in
        // bindViewModel.
        settingsViewModel.getUserInfo()

        // hasFullAccess and emailIsEmpty pick one of three menus. Full access with an email gives
        // 13 entries, including payments, credits and referral. Full access without an email gives
        // 10. Anything else is a guest menu of 7 entries that starts with SIGN_IN_OUT, has no
        // sign-out and uses LEGAL instead of NEWSPAPER.
        if (settingsViewModel.hasFullAccess() && !settingsViewModel.emailIsEmpty()) {
            settingsList?.add(SettingsResources(SettingsResources.PROFILE, R.string.profile, R.drawable.cog, R.color.text_dark_gray))
            settingsList?.add(SettingsResources(SettingsResources.PAYMENT, R.string.payments, R.drawable.credit_card, R.color.text_dark_gray))
            settingsList?.add(SettingsResources(SettingsResources.ACCOUNT_CREDITS, R.string.account_credits, R.drawable.dollar, R.color.text_dark_gray))
            settingsList?.add(SettingsResources(SettingsResources.I_HAVE_A_CODE, R.string.i_have_a_code, R.drawable.cog, R.color.text_dark_gray))
            settingsList?.add(SettingsResources(SettingsResources.REFER_USER, R.string.refer_user, R.drawable.refer_user, R.color.text_dark_gray))
            // SPACE rows only separate groups. The click handler has no case for them, so tapping
            // one reaches its else branch.
            settingsList?.add(SettingsResources(SettingsResources.SPACE, R.string.space, R.drawable.ic_space, R.color.black))
            settingsList?.add(SettingsResources(SettingsResources.ENVALOPE, R.string.help, R.drawable.envelope, R.color.text_dark_gray))
            settingsList?.add(SettingsResources(SettingsResources.FEEDBACK, R.string.feed_back, R.drawable.ic_feed_back, R.color.text_dark_gray))
            settingsList?.add(SettingsResources(SettingsResources.BROWSE_AIRPORTS, R.string.browse_airports, R.drawable.credit_card, R.color.text_dark_gray))
            settingsList?.add(SettingsResources(SettingsResources.ABOUT_US, R.string.about_us, R.drawable.users, R.color.text_dark_gray))
            settingsList?.add(SettingsResources(SettingsResources.NEWSPAPER, R.string.legal, R.drawable.newspaper, R.color.text_dark_gray))
            settingsList?.add(SettingsResources(SettingsResources.SPACE, R.string.space, R.drawable.ic_space, R.color.black))
            settingsList?.add(SettingsResources(SettingsResources.SIGN_OUT, R.string.sign_out, R.drawable.sign_out, R.color.red))
        } else if (settingsViewModel.hasFullAccess() && settingsViewModel.emailIsEmpty()) {
            settingsList?.add(SettingsResources(SettingsResources.PROFILE, R.string.profile, R.drawable.cog, R.color.text_dark_gray))
            settingsList?.add(SettingsResources(SettingsResources.I_HAVE_A_CODE, R.string.i_have_a_code, R.drawable.cog, R.color.text_dark_gray))
            settingsList?.add(SettingsResources(SettingsResources.SPACE, R.string.space, R.drawable.ic_space, R.color.black))
            settingsList?.add(SettingsResources(SettingsResources.ENVALOPE, R.string.help, R.drawable.envelope, R.color.text_dark_gray))
            settingsList?.add(SettingsResources(SettingsResources.FEEDBACK, R.string.feed_back, R.drawable.ic_feed_back, R.color.text_dark_gray))
            settingsList?.add(SettingsResources(SettingsResources.BROWSE_AIRPORTS, R.string.browse_airports, R.drawable.credit_card, R.color.text_dark_gray))
            settingsList?.add(SettingsResources(SettingsResources.ABOUT_US, R.string.about_us, R.drawable.users, R.color.text_dark_gray))
            settingsList?.add(SettingsResources(SettingsResources.NEWSPAPER, R.string.legal, R.drawable.newspaper, R.color.text_dark_gray))
            settingsList?.add(SettingsResources(SettingsResources.SPACE, R.string.space, R.drawable.ic_space, R.color.black))
            settingsList?.add(SettingsResources(SettingsResources.SIGN_OUT, R.string.sign_out, R.drawable.sign_out, R.color.red))
        } else {
            settingsList?.add(SettingsResources(SettingsResources.SIGN_IN_OUT, R.string.sign_in_up, R.drawable.sign_out, R.color.text_dark_gray))
            settingsList?.add(SettingsResources(SettingsResources.I_HAVE_A_CODE, R.string.i_have_a_code, R.drawable.cog, R.color.text_dark_gray))
            settingsList?.add(SettingsResources(SettingsResources.SPACE, R.string.space, R.drawable.ic_space, R.color.black))
            settingsList?.add(SettingsResources(SettingsResources.ENVALOPE, R.string.help, R.drawable.envelope, R.color.text_dark_gray))
            settingsList?.add(SettingsResources(SettingsResources.BROWSE_AIRPORTS, R.string.browse_airports, R.drawable.credit_card, R.color.text_dark_gray))
            settingsList?.add(SettingsResources(SettingsResources.ABOUT_US, R.string.about_us, R.drawable.users, R.color.text_dark_gray))
            settingsList?.add(SettingsResources(SettingsResources.LEGAL, R.string.legal, R.drawable.envelope, R.color.text_dark_gray))
        }

        // Cannot throw, because settingsList is initialised non-null and never reassigned.
        updateSettingsList(this.settingsList!!)

        resendVerificationEmail.setOnClickListener {
            settingsViewModel.resendVerificationEmail()
        }

        // The refresh button is visible only while the error subject last emitted true, and it
        // simply repeats the initial load.
        refresh.setOnClickListener {
            settingsViewModel.getUserInfo()
        }

    }

    /**
     * The view leaves its window only when its screen is destroyed, so the auth navigator bound in
     * setUpView is released here.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        authNavigator.unbindViewModel()
    }

    /**
     * Every subscription goes into a fresh CompositeDisposable, so a single unbindViewModel call
     * drops them all. Each subscription logs stream errors instead of rethrowing them.
     */
    override fun bindViewModel() {
        compositeDisposable = CompositeDisposable()

        // true shows the progress bar and false removes it from layout with GONE.
        settingsViewModel.subscribeUserInfoLoadingSubject()
                .subscribe(
                        {
                            shouldShowLoading ->
                            run {
                                if (shouldShowLoading) {
                                    progress.visibility = View.VISIBLE
                                } else {
                                    progress.visibility = View.GONE
                                }
                            }
                        },
                        {
                            throwable ->
                            Timber.e(throwable, "Failed to update user settings")
                        }
                )
                .addTo(compositeDisposable!!)

        // Shows the retry button only after a failed user-info load.
        settingsViewModel.subscribeUserInfoErrorSubject()
                .subscribe(
                        {
                            hasError ->
                            run {
                                if (hasError) {
                                    refresh.visibility = View.VISIBLE
                                } else {
                                    refresh.visibility = View.GONE
                                }
                            }
                        },
                        {
                            throwable ->
                            Timber.e(throwable, "Failed to update user settings")
                        }
                )
                .addTo(compositeDisposable!!)

        // Each emitted User rewrites the header and the adapter via updateUserInfo.
        settingsViewModel.subscribeForUserInfoUpdates()
                .subscribe(
                        {
                            userInfo -> run {
                                Timber.d(AccountManager::class.java.simpleName, "settings triggered")
                                updateUserInfo(userInfo)
                            }
                        },
                        {
                            throwable ->
                            Timber.e(throwable, "Failed to update user settings")
                        }
                )
                .addTo(compositeDisposable!!)

        // Affects only the sign-out dialog's left (sign-out) button. If no dialog has been shown
        // yet, the safe call ignores the event.
        settingsViewModel.subscribeForDialogLoadingSubject(). subscribe({
            showLoading ->
            run {
                if (showLoading) {
                    signOutDialog?.showLeftBtnLoading()
                } else {
                    signOutDialog?.hideLeftBtnLoading()
                }
            }
        },
        {
            throwable ->
            Timber.e(throwable, "Failed to update dialog loading indicator")
        })
        .addTo(compositeDisposable!!)

        // Every emission opens a confirmation dialog whose callback does nothing. The emitted
        // value itself is ignored.
        settingsViewModel.subscribeForResendVerificationEmailSubject().subscribe(
                {
                    showConfirmationDialog(context, R.string.resend_email_dialog_message){}
                },
                {
                    throwable -> Timber.e(throwable, "Failed to resend verification email.")
                }
        )
                .addTo(compositeDisposable!!)
    }

    /**
     * The dialog is dismissed before the subscriptions are disposed, so none is left on screen
     * without updates.
     */
    override fun unbindViewModel() {
        signOutDialog?.dismiss()
        compositeDisposable?.dispose()
    }

    /**
     * Builds a new adapter over the given list. The listener matches titleId against the same
     * SettingsResources constants used when the list was built.
     */
    private fun updateSettingsList(settingsList: ArrayList<SettingsResources>) {
        settingsAdapter = SettingsAdapter(context, settingsList)
        settingsAdapter.settingsClickListener = object : SettingsClickListener {
            override fun itemClicked(settings: SettingsResources) {
                when (settings.titleId) {
                    SettingsResources.PROFILE -> {
                        settingsViewModel.onProfileClicked()
                    }

                    SettingsResources.ENVALOPE -> {
                        settingsViewModel.onHelpClicked()
                    }

                    SettingsResources.ABOUT_US -> {
                        settingsViewModel.onAboutUsClicked()
                    }

                    SettingsResources.ACCOUNT_CREDITS -> {
                        settingsViewModel.onAccountCreditsClicked()
                    }

                    SettingsResources.REFER_USER -> {
                        settingsViewModel.onReferUserClicked()
                    }

                    SettingsResources.PAYMENT -> {
                        settingsViewModel.onPaymentsClicked()
                    }

                    // NEWSPAPER from the full-access menus and LEGAL from the guest menu both lead
                    // to onLegalClicked.
                    SettingsResources.NEWSPAPER -> {
                        settingsViewModel.onLegalClicked()
                    }

                    SettingsResources.SIGN_OUT -> {
                        showSignOutDialog()
                    }

                    SettingsResources.SIGN_IN_OUT -> {
                        guestSignUp()
                    }

                    SettingsResources.I_HAVE_A_CODE -> {
                        iHaveACode()
                    }

                    SettingsResources.LEGAL -> {
                        settingsViewModel.onLegalClicked()
                    }

                    SettingsResources.FEEDBACK -> {
                        settingsViewModel.onFeedBackClicked()
                    }

                    SettingsResources.BROWSE_AIRPORTS -> {
                        // Sends a local broadcast with action "tab" before asking the home view
                        // model to open airport selection. Only receivers registered with
                        // LocalBroadcastManager for that action get it.
                        val broadcastIntent = Intent("tab"
                        )
                        LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent)
                        homeViewModel.onSelectAirportClicked()
                    }

                    else -> {
                        Toast.makeText(context,"Click not registered",Toast.LENGTH_LONG).show()
                    }
                }
            }
        }

        // Turns off the overscroll glow and edge effect for the menu list.
        settings.overScrollMode = View.OVER_SCROLL_NEVER
        settings.adapter = settingsAdapter
    }

    /**
     * Builds a new dialog on each click and keeps it in signOutDialog, so the dialog-loading
     * subject can show a spinner on its left button.
     */
    private fun showSignOutDialog() {
        signOutDialog = CommonDialog.Builder(context)
                .setTitleString(context.getString(R.string.sign_out))
                .setMessageString(context.getString(R.string.sign_out_description))
                .setLeftBtnStringRes(R.string.sign_out)
                .setRightBtnStringRes(R.string.cancel)
                .build()

        signOutDialog?.setDialogListener(object : CommonDialog.DialogClickListener{
            override fun onLeftButtonClick() {
                // The dialog is not dismissed here. It stays open while the dialog-loading subject
                // drives the spinner.
                settingsViewModel.signOut()
            }

            override fun onRightButtonClick() {
                signOutDialog?.dismiss()
            }
        })

        signOutDialog?.show()
    }

    /**
     * Uses the check-in response. Full access with an empty email goes to name sign-up. Otherwise
     * an empty phone number goes to phone input, and anything else goes to phone confirmation with
     * a forced resend. If the response is null, == true is false and isEmpty(null) is true, so the
     * flow ends at phone input.
     */
    fun guestSignUp(){
        if(authViewModel.getCheckInResponse()?.newSessionHasFullAccess == true && TextUtils.isEmpty(authViewModel.getCheckInResponse()?.email)){
            authViewModel.navigateToSignUpName(4)
        }
        else{
            if(TextUtils.isEmpty(authViewModel.getCheckInResponse()?.phoneNumber)){
                authViewModel.navigateToPhoneInput(4)
            }else {
                // The same PhoneNav setup is used in iHaveACode's branch for users who have a
                // phone number.
                var phoneNav = PhoneNav()
                phoneNav.navigation = 5
                phoneNav.forceResend = true
                authViewModel.navigateToPhoneConfirm(phoneNav)
            }
        }
    }

    /**
     * Full access goes straight to the promo code screen, whatever the email state. Without full
     * access, a missing phone number opens a sign-in prompt first. With a phone number, it goes to
     * phone confirmation with a forced resend.
     */
    fun iHaveACode(){
        if(authViewModel.getCheckInResponse()?.newSessionHasFullAccess == true){
            authViewModel.navigateToPromoCode(4)
        }else {
            if(TextUtils.isEmpty(authViewModel.getCheckInResponse()?.phoneNumber)){
                var signInIHaveACode: CommonDialog? = null
                signInIHaveACode = CommonDialog.Builder(context)
                        .setTitleString(context.getString( R.string.sign_in_message))
                        .setMessageString(context.getString(R.string.please_sign_in_so_we))
                        .setRightBtnStringRes(R.string.Okay)
                        .setLeftBtnStringRes(R.string.cancel)
                        .build()
                // Here the right button (Okay) continues and the left button cancels, the reverse
                // of the sign-out dialog.
                signInIHaveACode?.setDialogListener(object : CommonDialog.DialogClickListener{
                    override fun onLeftButtonClick() {
                        signInIHaveACode?.dismiss()
                    }
                    override fun onRightButtonClick() {
                        signInIHaveACode?.dismiss()
                        authViewModel.navigateToPhoneInput(4)
                    }
                })
                signInIHaveACode?.show()
            }else{
                var phoneNav = PhoneNav()
                phoneNav.navigation = 5
                phoneNav.forceResend = true
                authViewModel.navigateToPhoneConfirm(phoneNav)
            }
        }
    }
    @SuppressLint("SetTextI18n")
    private fun updateUserInfo(userInfo: User) {
        var userName = userInfo.firstName + " " + userInfo.lastName
        var spannableString = SpannableString(userName)
        val foregroundSpan = ForegroundColorSpan(ContextCompat.getColor(context, R.color.brandLight));
        spannableString.setSpan(foregroundSpan, 0, userName.length, 0)
        // Scales the name to 1.3 times the TextView's text size, on top of the brand colour set
        // above.
        spannableString.setSpan(RelativeSizeSpan(1.3f), 0, userName.length, 0)
        // The guest text is used only when both names are empty. If just one is present, the
        // spanned text keeps the joining space at its start or end.
        if (TextUtils.isEmpty(userInfo.firstName) && TextUtils.isEmpty(userInfo.lastName)) {
            findViewById<TextView>(R.id.userName).text = HtmlCompat.fromHtml("<font color='#00B3E3'>Guest User</font>", HtmlCompat.FROM_HTML_MODE_COMPACT)
        } else {
            findViewById<TextView>(R.id.userName).text = spannableString
        }

        if(TextUtils.isEmpty(userInfo.phoneNumber)){
            phoneNumber.text = "Welcome to VelbeRo!"
        }else {
            phoneNumber.text = userInfo.phoneNumber
        }

        // Made visible on every update. The branches below only replace its text.
        resendVerificationEmail.visibility = View.VISIBLE
        // Without full access and without an email, this branch clears phoneNumber on the passed
        // User and returns before the adapter is updated. A null check-in response matches neither
        // branch and goes on to the final update.
        if(authViewModel.getCheckInResponse()?.newSessionHasFullAccess == false && TextUtils.isEmpty(authViewModel.getCheckInResponse()?.email)){
            resendVerificationEmail.text = HtmlCompat.fromHtml("<font color='#ABABAB'>Sign in Below</font>", HtmlCompat.FROM_HTML_MODE_COMPACT)
            userInfo.phoneNumber = ""
            return
        }else if(authViewModel.getCheckInResponse()?.newSessionHasFullAccess == true && TextUtils.isEmpty(authViewModel.getCheckInResponse()?.email)){
            resendVerificationEmail.text = HtmlCompat.fromHtml("<font color='#ABABAB'>No email address provided</font>", HtmlCompat.FROM_HTML_MODE_COMPACT)
            settingsAdapter.updateUserInfo(userInfo)
            return
        }
        // With an email present, the button keeps the text it already had and only the adapter is
        // refreshed.
        settingsAdapter.updateUserInfo(userInfo)
    }
}
