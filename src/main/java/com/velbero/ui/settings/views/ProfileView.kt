/*
 * Shows the signed-in user's profile on a settings screen and lets them edit their name, email,
 * password and SMS notification choice. After XML inflation, setUpView wires clicks that forward
 * to SettingsViewModel or AuthViewModel. bindViewModel subscribes to the view model's streams,
 * gathers those subscriptions in one CompositeDisposable, and then requests user info.
 * unbindViewModel dismisses any open dialog and disposes the subscriptions. Turning SMS on opens a
 * confirmation dialog, which holds its own loading subscription until it is dismissed.
 */
package com.velbero.ui.settings.views

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.appcompat.widget.Toolbar
import androidx.core.text.HtmlCompat

import com.velbero.R
import com.velbero.data.User
import com.velbero.di.Dependencies
import com.velbero.extensions.addTo
import com.velbero.ui.common.views.ReactiveView
import com.velbero.ui.common.widgets.CommonDialog
import com.velbero.ui.common.widgets.SherpaButton
import com.velbero.utilities.Errors
import com.velbero.viewmodels.AuthViewModel
import com.velbero.viewmodels.SettingsViewModel

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.view_profile.view.*

import timber.log.Timber

class ProfileView : LinearLayout, ReactiveView {
    private val settingsViewModel = Dependencies.get().obtain(SettingsViewModel::class)
    private val authViewModel: AuthViewModel = Dependencies.get().obtain(AuthViewModel::class)
    /**
     * Null until the first bindViewModel call, which replaces it each time. After unbindViewModel
     * disposes it, a later bind has to make a new one.
     */
    private var disposable: CompositeDisposable? = null
    /**
     * Holds the most recently shown SMS dialog, so that the dialog stream's false value and
     * unbindViewModel can dismiss it. It is not cleared after dismissal.
     */
    private var dialog: CommonDialog? = null

    /**
     * Re-declares the ReactiveView default by calling super, and the next override does the same.
     */
    override fun showConfirmationDialog(context: Context, messageResId: Int, action: () -> Unit) = super.showConfirmationDialog(context, messageResId, action)

    override fun updateLoadingIndicator(button: SherpaButton, isLoading: Boolean) = super.updateLoadingIndicator(button, isLoading)

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Android calls this only for views inflated from XML. A ProfileView built directly through
     * one of the constructors never runs setUpView.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        setUpView()
    }

    fun setUpView() {
        // Inflates view_profile as children of this layout. The synthetic properties used below
        // look up these children, so inflation must come before any listener is wired.
        inflate(context, R.layout.view_profile, this)
        Timber.d("${ProfileView::class.java.simpleName}", "setUpView")

        // Back
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            settingsViewModel.onUpNavigationClicked()
        }

        userItem.setOnClickListener {
            // Users with full access and an email may edit their name, others go through sign-up
            val loggedInUser = authViewModel.getCheckInResponse()
            // Editing is allowed only if all three hold: a non-null check-in response, the
            // full-access flag, and a non-empty email. For example, a full-access user with an
            // empty email is sent to sign-up instead.
            if (  loggedInUser != null &&
                  loggedInUser.newSessionHasFullAccess &&
                  !TextUtils.isEmpty(loggedInUser.email)){
                settingsViewModel.onUpdateNameClicked()
            } else {
                authViewModel.navigateToSignUpName(7)
            }
        }

        // Uses the same three-part gate as userItem. Only the allowed action differs.
        updateEmailButton.setOnClickListener {
            // Users with full access and an email may edit their email, others go through sign-up
            val loggedInUser = authViewModel.getCheckInResponse()
            if (  loggedInUser != null &&
                  loggedInUser.newSessionHasFullAccess &&
                  !TextUtils.isEmpty(loggedInUser.email)){
                settingsViewModel.onUpdateEmailClicked()
            } else {
                authViewModel.navigateToSignUpName(7)
            }
        }

        back.setOnClickListener {
            authViewModel.navigateToMore()
        }

        refresh.setOnClickListener {
            // Shows the spinner and hides the button and content before the request. The loading
            // and error streams then decide the final panel visibility.
            progress.visibility = View.VISIBLE
            refresh.visibility = View.GONE
            content_1.visibility = View.GONE
            settingsViewModel.getUserInfo()
        }

        emailVerificationErrorText.setOnClickListener {
            settingsViewModel.resendVerificationEmail()
        }

        changePasswordButton.setOnClickListener {
            settingsViewModel.onChangePasswordClicked()
        }

        // Code that changes isChecked also fires this listener. If updateUiForUserInfo moves the
        // switch from off to on, it calls showDialog(true). When the dialog's left button flips
        // the switch back off, the else branch sends updateSMSNotificationStatus(false).
        smsNotificationsSwitch.setOnCheckedChangeListener { _, isChecked ->
            // show dialog if check is on, otherwise, immediately make the request
            if (isChecked) {
                settingsViewModel.showDialog(isChecked)
            } else {
                settingsViewModel.updateSMSNotificationStatus(isChecked)
            }
        }
    }

    override fun bindViewModel() {
        Timber.d("${ProfileView::class.java.simpleName}", "bindViewModel")
        disposable = CompositeDisposable()

        // A true value shows progress and hides the content and the can't-connect panel. A false
        // value reveals the content. No scheduler is set, so the handler runs on whichever thread
        // the subject emits on.
        val userInfoLoadingDisposable = settingsViewModel
            .subscribeUserInfoLoadingSubject()
            .subscribe ({
                e ->
                    let {
                        if (e) {
                            progress.visibility = View.VISIBLE
                            content_1.visibility = View.GONE
                            cant_connect_1.visibility = View.GONE
                        } else {
                            progress.visibility = View.GONE
                            content_1.visibility = View.VISIBLE
                            cant_connect_1.visibility = View.GONE
                        }
                    }
            }) {
                e -> Timber.e(e, "Failed to update user settings")
            }
        userInfoLoadingDisposable.addTo(disposable)

        // A true value shows the refresh button and the can't-connect panel and hides the content.
        // A false value restores the content. This stream and the loading stream both write
        // content_1, so whichever emits last decides its visibility.
        val userInfoErrorDisposable = settingsViewModel
            .subscribeUserInfoErrorSubject()
            .subscribe ({
                e ->
                    let {
                        if (e) {
                            refresh.visibility = View.VISIBLE
                            content_1.visibility = View.GONE
                            cant_connect_1.visibility = View.VISIBLE
                        } else {
                            refresh.visibility = View.GONE
                            content_1.visibility = View.VISIBLE
                            cant_connect_1.visibility = View.GONE
                        }
                    }
            }) {
                e -> Timber.e(e, "Failed to update user settings")
            }
        userInfoErrorDisposable.addTo(disposable)

        // Each emitted User refills the switch, the name and the email fields on the main thread.
        val userInfoUpdatesDisposable = settingsViewModel
            .subscribeForUserInfoUpdates()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ user ->
                updateUiForUserInfo(user)
            }, { e ->
                Timber.e(e, "Failed to update user info.")
            })
        userInfoUpdatesDisposable.addTo(disposable)

        // A true value builds and stores a new dialog. A false value dismisses the stored one, if
        // there is one.
        val dialogDisposable = settingsViewModel.subscribeForDialogSubject()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ isDialogShowing ->
                if (isDialogShowing) {
                    dialog = showSmsDialog()
                } else {
                    dialog?.dismiss()
                }
            }, { e ->
                Timber.e(e, "Failed to update dialog state.")
            })
        dialogDisposable.addTo(disposable)

        // Messages arrive on the computation scheduler and are shown as a generic error on the
        // main thread.
        val messageDisposable = settingsViewModel
            .subscribeForMessages()
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                error ->
                    Errors.showGenericError(this, error)
            }, { e ->
                Timber.e(e, "Failed to update message to user.")
            })
        messageDisposable.addTo(disposable)

        // The emitted value is ignored. Each emission only shows a confirmation dialog whose
        // action does nothing.
        val resenddDisposable = settingsViewModel
            .subscribeForResendVerificationEmailSubject()
            .subscribe ({
                _ ->
                    showConfirmationDialog(context, R.string.resend_email_dialog_message, action={})
            }) {
                e -> Timber.e(e, "Failed to resend verification email.")
            }
        resenddDisposable.addTo(disposable)

        // Load the user info
        settingsViewModel.getUserInfo()
    }

    /**
     * The dialog is dismissed first, so its dismiss listener disposes the dialog's loading
     * subscription. Then every subscription made in bindViewModel is disposed.
     */
    override fun unbindViewModel() {
        Timber.d("${ProfileView::class.java.simpleName}", "unbindViewModel")
        dialog?.dismiss()

        disposable?.dispose()
    }

    /**
     * Builds and shows the SMS confirmation dialog. The left button cancels and the right button
     * confirms the switch's current state.
     */
    private fun showSmsDialog(): CommonDialog {
        val dialog = CommonDialog.Builder(context).apply {
            setTitleString(context.getString(R.string.sms_dialog_title))
            setMessageString(context.getString(R.string.sms_dialog_message))
            setLeftBtnStringRes(R.string.sms_dialog_negative)
            setRightBtnStringRes(R.string.sms_dialog_positive)
        }.build()

        // Blocks dismissal by outside taps, so the dialog closes only through its buttons or the
        // view model's dialog stream.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setDialogListener(object : CommonDialog.DialogClickListener {
            override fun onLeftButtonClick() {
                // Switch was toggled prior to showing dialog, turn it off
                smsNotificationsSwitch.isChecked = !smsNotificationsSwitch.isChecked
            }

            override fun onRightButtonClick() {
                // Switch was toggled prior to showing dialog, ask API update
                // after user confirms their choice
                settingsViewModel.updateSMSNotificationStatus(smsNotificationsSwitch.isChecked)
            }
        })

        dialog.show()

        // Watch for the loading state from the VM while the dialog is open
        val disposable = settingsViewModel.subscribeForDialogLoadingSubject()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ isLoading ->
                if (isLoading) {
                    // While a request is in flight, the left button stops responding and the right
                    // button shows its spinner. This keeps the user from cancelling mid-request.
                    dialog.findViewById<FrameLayout>(R.id.leftButton)?.isClickable = false
                    dialog.showRightBtnLoading()
                } else {
                    dialog.findViewById<FrameLayout>(R.id.leftButton)?.isClickable = true
                    dialog.hideRightBtnLoading()
                }
            }, { e ->
                Timber.e(e, "Failed to update loading state.")
            })
        // This subscription is separate from the class CompositeDisposable and lives only as long
        // as the dialog is open.
        dialog.setOnDismissListener {
            disposable.dispose()
        }
        return dialog
    }

    /**
     * Writes the switch first, which can trigger the switch listener. It then fills the name and
     * email fields.
     */
    fun updateUiForUserInfo(userInfo: User) {
        // Update the switch
        smsNotificationsSwitch.isChecked = userInfo.isSMSNotificationsEnabled
        // The colored placeholder appears only when both names are empty.
        if (TextUtils.isEmpty(userInfo.firstName) && TextUtils.isEmpty(userInfo.lastName)){
            userName.setText(HtmlCompat.fromHtml("<font color='#00B3E3'>Tap here add your name!</font>", HtmlCompat.FROM_HTML_MODE_COMPACT))
        } else {
            // If only one name is empty, the result keeps the space. For example, a first name
            // with an empty last name shows the first name followed by a trailing space.
            userName.setText("${userInfo.firstName} ${userInfo.lastName}")
        }

        // Update remaining info
        if(TextUtils.isEmpty(userInfo.email)){
            // With no email there is nothing to verify, so the verification text is hidden along
            // with showing the red placeholder.
            emailAddress.setText(HtmlCompat.fromHtml("<font color=\'#BF3A31\'>Tap Update to add email</font>", HtmlCompat.FROM_HTML_MODE_COMPACT))
            emailVerificationErrorText.visibility = View.GONE
        } else {
            emailAddress.setText(userInfo.email)
            // The verification warning shows only for a non-empty, unverified email. Tapping it
            // resends the verification email.
            if (userInfo.isEmailVerified){
                emailVerificationErrorText.visibility = View.GONE
            } else {
                emailVerificationErrorText.visibility = View.VISIBLE
            }
        }
    }
}
