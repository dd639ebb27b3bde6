/*
 * Shows the step where a new password is entered after the forgot-password code was verified.
 * Inflation wires the toolbar back arrow and the change-password button, which hides the keyboard
 * and hands the typed password to the AuthViewModel. Binding mirrors the loading state on that
 * button and shows messages as errors. When the view model signals a confirmation, binding shows a
 * password-updated dialog whose callback reports back to the view model with the navigation value
 * from the hosting Activity. Subscriptions live in one CompositeDisposable from bind to unbind.
 */
package com.velbero.ui.account.views

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import com.velbero.R
import com.velbero.data.EmailNav
import com.velbero.di.Dependencies
import com.velbero.extensions.addTo
import com.velbero.ui.account.navigator.AuthNavigator
import com.velbero.ui.common.views.ReactiveView
import com.velbero.ui.common.widgets.SherpaButton
import com.velbero.utilities.Errors
import com.velbero.viewmodels.AuthViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

class FPNewPasswordView : FrameLayout, ReactiveView {

    // region: variables
    private var compositeDisposable: CompositeDisposable? = null
    /**
     * Internal rather than private, so code in the same module can reach it.
     */
    internal val authViewModel = Dependencies.get().obtain(AuthViewModel::class)
    // endregion

    // region: constructor
    constructor(context: Context) : super(context)

    constructor(
        context: Context,
        attrs: AttributeSet?
    ) : super(context, attrs)

    constructor(
        context: Context,
        attrs: AttributeSet?, defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr)
    // endregion

    // region: overrides
    override fun onFinishInflate() {
        super.onFinishInflate()
        setUpView()
    }

    override fun bindViewModel() {
        // Every callback below runs on the main thread and looks up views inflated by setUpView,
        // so bind must come after onFinishInflate.
        compositeDisposable = CompositeDisposable()

        // Update Loading indicator.
        authViewModel.subscribeForLoading()
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ isLoading: Boolean ->
                findViewById<SherpaButton>(R.id.changePasswordButton).updateLoadingIndicator(isLoading)
            }, {
                Timber.e(it, "Failed to update loading indicator.")
            })
            .addTo(compositeDisposable)

        // Update message to user if any.
        authViewModel.subscribeForMessages()
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ message: String ->
                Errors.showGenericError(this@FPNewPasswordView, message)
            }, {
                Timber.e(it, "Failed to update message to user.")
            })
            .addTo(compositeDisposable)

        // Show confirmation animation.
        authViewModel.subscribeForConfirmationAnimation()
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // The emitted value is ignored, so every emission shows the password-updated
                // dialog with the callback below.
                showConfirmationDialog(context, R.string.password_updated, {
                    // The navigation value comes from the hosting Activity's intent extras,
                    // defaulting to 0 when the key or the whole extras bundle is absent (the
                    // navigator opens this screen without extras). The cast throws if the view is
                    // not hosted directly in an Activity.
                    authViewModel.onConfirmAnimationReady(
                        EmailNav(
                            navigation = (context as Activity).intent.extras?.getInt(
                                AuthNavigator.PARAM_NAVIGATION,
                                0
                            ) ?: 0
                        )
                    )
                })
            }, {
                Timber.e(it, "Failed to execute confirm animation.")
            })
            .addTo(compositeDisposable)
    }

    override fun unbindViewModel() {
        // Stops all three subscriptions; the container is not cleared, and the next bind replaces
        // it.
        compositeDisposable?.dispose()
    }
    // endregion

    // region: private methods
    private fun setUpView() {
        inflate(context, R.layout.view_fp_new_password, this)

        findViewById<Toolbar>(R.id.toolbar).apply {
            setNavigationOnClickListener {
                authViewModel.homeAsUpClick()
            }
        }

        findViewById<SherpaButton>(R.id.changePasswordButton).apply {
            setOnClickListener {
                // Closes the keyboard first; the password is then read from the field at click
                // time and passed on unchanged.
                hideSoftKeyboard()
                authViewModel.changePassword(this@FPNewPasswordView.findViewById<EditText>(R.id.newPassword).text.toString())
            }
        }
    }

    /**
     * Uses this view's window token, so the keyboard is hidden for whichever field in the window
     * has focus; the flags value 0 requests no special hide behavior.
     */
    private fun hideSoftKeyboard() {
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(windowToken, 0)
    }
    // endregion
}
