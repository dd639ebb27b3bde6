/*
 * Shows the forgot-password email step: once inflation finishes it inflates its layout, prefills
 * the email field from the AuthViewModel and sends the typed address to it when Next is pressed.
 * While bound, it mirrors the view model's loading state on the Next button and shows its messages
 * as errors. bindViewModel must follow onFinishInflate, since its callbacks look up views that
 * setUpView inflated, and unbindViewModel disposes every subscription made by the latest bind.
 */
package com.velbero.ui.account.views

import android.content.Context
import android.util.AttributeSet
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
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

class FPEnterEmailView : LinearLayout, ReactiveView {

    // region: variables
    private var compositeDisposable: CompositeDisposable? = null
    private val authViewModel = Dependencies.get().obtain(AuthViewModel::class)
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
        // Each bind starts a new container; results are delivered on the main thread because every
        // callback updates views.
        compositeDisposable = CompositeDisposable()

        // Update Loading indicator.
        authViewModel.subscribeForLoading()
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ isLoading: Boolean ->
                findViewById<SherpaButton>(R.id.nextButton).updateLoadingIndicator(isLoading)
            }, {
                Timber.e(it, "Failed to update loading indicator.")
            })
            .addTo(compositeDisposable)

        // Update message to user if any.
        authViewModel.subscribeForMessages()
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ message: String ->
                Errors.showGenericError(this@FPEnterEmailView, message)
            }, {
                Timber.e(it, "Failed to update message to user.")
            })
            .addTo(compositeDisposable)
    }

    override fun unbindViewModel() {
        compositeDisposable?.dispose()
    }
    // endregion

    // region: privates
    private fun setUpView() {
        // Attaches the layout's children to this LinearLayout itself, so the findViewById calls
        // below and in bindViewModel find them.
        inflate(context, R.layout.view_fp_enter_email, this)

        // Email address
        findViewById<EditText>(R.id.emailAddress).apply {
            setText(authViewModel.getEmailAddress())
        }

        // Next button
        findViewById<SherpaButton>(R.id.nextButton).apply {
            setOnClickListener {
                // The field is read at click time, so edits made after the prefill are sent rather
                // than the prefilled value.
                authViewModel.requestForgotPasswordToken(this@FPEnterEmailView.findViewById<EditText>(R.id.emailAddress).text.toString())
            }
        }

        // Toolbar
        findViewById<Toolbar>(R.id.toolbar).apply {
            setNavigationOnClickListener {
                authViewModel.homeAsUpClick()
            }
        }
    }
    // endregion
}
