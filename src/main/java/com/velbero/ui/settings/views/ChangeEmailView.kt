/*
 * Lets the user enter a new email address and submits it, with a first and last name, through the
 * settings view model. onFinishInflate inflates the layout and wires the toolbar and update
 * button. bindViewModel subscribes to four view-model streams, for user info, loading state,
 * messages and email-change results, collecting all of them in one container that unbindViewModel
 * disposes. Each user info emission stores the profile, which the click handler prefers for names
 * over the auth view model's check-in response.
 */
package com.velbero.ui.settings.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import com.velbero.R
import com.velbero.data.User
import com.velbero.di.Dependencies
import com.velbero.extensions.addTo
import com.velbero.service.response.CheckInResponse
import com.velbero.ui.common.views.ReactiveView
import com.velbero.ui.common.widgets.SherpaButton
import com.velbero.utilities.Errors
import com.velbero.viewmodels.AuthViewModel
import com.velbero.viewmodels.SettingsViewModel
import com.rengwuxian.materialedittext.MaterialEditText
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

/**
 * Description: View to change the user's email
 */

class ChangeEmailView : LinearLayout, ReactiveView {

    private val settingsViewModel = Dependencies.get().obtain(SettingsViewModel::class)

    private val authViewModel = Dependencies.get().obtain(AuthViewModel::class)

    private var compositeDisposable: CompositeDisposable? = null

    /** The profile as last shown; its names are current after a name change, the check-in's are not. */
    private var user: User? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onFinishInflate() {
        super.onFinishInflate()
        setUpView()
    }

    private fun setUpView() {
        View.inflate(context, R.layout.view_change_email, this)
        findViewById<Toolbar>(R.id.toolbar)
            .setNavigationOnClickListener { settingsViewModel.onUpNavigationClicked() }

        // Both names come from the profile last shown, else from the check-in response, and the
        // double-bang throws on click if neither has them.
        findViewById<SherpaButton>(R.id.updateButton).setOnClickListener {
            // Read at click time rather than at setup, so it reflects whatever the auth view model
            // holds when the button is pressed.
            val checkInResponse: CheckInResponse? = authViewModel.getCheckInResponse()
            // The third argument is the raw text of the newEmailAddress field at the moment of the
            // click.
            settingsViewModel.updateUserEmail(
                user?.firstName ?: checkInResponse?.firstName!!,
                user?.lastName ?: checkInResponse?.lastName!!,
                findViewById<MaterialEditText>(R.id.newEmailAddress).text.toString()
            )
        }
    }

    override fun bindViewModel() {
        // A fresh container on each bind matters because a disposed CompositeDisposable
        // immediately disposes anything later added to it, so reusing the old one after unbind
        // would cancel these subscriptions.
        compositeDisposable = CompositeDisposable()

        // Subscribes on the io scheduler and delivers on the main thread, since the handler writes
        // to views.
        settingsViewModel.subscribeForUserInfoUpdates()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    updateUiForUserInfo(it)
                },
                {
                    Timber.e(it, "Failed to update user info.")
                }
            )
            .addTo(compositeDisposable!!)

        // Each loading value is passed, together with the update button, to
        // updateLoadingIndicator.
        settingsViewModel.subscribeForLoading()
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    updateLoadingIndicator(findViewById<SherpaButton>(R.id.updateButton), it)
                },
                {
                    Timber.e(it, "Failed to update loading status.")
                }
            )
            .addTo(compositeDisposable!!)

        // Each emitted message goes to Errors.showGenericError along with this view.
        settingsViewModel.subscribeForMessages()
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { Errors.showGenericError(this, it) },
                { Timber.e(it, "Failed to update message to user.") }
            )
            .addTo(compositeDisposable!!)

        // Each emission opens a dialog with the change_email_dialog_message text, and its callback
        // tells the view model the dialog was dismissed.
        settingsViewModel.subscribeForChangeEmail()
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    showConfirmationDialog(context, R.string.change_email_dialog_message) {
                        settingsViewModel.onConfirmationDialogDismissed()
                    }
                },
                { Timber.e(it, "Failed to update message to user.") }
            )
            .addTo(compositeDisposable!!)
    }

    /**
     * Disposing ends all four subscriptions at once; the ?. covers an unbind with no earlier bind.
     */
    override fun unbindViewModel() {
        compositeDisposable?.dispose()
    }

    /**
     * Keeps the whole profile for the click handler's name lookup, but writes only its email into
     * the emailAddress field.
     */
    private fun updateUiForUserInfo(user: User) {
        this.user = user
        findViewById<MaterialEditText>(R.id.emailAddress).setText(user.email)
    }

}
