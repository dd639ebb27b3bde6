/*
 * Shows the forgot-password step where the emailed code is entered in a PIN field and checked.
 * After inflation, Continue sends the entered code to the AuthViewModel, and the toolbar arrow
 * forwards back navigation to it. While bound, the view model's loading state drives the Continue
 * button's indicator and its messages appear as errors, with results delivered on the main thread.
 * bindViewModel relies on views inflated in onFinishInflate, and unbindViewModel disposes what the
 * latest bind created.
 */
package com.velbero.ui.account.views

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import com.alimuzaffar.lib.pin.PinEntryEditText
import com.velbero.R
import com.velbero.di.Dependencies
import com.velbero.extensions.addTo
import com.velbero.ui.common.views.ReactiveView
import com.velbero.ui.common.widgets.SherpaButton
import com.velbero.utilities.Errors
import com.velbero.viewmodels.AuthViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

class FPVerifyEmailView : LinearLayout, ReactiveView {

    // region: variables
    private var compositeDisposable: CompositeDisposable? = null
    /**
     * Declared var but only assigned here, from the dependency container at construction.
     */
    private var authViewModel = Dependencies.get().obtain(AuthViewModel::class)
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
        compositeDisposable = CompositeDisposable()

        // Update Loading indicator.
        authViewModel.subscribeForLoading()
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ isLoading: Boolean ->
                findViewById<SherpaButton>(R.id.continueButton).updateLoadingIndicator(isLoading)
            }, {
                Timber.e(it, "Failed to update loading indicator.")
            })
            .addTo(compositeDisposable)

        // Update message to user if any.
        authViewModel.subscribeForMessages()
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ message: String ->
                Errors.showGenericError(this@FPVerifyEmailView, message)
            }, {
                Timber.e(it, "Failed to update message to user.")
            })
            .addTo(compositeDisposable)
    }
    
    override fun unbindViewModel() {
        // The ?. call makes an unbind before any bind a no-op, while the container is still null.
        compositeDisposable?.dispose()
    }
    // endregion
    
    private fun setUpView() {
        inflate(context, R.layout.view_fp_verify_email, this)

        findViewById<SherpaButton>(R.id.continueButton).apply {
            setOnClickListener {
                // The code is read from the PIN field when Continue is pressed, so whatever has
                // been typed by then, even if incomplete, is sent for validation.
                authViewModel.validateForgotPasswordToken(this@FPVerifyEmailView.findViewById<PinEntryEditText>(R.id.codeInput).text.toString())
            }
        }

        // Toolbar
        findViewById<Toolbar>(R.id.toolbar).apply {
            setNavigationOnClickListener {
                authViewModel.homeAsUpClick()
            }
        }
    }
}
