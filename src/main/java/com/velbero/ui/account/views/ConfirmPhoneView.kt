/*
 * Implements the phone-code confirmation screen as a LinearLayout that inflates its own content,
 * reads navigation parameters from the hosting Activity's intent extras, and wires its buttons to
 * AuthViewModel actions. Through ReactiveView, bindViewModel subscribes to the view model's
 * streams and switches between the content, loading and connection-error panels, and
 * unbindViewModel disposes those subscriptions. A confirmed code triggers a check-in, and the
 * check-in response picks the next screen from the navigation extra. The refresh button's tag
 * records which request failed last, so one button can retry either request. bindViewModel depends
 * on the lateinit fields that onFinishInflate sets.
 */
package com.velbero.ui.account.views

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.text.HtmlCompat
import com.alimuzaffar.lib.pin.PinEntryEditText
import com.velbero.R
import com.velbero.data.PhoneNav
import com.velbero.di.Dependencies
import com.velbero.extensions.addTo
import com.velbero.providers.Navigator
import com.velbero.ui.account.navigator.AuthNavigator
import com.velbero.ui.account.navigator.AuthNavigator.Companion.PARAM_NAME
import com.velbero.ui.account.navigator.AuthNavigator.Companion.PARAM_NAVIGATION
import com.velbero.ui.account.navigator.AuthNavigator.Companion.PARAM_PHONE_NUMBER
import com.velbero.ui.common.views.ReactiveView
import com.velbero.ui.common.widgets.SherpaButton
import com.velbero.utilities.Errors
import com.velbero.utilities.providers.ContextProvider
import com.velbero.viewmodels.AuthViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

class ConfirmPhoneView : LinearLayout, ReactiveView {

    private lateinit var authViewModel: AuthViewModel
    private lateinit var authNavigator: AuthNavigator
    /**
     * Nullable and recreated on every bindViewModel, so a rebind after unbind gets a fresh
     * container; calling unbind before any bind does nothing because of the safe call.
     */
    private var compositeDisposable: CompositeDisposable? = null

    /**
     * Needed for programmatically adding to view hierarchy.
     */
    constructor(context: Context) : super(context)

    /**
     * Needed for adding to a view hierarchy from an XML layout file.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    /**
     * Needed for adding to a view hierarchy from an XML layout file with styles.
     */
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * The host context must be an Activity, since it is cast to one here and in most handlers; any
     * other context throws ClassCastException.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        val dependencies = Dependencies.get()
        authViewModel = dependencies.obtain(AuthViewModel::class)
        // The navigator shares this view's AuthViewModel, and its bindViewModel and
        // unbindViewModel are called from this view's methods of the same name, so the two stay
        // paired.
        authNavigator = AuthNavigator(
            dependencies.obtain(ContextProvider::class),
            Navigator(context as Activity), authViewModel)

        // Runs after the dependencies are assigned, because the listeners registered in setUpView
        // call into authViewModel.
        setUpView()
    }

    private fun setUpView() {
        val viewGenerator = LayoutInflater.from(context) as LayoutInflater
        // Passing this as the root attaches the layout's children to this view, so every later
        // findViewById call searches the inflated layout.
        viewGenerator.inflate(R.layout.view_confirm_phone, this)

        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { authViewModel.homeAsUpClick() }

        val code = findViewById<PinEntryEditText>(R.id.codeInput)
        code.requestFocus()
        // Built once and captured by both the resend and the back listeners, so both use the
        // values read here. The intent must carry extras, because each read uses !!; missing keys
        // fall back to 0 or an empty string.
        val nav = PhoneNav()
        nav.forceResend = false
        nav.navigation =
            (context as Activity).intent.extras!!.getInt(
                PARAM_NAVIGATION, 0)

        nav.phoneNumber =
            (context as Activity).intent.extras!!.getString(
                PARAM_PHONE_NUMBER, "")

        nav.country =
            (context as Activity).intent.extras!!.getString(
                PARAM_NAME, "")

        // With a phoneNumber extra of "555 0100", the text ends "sent to your 555 0100"; without
        // that extra it ends "sent to your ".
        val phoneMessage = String.format("Enter the 4-digit code that was \n sent to your %s",nav.phoneNumber )
        findViewById<TextView>(R.id.code_message).setText(phoneMessage)

        // Read from its own "forceResend" extra key, separate from nav.forceResend, which stays
        // false.
        val isForceResend = (context as Activity).intent.extras!!.getBoolean("forceResend", false)

        if(isForceResend) {
            authViewModel.resendCode(nav)
        }

        findViewById<SherpaButton>(R.id.resendCodeButton).setOnClickListener {
            authViewModel.resendCode(nav)
        }

        // Back returns to the phone input; only navigation 2 skips refreshing the check-in response
        findViewById<ImageView>(R.id.back).setOnClickListener {

            // Navigation values 5 and 6 take the same steps as the final else branch, refreshing
            // the check-in response before returning to phone input.
            if ((context as Activity).intent.extras != null && (context as Activity).intent.extras!!.getInt(PARAM_NAVIGATION, 0) == 5) {
                authViewModel.getCheckInResponse()
                authViewModel.navigateToPhoneInputPersistence(nav)
            } else if ((context as Activity).intent.extras != null &&  (context as Activity).intent.extras!!.getInt(PARAM_NAVIGATION, 0) == 6) {
                authViewModel.getCheckInResponse()
                authViewModel.navigateToPhoneInputPersistence(nav)
            } else {
                if((context as Activity).intent.extras!!.getInt(PARAM_NAVIGATION, 0) == 2) {
                    authViewModel.navigateToPhoneInputPersistence(nav)
                } else {
                    authViewModel.getCheckInResponse()
                    authViewModel.navigateToPhoneInputPersistence(nav)
                }
            }
        }

        // Sends whatever is in the pin field at click time; this view does not check its length.
        findViewById<SherpaButton>(R.id.continueButton).setOnClickListener {
            authViewModel.confirmPhoneCode(code.text.toString())
        }

        // The refresh tag tells which request to retry: 1 = code confirmation, 2 = check-in
        findViewById<SherpaButton>(R.id.refresh).setOnClickListener {
            // The tag is an Any compared with a boxed Int, so an unset tag or -1 matches neither
            // branch and the click does nothing. Each branch restores the content panel and clears
            // the tag before retrying, so a second click cannot repeat a stale retry.
            if(it.tag == 1){
                findViewById<ConstraintLayout>(R.id.content).visibility = View.VISIBLE
                findViewById<FrameLayout>(R.id.loading_content).visibility = View.GONE
                findViewById<TextView>(R.id.error_connect).visibility = View.GONE
                findViewById<SherpaButton>(R.id.refresh).visibility = View.GONE
                findViewById<SherpaButton>(R.id.refresh).tag = -1

                authViewModel.confirmPhoneCode(code.text.toString())
            }
            else if(it.tag == 2){
                findViewById<ConstraintLayout>(R.id.content).visibility = View.VISIBLE
                findViewById<FrameLayout>(R.id.loading_content).visibility = View.GONE
                findViewById<TextView>(R.id.error_connect).visibility = View.GONE
                findViewById<SherpaButton>(R.id.refresh).visibility = View.GONE
                findViewById<SherpaButton>(R.id.refresh).tag = -1

                authViewModel.checkInAfterGuest()
            }
        }

        // The HTML markup is parsed into styled, underlined text; clicking the link goes to
        // termsClick.
        findViewById<TextView>(R.id.tc_link).text = HtmlCompat.fromHtml("<font color='#ABABAB'><u>User Agreement and Privacy Policy</u></font>", HtmlCompat.FROM_HTML_MODE_COMPACT)

        findViewById<TextView>(R.id.tc_link).setOnClickListener {
            authViewModel.termsClick()
        }
    }

    override fun bindViewModel() {
        compositeDisposable = CompositeDisposable()

        authNavigator.bindViewModel()
        // Each stream is subscribed on the computation scheduler but observed on the main thread,
        // because every handler touches views. Errors are only logged, and in RxJava an error ends
        // that subscription, so the stream stays silent until the next bind.
        authViewModel.subscribeForLoading()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ isLoading ->
                    val button = findViewById<SherpaButton>(R.id.continueButton)
                    updateLoadingIndicator(button, isLoading)
                }, { throwable -> Timber.e(throwable, "Failed to update loading indicator.") })
                .addTo(compositeDisposable)

        authViewModel.subscribeForMessages()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ message ->  Errors.showGenericError(this, message)
                }, { throwable -> Timber.e(throwable, "Failed to update message to user.") })
                .addTo(compositeDisposable)
        // The emitted flag is named isLoading, but true here means the code was accepted and
        // chains straight into checkInAfterGuest; false is ignored.
        authViewModel.confirmPhoneResponseSubject()
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ isLoading ->
                if(isLoading) {
                    authViewModel.checkInAfterGuest()
                }
            }, { throwable -> Timber.e(throwable, "Failed to update message to user.") })
            .addTo(compositeDisposable)

        // A failed confirmation hides the content, shows the error panel and sets the tag to 1, so
        // refresh resubmits the code currently in the pin field.
        authViewModel.confirmPhoneErrorSubject()
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ isError ->
                if(isError) {
                    findViewById<ConstraintLayout>(R.id.content).visibility = View.GONE
                    findViewById<FrameLayout>(R.id.loading_content).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.error_connect).visibility = View.VISIBLE
                    findViewById<SherpaButton>(R.id.refresh).visibility = View.VISIBLE
                    findViewById<SherpaButton>(R.id.refresh).tag = 1
                }
            }, { throwable -> Timber.e(throwable, "Failed to update loading indicator.") })
            .addTo(compositeDisposable)

        // True hides the content, error text and refresh button and shows the progress view. False
        // hides only the progress view and leaves loading_content visible, so the error or
        // response handler decides what appears next.
        authViewModel.checkInLoadingSubject()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ isLoading ->
                    if(isLoading){
                        findViewById<FrameLayout>(R.id.loading_content).visibility = View.VISIBLE
                        findViewById<View>(R.id.progress).visibility = View.VISIBLE
                        findViewById<SherpaButton>(R.id.refresh).visibility = View.GONE
                        findViewById<ConstraintLayout>(R.id.content).visibility = View.GONE
                        findViewById<TextView>(R.id.error_connect).visibility = View.GONE
                    }
                    else{
                        findViewById<View>(R.id.progress).visibility = View.GONE
                    }
                }, { throwable -> Timber.e(throwable, "Failed to update loading indicator.") })
                .addTo(compositeDisposable)

        // Clearing the tag first means that after any response, refresh does nothing until a new
        // error sets it again.
        authViewModel.checkInResponseSubject()
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ checkInResponse ->
                findViewById<SherpaButton>(R.id.refresh).tag = -1
                // TextUtils.isEmpty is true for both null and "", so a full-access session with no
                // email goes to the sign-up name step, with the navigation extra passed along.
                if(checkInResponse.newSessionHasFullAccess && TextUtils.isEmpty(checkInResponse.email)){
                    val navigation = (context as Activity).intent.extras!!.getInt(PARAM_NAVIGATION, 0)
                    authViewModel.navigateToSignUpName(navigation)
                    Timber.d(ConfirmPhoneView::class.java.simpleName, "LandingView - C1")
                }else{
                    val navigation = (context as Activity).intent.extras!!.getInt(PARAM_NAVIGATION,0)
                    // For example, navigation 2 with a non-empty email goes to the cart, 4 goes to
                    // More, and any other value, including the default 0, goes to the profile.
                    when (navigation) {
                        4 -> {
                            Timber.d(PromoCodeView::class.java.simpleName, "Navigate to More")
                            authViewModel.navigateToMore()
                        }
                        2 -> {
                            Timber.d(PromoCodeView::class.java.simpleName, "Navigate to Cart")
                            authViewModel.navigationToCart()
                        }
                        else -> {
                            Timber.d(PromoCodeView::class.java.simpleName, "Navigate to Profile")
                            authViewModel.navigateToProfile()
                        }
                    }
                    Timber.d(ConfirmPhoneView::class.java.simpleName, "LandingView - C2")
                }
            }, { throwable -> Timber.e(throwable, "Failed to update loading indicator.") })
            .addTo(compositeDisposable)

        // A failed check-in shows the same error panel as a failed confirmation, but sets the tag
        // to 2, so refresh calls checkInAfterGuest instead.
        authViewModel.checkInErrorRequestSubject()
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ isError ->
                if(isError) {
                    findViewById<ConstraintLayout>(R.id.content).visibility = View.GONE
                    findViewById<FrameLayout>(R.id.loading_content).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.error_connect).visibility = View.VISIBLE
                    findViewById<SherpaButton>(R.id.refresh).visibility = View.VISIBLE
                    findViewById<SherpaButton>(R.id.refresh).tag = 2
                }
            }, { throwable -> Timber.e(throwable, "Failed to update loading indicator.") })
            .addTo(compositeDisposable)

        // Only a true value signs the user out; false is ignored.
        authViewModel.subscribeForSignupPhoneInputErrorNavRequestSubject()
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ isError ->
                if (isError) {
                    authViewModel.signOut()
                }
            }, { throwable -> Timber.e(throwable, "Failed to update message to user.") })
            .addTo(compositeDisposable)
    }

    override fun unbindViewModel() {
        // Disposing the container ends every subscription added since the last bind, so handlers
        // stop touching views after unbind.
        compositeDisposable?.dispose()
        authNavigator.unbindViewModel()
    }
}
