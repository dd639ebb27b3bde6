/*
 * Collects an email address so a guest can complete a profile, and switches among the email form,
 * a loading spinner and a connection-error overlay with a retry button. onFinishInflate inflates
 * the layout, gets the AuthViewModel from Dependencies and wires the buttons. bindViewModel
 * subscribes to the view model's streams and observes them on the main thread. Control passes from
 * a Next or retry click to completeProfileAsGuest, then from a verified profile completion to
 * checkInAfterGuest, then from a check-in response with full access to navigateToPromoCode. Every
 * subscription goes into one CompositeDisposable that unbindViewModel disposes, and binding must
 * come after inflation because the view model is set only then.
 */
package com.velbero.ui.account.views

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.velbero.R
import com.velbero.di.Dependencies
import com.velbero.extensions.addTo
import com.velbero.service.response.CheckInResponse
import com.velbero.service.response.ProfileCompletionResponse
import com.velbero.ui.account.navigator.AuthNavigator
import com.velbero.ui.common.views.ReactiveView
import com.velbero.ui.common.widgets.SherpaButton
import com.velbero.utilities.Errors
import com.velbero.viewmodels.AuthViewModel
import com.google.android.material.textfield.TextInputEditText
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

/**
 * Views made in code and views inflated from XML both reach onFinishInflate, where the layout and
 * view model are set up. bindViewModel and unbindViewModel are expected to be called in pairs.
 */
class EnterEmailView : FrameLayout, ReactiveView {
    /**
     * Assigned in init during onFinishInflate. Reading it earlier, for example from bindViewModel
     * before inflation finishes, throws UninitializedPropertyAccessException.
     */
    private lateinit var authViewModel: AuthViewModel
    /**
     * Stays null until the first bindViewModel. The `!!` uses in that method hold because the
     * field is assigned at its start.
     */
    private var compositeDisposable: CompositeDisposable? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onFinishInflate() {
        super.onFinishInflate()
        // The layout becomes this view's children. This must run before init and bindViews,
        // because bindViews and every subscription look up those children with findViewById.
        inflate(context, R.layout.view_enter_email, this)
        init()
        bindViews()
    }

    override fun bindViewModel() {
        // A new container is made on each bind. In RxJava a disposable added to an already
        // disposed CompositeDisposable is disposed at once, so the one left from the last unbind
        // cannot be reused.
        compositeDisposable = CompositeDisposable()

        // On true, the overlay with the spinner replaces the form. On false, the form comes back
        // and the error label is hidden unconditionally, unlike showFormUnlessConnectionError,
        // which keeps a visible error.
        authViewModel.completeProfileLoadingNavRequestSubject()
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ isLoading: Boolean ->
                run {
                    if (isLoading) {
                        findViewById<FrameLayout>(R.id.loading_content).visibility = VISIBLE
                        findViewById<View>(R.id.progress).visibility = VISIBLE
                        findViewById<SherpaButton>(R.id.refresh).visibility = GONE
                        findViewById<ConstraintLayout>(R.id.email_content).visibility = GONE
                        findViewById<TextView>(R.id.error_connect).visibility = GONE
                    } else {
                        findViewById<FrameLayout>(R.id.loading_content).visibility = GONE
                        findViewById<View>(R.id.progress).visibility = GONE
                        findViewById<ConstraintLayout>(R.id.email_content).visibility = VISIBLE
                        findViewById<TextView>(R.id.error_connect).visibility = GONE
                        findViewById<SherpaButton>(R.id.refresh).visibility = GONE
                    }
                }
            }, { throwable: Throwable -> Timber.e(throwable, "Failed to update loading indicator.") })
            .addTo(compositeDisposable!!)

        // On false, both the overlay and any connection error are cleared and the form is shown.
        authViewModel.completeProfileErrorNavRequestSubject()
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ isError: Boolean ->
                run {
                    // True means the profile completion failed: the overlay shows the connection
                    // error and retry button in place of the spinner.
                    if (isError) {
                        showConnectionError()
                    } else {
                        findViewById<FrameLayout>(R.id.loading_content).visibility = GONE
                        findViewById<ConstraintLayout>(R.id.email_content).visibility = VISIBLE
                        findViewById<SherpaButton>(R.id.refresh).visibility = GONE
                        findViewById<TextView>(R.id.error_connect).visibility = GONE
                        findViewById<View>(R.id.progress).visibility = GONE
                    }
                }
            }, { throwable: Throwable -> Timber.e(throwable, "Failed to update loading indicator.") })
            .addTo(compositeDisposable!!)

        // Only a verified completion moves on to check-in. An unverified response changes nothing
        // in this view.
        authViewModel.completeProfileNavRequestSubject().subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ it: ProfileCompletionResponse ->
                run {
                    if (it.verified) {
                        authViewModel.checkInAfterGuest()
                    }
                }
            }, { throwable: Throwable -> Timber.e(throwable, "Failed to update loading indicator.") })
            .addTo(compositeDisposable!!)

        authViewModel.checkInLoadingSubject().subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ isLoading: Boolean ->
                run {
                    // A false value restores the form unless a connection error is being shown.
                    if (isLoading) {
                        findViewById<FrameLayout>(R.id.loading_content).visibility = VISIBLE
                        findViewById<View>(R.id.progress).visibility = VISIBLE
                        findViewById<SherpaButton>(R.id.refresh).visibility = GONE
                        findViewById<ConstraintLayout>(R.id.email_content).visibility = GONE
                        findViewById<TextView>(R.id.error_connect).visibility = GONE
                    } else {
                        showFormUnlessConnectionError()
                    }
                }
            }, { throwable: Throwable -> Timber.e(throwable, "Failed to update loading indicator.") })
            .addTo(compositeDisposable!!)

        // A check-in error shows the connection error and retry button in place of the spinner.
        authViewModel.checkInErrorRequestSubject().subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ isError: Boolean ->
                if (isError) {
                    // A false value leaves the current visibility as it is.
                    showConnectionError()
                }
            }, { throwable: Throwable -> Timber.e(throwable, "Failed to update loading indicator.") })
            .addTo(compositeDisposable!!)

        // A response without full access is ignored here, so the view stays in whatever state the
        // loading and error streams left it.
        authViewModel.checkInResponseSubject().subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ it: CheckInResponse ->
                run {
                    if (it.newSessionHasFullAccess) {
                        // Runs on the main thread; `context` must be an Activity or the cast
                        // throws. Missing extras or an absent key yield 0.
                        authViewModel.navigateToPromoCode(navigation = (context as Activity).intent.extras?.getInt(AuthNavigator.PARAM_NAVIGATION,0) ?: 0)
                    }
                }
            }, { throwable: Throwable -> Timber.e(throwable, "Failed to update loading indicator.") })
            .addTo(compositeDisposable!!)

        authViewModel.subscribeForLoading().subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ isLoading: Boolean ->
                run {
                    // This stream also feeds the button indicator below; here, as with check-in
                    // loading, false restores the form unless a connection error is being shown.
                    if (isLoading) {
                        findViewById<FrameLayout>(R.id.loading_content).visibility = VISIBLE
                        findViewById<View>(R.id.progress).visibility = VISIBLE
                        findViewById<SherpaButton>(R.id.refresh).visibility = GONE
                        findViewById<ConstraintLayout>(R.id.email_content).visibility = GONE
                        findViewById<TextView>(R.id.error_connect).visibility = GONE
                    } else {
                        showFormUnlessConnectionError()
                    }
                }
            }, { throwable: Throwable -> Timber.e(throwable, "Failed to update loading indicator.") })
            .addTo(compositeDisposable!!)

        // A second subscription to the same loading stream passes each value to the Next button.
        // It runs independently of the overlay handling above.
        authViewModel.subscribeForLoading()
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ isLoading: Boolean ->
                run {
                    updateLoadingIndicator(findViewById<SherpaButton>(R.id.nextButton), isLoading)
                    updateLoadingIndicator(findViewById<SherpaButton>(R.id.nextButton), isLoading)
                }
            }, { throwable: Throwable -> Timber.e(throwable, "Failed to update loading indicator.") })
            .addTo(compositeDisposable!!)

        authViewModel.subscribeForMessages().subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ message: String ->
                run {
                    // The message is shown through Errors.showGenericError with this view passed
                    // in, so it appears for as long as the view is bound.
                    Errors.showGenericError(this, message)
                }
            }, { throwable: Throwable -> Timber.e(throwable, "Failed to update message to user.") })
            .addTo(compositeDisposable!!)

        // The success handlers on this stream and the next one do nothing. The only effect of
        // these subscriptions here is that errors on the streams are logged.
        authViewModel.subscribeForSignInNavRequest().subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ }, { throwable: Throwable -> Timber.e(throwable, "Failed to update ui for sign in.") })
            .addTo(compositeDisposable!!)

        authViewModel.subscribeForEnterEmailUiUpdateRequest().subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ }, { throwable: Throwable -> Timber.e(throwable, "Failed to update ui for enter email.") })
            .addTo(compositeDisposable!!)
    }

    override fun unbindViewModel() {
        // Stops every callback above. The field keeps pointing at the disposed container until the
        // next bind replaces it, and calling this before any bind does nothing.
        compositeDisposable?.dispose()
    }

    /**
     * The overlay shows the connection error and the retry button in place of the spinner and the
     * form.
     */
    private fun showConnectionError() {
        findViewById<FrameLayout>(R.id.loading_content).visibility = VISIBLE
        findViewById<ConstraintLayout>(R.id.email_content).visibility = GONE
        findViewById<SherpaButton>(R.id.refresh).visibility = VISIBLE
        findViewById<TextView>(R.id.error_connect).visibility = VISIBLE
        findViewById<View>(R.id.progress).visibility = GONE
    }

    /**
     * When loading ends the form returns, unless a connection error is being shown.
     */
    private fun showFormUnlessConnectionError() {
        // The error label's visibility acts as the state flag. For example, a check-in error sets
        // it to VISIBLE, and a later check-in loading false then leaves the overlay and retry
        // button in place. Only the profile-completion streams, or a new loading true, clear it.
        if (findViewById<TextView>(R.id.error_connect).visibility != VISIBLE) {
            findViewById<FrameLayout>(R.id.loading_content).visibility = GONE
            findViewById<View>(R.id.progress).visibility = GONE
            findViewById<ConstraintLayout>(R.id.email_content).visibility = VISIBLE
            findViewById<SherpaButton>(R.id.refresh).visibility = GONE
        }
    }

    private fun init() {
        // The view model comes from the Dependencies lookup rather than a constructor argument, so
        // all three constructors end with the same kind of setup.
        authViewModel =
            Dependencies.get().obtain(AuthViewModel::class)
    }

    private fun bindViews() {
        // The field's text is sent exactly as typed, without trimming, so an empty field still
        // calls completeProfileAsGuest with an empty string.
        findViewById<View>(R.id.nextButton).setOnClickListener {
            authViewModel.completeProfileAsGuest(findViewById<TextInputEditText>(R.id.emailEditText).text.toString())
        }
        findViewById<View>(R.id.refresh).setOnClickListener {
            // Retry repeats the same call with the current field text. After it, the loading
            // stream hides the error overlay and shows the spinner.
            authViewModel.completeProfileAsGuest(findViewById<TextInputEditText>(R.id.emailEditText).text.toString())
        }
        findViewById<View>(R.id.cancel).setOnClickListener {
            // Like the check-in handler, this needs an Activity context; missing extras yield 0.
            authViewModel.backToEnterEmail(navigation = (context as Activity).intent.extras?.getInt(AuthNavigator.PARAM_NAVIGATION,0) ?: 0)
        }

        // Missing extras are tolerated here, as in the navigation calls above.
        val extrasBundle: Bundle? =  (context as Activity).intent.extras
        if(extrasBundle != null) {
            // TextUtils.isEmpty treats null and "" alike, so the label changes only for a
            // non-empty name. For example, PARAM_NAME "Guest" gives the text "for Guest", while no
            // name leaves the layout's text.
            if(!TextUtils.isEmpty(extrasBundle.getString(AuthNavigator.PARAM_NAME))) {
                findViewById<TextView>(R.id.lb_name).text = "for ${extrasBundle.getString(AuthNavigator.PARAM_NAME)}"
            }
        }
    }
}
