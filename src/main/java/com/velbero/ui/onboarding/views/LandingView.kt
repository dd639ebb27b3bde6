/*
 * Implements the landing screen. Once inflated, it fetches AuthViewModel, inflates view_landing
 * into itself, shows a version label and sends a sign-up request when the start button is tapped.
 * While bound, it shows the view model's loading state on the start button and shows each message
 * as a generic error, then asks the view model to check in. Both subscriptions sit in
 * compositeDisposable, which unbindViewModel disposes.
 */
package com.velbero.ui.onboarding.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.velbero.R
import com.velbero.di.Dependencies
import com.velbero.extensions.addTo
import com.velbero.extensions.getString
import com.velbero.ui.common.views.ReactiveView
import com.velbero.ui.common.widgets.SherpaButton
import com.velbero.utilities.Errors
import com.velbero.viewmodels.AuthViewModel

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import timber.log.Timber

class LandingView : FrameLayout, ReactiveView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    protected lateinit var authViewModel: AuthViewModel

    private var compositeDisposable: CompositeDisposable? = null

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Obtained before setUpView runs, which is the reverse of the order in BaseTourPageView.
        authViewModel = Dependencies.get().obtain(AuthViewModel::class)
        setUpView()
    }

    private fun setUpView() {
        // Inflates into this FrameLayout, so the findViewById calls below search the newly added
        // children.
        View.inflate(context, R.layout.view_landing, this)
        findViewById<TextView>(R.id.version).text = "${getString(R.string.version)} 4.2.3 (build 104)"
        findViewById<SherpaButton>(R.id.startButton).setOnClickListener { requestSignUp() }
        Timber.d(LandingView::class.java.simpleName, "on Landing View")
    }

    private fun requestSignUp() {
        authViewModel.requestSignUp()
    }

    override fun bindViewModel() {
        // A new container per bind, since a disposed one would discard later subscriptions.
        compositeDisposable = CompositeDisposable()

        // Work is subscribed on the computation scheduler and results are delivered on the main
        // thread, because the handlers update views; errors are only logged, so a failing stream
        // stops without crashing the app.
        authViewModel
            .subscribeForLoading()
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ isLoading ->
                updateLoadingIndicator(findViewById<SherpaButton>(R.id.startButton), isLoading)
            }, { error ->
                Timber.e(error, "Failed to update loading indicator.")
            })
            .addTo(compositeDisposable)

        authViewModel
            .subscribeForMessages()
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ message -> Errors.showGenericError(this, message) }, { error ->
                Timber.e(error, "Failed to update message to user.")
            })
            .addTo(compositeDisposable)

        // Runs after both subscriptions exist, so loading state or messages it emits reach this
        // view.
        authViewModel.checkIn(false)
    }

    override fun unbindViewModel() {
        compositeDisposable?.dispose()
    }

}
