/*
 * Handles the password step of sign-up. The create-account button sends the entered password and
 * the navigation flag from the hosting Activity's intent to the shared AuthViewModel, and the
 * toolbar and the terms text forward their clicks to it. The view model is obtained and the layout
 * built in onFinishInflate. bindViewModel then ties the view model's loading state to the
 * create-account button and shows its messages, and unbindViewModel disposes both subscriptions.
 */
package com.velbero.ui.account.views

import android.app.Activity
import android.content.Context
import android.text.Html
import android.util.AttributeSet
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.velbero.R
import com.velbero.di.Dependencies
import com.velbero.extensions.addTo
import com.velbero.extensions.getString
import com.velbero.ui.account.navigator.AuthNavigator
import com.velbero.ui.common.views.ReactiveView
import com.velbero.ui.common.widgets.SherpaButton
import com.velbero.utilities.Errors
import com.velbero.viewmodels.AuthViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

class SignUpPasswordView : LinearLayout, ReactiveView {

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private lateinit var authViewModel: AuthViewModel

    private var compositeDisposable: CompositeDisposable? = null

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Fetched before setupView so the click handlers and the later bind find it already
        // assigned.
        authViewModel = Dependencies.get().obtain(AuthViewModel::class)
        setupView()
    }

    private fun setupView() {
        inflate(context, R.layout.view_sign_up_password, this)

        findViewById<TextView>(R.id.terms).apply {
            // The agree_terms resource holds markup that Html.fromHtml turns into styled text; the
            // whole TextView then gets a single click listener that calls termsClick.
            text = Html.fromHtml(this@SignUpPasswordView.getString(R.string.agree_terms))
        }

        findViewById<SherpaButton>(R.id.createAccount).setOnClickListener {
            // The password is read as typed with no check here, so an empty field sends an empty
            // string.
            val password: String = findViewById<EditText>(R.id.password).text.toString()

            val bundle = (context as Activity).intent.extras
            // The hosting intent must carry extras; a missing PARAM_NAVIGATION key gives 0, which
            // is passed on unchanged.
            val flag = bundle?.getInt(AuthNavigator.PARAM_NAVIGATION, 0)!!

            authViewModel.signupPassword(password, flag)
        }
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            authViewModel.homeAsUpClick()
        }
        findViewById<TextView>(R.id.terms).setOnClickListener {
            authViewModel.termsClick()
        }
    }

    override fun bindViewModel() {
        compositeDisposable = CompositeDisposable()
        compositeDisposable?.apply {
            // Loading updates are observed on the main thread because they change the
            // create-account button.
            authViewModel.subscribeForLoading()
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            { isLoading -> updateLoadingIndicator(findViewById<SherpaButton>(R.id.createAccount), isLoading) },
                            { error -> Timber.e(error, "Failed to update loading indicator.") }
                    )
                    .addTo(compositeDisposable!!)
            // Messages use the same threading and are passed to Errors.showGenericError together
            // with this view.
            authViewModel.subscribeForMessages()
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            { message -> Errors.showGenericError(this@SignUpPasswordView, message) },
                            { error -> Timber.e(error, "Failed to update message to user.") }
                    )
                    .addTo(compositeDisposable!!)
        }
    }

    override fun unbindViewModel() {
        // Before the first bind the field is null and this does nothing; a later bind creates a
        // new disposable.
        compositeDisposable?.dispose()
    }
}
