/*
 * Collects a first and last name during sign-up and forwards them to the shared AuthViewModel for
 * validation, along with the navigation flag from the hosting Activity's intent. Inflation adds
 * the layout and wires the toolbar, next and cancel handlers. Binding subscribes to the view
 * model's message stream and shows each message, and unbinding disposes that subscription. No
 * loading state is observed here.
 */
package com.velbero.ui.account.views

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import com.velbero.R
import com.velbero.di.Dependencies
import com.velbero.extensions.addTo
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

class SignUpNameView : LinearLayout, ReactiveView {

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private var compositeDisposable: CompositeDisposable? = null

    /**
     * Assigned in setUpView, so bindViewModel must run after onFinishInflate or it throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var authViewModel : AuthViewModel

    override fun onFinishInflate() {
        super.onFinishInflate()
        // The layout has to be inflated before setUpView, because the findViewById calls there
        // would not find children that have not been added yet.
        inflate(context, R.layout.view_sign_up_name, this)
        setUpView()
    }

    private fun setUpView() {
        authViewModel = Dependencies.get().obtain(AuthViewModel::class)

        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            authViewModel.homeAsUpClick()
        }
        findViewById<SherpaButton>(R.id.nextButton).setOnClickListener {
            // Both names are read exactly as typed when the button is pressed, with no trimming.
            val firstName: String = findViewById<TextInputEditText>(R.id.firstName).text.toString()
            val lastName: String = findViewById<TextInputEditText>(R.id.lastName).text.toString()

            val bundle = (context as Activity).intent.extras
            // The hosting intent must carry extras; a missing PARAM_NAVIGATION key reads as 0, and
            // the flag goes unchanged to validateName.
            val flag = bundle?.getInt(AuthNavigator.PARAM_NAVIGATION, 0)!!

            authViewModel.validateName(firstName, lastName, flag)
        }
        findViewById<SherpaButton>(R.id.cancel).setOnClickListener {
            val bundle = (context as Activity).intent.extras
            val flag = bundle?.getInt(AuthNavigator.PARAM_NAVIGATION, 0)!!

            // The navigation flag of the launching intent decides where cancelling leads
            when(flag) {
                // Flag 2 leads to the cart and 4 to More; every other value, including 0 from a
                // missing key, leads to the profile. This is the same mapping that PromoCodeView's
                // skip button uses.
                2 -> {
                    authViewModel.navigationToCart()
                }
                4 -> {
                    authViewModel.navigateToMore()
                }
                else -> {
                    authViewModel.navigateToProfile()
                }
            }
        }
    }

    override fun bindViewModel() {
        // A new disposable is created on every bind, so rebinding after unbind starts fresh.
        compositeDisposable = CompositeDisposable()
        // Subscribed here, not in setUpView: the disposable only exists once bound.
        authViewModel.subscribeForMessages()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { message -> Errors.showGenericError(this@SignUpNameView, message) },
                        { error -> Timber.e(error, "Failed to update message to user.") }
                ).addTo(compositeDisposable!!)
    }

    override fun unbindViewModel() {
        // Does nothing if the view was never bound.
        compositeDisposable?.dispose()
    }
}
