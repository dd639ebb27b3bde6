/*
 * Shows a promo-code screen that lets the user apply a code or skip it, handing both actions to
 * the shared AuthViewModel together with the navigation flag read from the hosting Activity's
 * intent. Inflation builds the layout, the AuthNavigator and the click handlers. bindViewModel
 * then subscribes to the view model's loading and message streams and binds the navigator, and
 * unbindViewModel disposes those subscriptions and unbinds the navigator. Both bind and unbind
 * need onFinishInflate to have run first, because the navigator is only created there.
 */
package com.velbero.ui.account.views

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatEditText
import com.velbero.R
import com.velbero.di.Dependencies
import com.velbero.extensions.addTo
import com.velbero.providers.Navigator
import com.velbero.ui.account.navigator.AuthNavigator
import com.velbero.ui.common.views.ReactiveView
import com.velbero.ui.common.widgets.SherpaButton
import com.velbero.utilities.Errors
import com.velbero.utilities.providers.ContextProvider
import com.velbero.viewmodels.AuthViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

class PromoCodeView : LinearLayout, ReactiveView {

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Obtained while the view is being constructed, so it already exists when setUpView passes it
     * to the AuthNavigator.
     */
    private var authViewModel: AuthViewModel = Dependencies.get().obtain(AuthViewModel::class)

    /**
     * Assigned in setUpView; bindViewModel and unbindViewModel both use it, so calling either
     * before inflation finishes throws UninitializedPropertyAccessException.
     */
    lateinit var navigator: AuthNavigator

    /**
     * Stays null until the first bind; each bind creates a new instance, so a view rebound after
     * unbind starts with fresh subscriptions.
     */
    private var compositeDisposable: CompositeDisposable? = null


    override fun onFinishInflate() {
        super.onFinishInflate()
        setUpView()
    }

    override fun bindViewModel() {
        compositeDisposable = CompositeDisposable()
        compositeDisposable?.apply {
            // Work is subscribed on the computation scheduler but observed on the main thread, so
            // the apply button's loading state is updated on the UI thread.
            authViewModel.subscribeForLoading()
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            { isLoading -> updateLoadingIndicator(findViewById<SherpaButton>(R.id.applyButton), isLoading) },
                            { error -> Timber.e(error, "Failed to update loading indicator.") }
                    )
                    .addTo(compositeDisposable!!)
            // Each message from the view model is passed to Errors.showGenericError together with
            // this view.
            authViewModel.subscribeForMessages()
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            { message -> Errors.showGenericError(this@PromoCodeView, message) },
                            { error -> Timber.e(error, "Failed to update message to user.") }
                    )
                    .addTo(compositeDisposable!!)
        }
        navigator.bindViewModel()
    }

    override fun unbindViewModel() {
        // Before any bind the field is null, so this call does nothing.
        compositeDisposable?.dispose()
        navigator.unbindViewModel()
    }

    private fun setUpView() {
        inflate(context, R.layout.view_promo_code, this)

        val contextProvider = Dependencies.get().obtain(ContextProvider::class)
        // The context is cast to Activity here and in both click handlers, so this view must be
        // hosted by an Activity.
        navigator = AuthNavigator(contextProvider, Navigator(context as Activity), authViewModel)

        findViewById<SherpaButton>(R.id.skipButton).setOnClickListener {
            val bundle = (context as Activity).intent.extras
            // The launching intent must carry extras; a missing PARAM_NAVIGATION key reads as 0,
            // which falls to the else branch and so leads to the profile.
            val flag = bundle?.getInt(AuthNavigator.PARAM_NAVIGATION, 0)!!

            // The navigation flag of the launching intent decides where skipping leads
            when(flag) {
                2 -> {
                    Timber.d(PromoCodeView::class.java.simpleName, "Navigate to Cart")
                    authViewModel.navigationToCart()
                }
                4 -> {
                    Timber.d(PromoCodeView::class.java.simpleName, "Navigate to More")
                    authViewModel.navigateToMore()
                }
                else -> {
                    Timber.d(PromoCodeView::class.java.simpleName, "Navigate to Profile")
                    authViewModel.navigateToProfile()
                }
            }
        }

        findViewById<SherpaButton>(R.id.applyButton).setOnClickListener {
            // The text is sent as typed, with no trimming or empty check here, so an empty field
            // sends an empty string.
            val promoEntry: String = findViewById<AppCompatEditText>(R.id.promoCodeInput).text.toString()
            val bundle = (context as Activity).intent.extras
            val flag = bundle?.getInt(AuthNavigator.PARAM_NAVIGATION, 0)!!

            authViewModel.applyPromoCode(promoEntry, flag)
        }
    }
}
