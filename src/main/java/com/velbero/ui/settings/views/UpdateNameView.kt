/*
 * Shows a screen for editing the user's first and last name. After its layout inflates, it wires
 * the toolbar and the update button. bindViewModel then subscribes to the SettingsViewModel's user
 * info, message, loading and update-name streams. User info fills the name fields and is kept so
 * the update button can send its e-mail along with the edited names. A successful update shows a
 * confirmation dialog whose dismissal is reported back to the view model, and unbindViewModel
 * disposes all four subscriptions.
 */
package com.velbero.ui.settings.views

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.LinearLayout

import com.velbero.R
import com.velbero.data.User
import com.velbero.di.Dependencies
import com.velbero.extensions.addTo
import com.velbero.ui.common.views.ReactiveView
import com.velbero.utilities.Errors
import com.velbero.viewmodels.AuthViewModel
import com.velbero.viewmodels.SettingsViewModel

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.view_update_name.view.*

import timber.log.Timber

class UpdateNameView : LinearLayout, ReactiveView {
    /**
     * Recreated on each bind, since a disposed CompositeDisposable would dispose any subscription
     * added to it.
     */
    private var compositeDisposable: CompositeDisposable? = null

    internal val settingsViewModel= Dependencies.get().obtain<SettingsViewModel>(SettingsViewModel::class)
    private val authViewModel= Dependencies.get().obtain<AuthViewModel>(AuthViewModel::class)

    /** The profile as last shown; its e-mail is current after an e-mail change, the check-in's is not. */
    private var user: User? = null

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onFinishInflate() {
        super.onFinishInflate()
        setUpView()
    }

    private fun setUpView() {
        // Inflation happens before any synthetic view reference below is touched; toolbar and
        // updateButton do not exist until then.
        inflate(context, R.layout.view_update_name, this)

        toolbar.setNavigationOnClickListener {
            settingsViewModel.onUpNavigationClicked()
        }

        updateButton.setOnClickListener {
            // The email comes from the profile last shown, else from the check-in response; an empty
            // string is sent when that one is missing or blank, so updateUserName never receives null.
            val current = user?.email ?: authViewModel.getCheckInResponse()?.email
            val email: String = if (TextUtils.isEmpty(current)) {
                ""
            } else {
                current.toString()
            }
            // Names are sent exactly as typed, without trimming; for example, a first name of "
            // Ann" keeps its leading space.
            settingsViewModel.updateUserName(firstName.text.toString(), lastName.text.toString(), email)
        }
    }

    override fun bindViewModel() {
        compositeDisposable = CompositeDisposable()

        settingsViewModel.subscribeForUserInfoUpdates()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ user ->
                    updateUiForUserInfo(user)
                }, { e ->
                    Timber.e(e, "Failed to update user info.")
                }).addTo(compositeDisposable!!)

        settingsViewModel.subscribeForMessages()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ message ->
                    Errors.showGenericError(this, message)
                }, { e ->
                    Timber.e(e, "Failed to update message to user.")
                }).addTo(compositeDisposable!!)

        settingsViewModel.subscribeForLoading()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ isLoading ->
                    updateLoadingIndicator(updateButton, isLoading)
                }, { e ->
                    Timber.e(e, "Failed to update loading status.")
                }).addTo(compositeDisposable!!)

        // Only the fact of success is used: the emitted value is ignored, and the dialog's
        // dismissal is forwarded to the view model.
        settingsViewModel.subscribeForUpdateName()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ _ ->
                    showConfirmationDialog(context, R.string.name_updated_message) {
                        settingsViewModel.onConfirmationDialogDismissed()
                    }
                }, { e ->
                    Timber.e(e, "Failed to update name.")
                }).addTo(compositeDisposable!!)
    }

    /**
     * Each emission overwrites whatever the user has typed in both fields and replaces the stored
     * profile used for the e-mail.
     */
    private fun updateUiForUserInfo(user: User) {
        this.user = user
        firstName.setText(user.firstName)
        lastName.setText(user.lastName)
    }


    /**
     * After disposal no update results or messages reach this view until bindViewModel runs again.
     */
    override fun unbindViewModel() {
        compositeDisposable?.dispose()
    }
}
