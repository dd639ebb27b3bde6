/*
 * Lets the user submit an old and a new password and reacts to what the settings view model
 * reports back. onFinishInflate inflates the layout once and wires the toolbar's up navigation and
 * the button's click to the shared SettingsViewModel. bindViewModel then subscribes to three
 * streams (loading state, password-changed events and user messages), each handled on the main
 * thread and gathered in one CompositeDisposable that unbindViewModel disposes. Binding relies on
 * inflation having happened first, because its handlers look views up by id.
 */
package com.velbero.ui.settings.views

import android.content.Context
import android.util.AttributeSet
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import com.velbero.R
import com.velbero.di.Dependencies
import com.velbero.extensions.addTo
import com.velbero.ui.common.views.ReactiveView
import com.velbero.ui.common.widgets.SherpaButton
import com.velbero.utilities.Errors
import com.velbero.viewmodels.SettingsViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import timber.log.Timber
import android.widget.LinearLayout

class ChangePasswordView : LinearLayout, ReactiveView {
    /**
     * Fetched from the dependency container when the view is constructed; every click handler and
     * subscription below goes through this one instance.
     */
    private val settingsViewModel: SettingsViewModel = Dependencies.get().obtain()
    /**
     * Null until bindViewModel runs, and replaced with a new container on each bind, since a
     * disposed CompositeDisposable immediately disposes anything added to it later.
     */
    private var compositeDisposable: CompositeDisposable? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context, attrs, defStyle
    )

    override fun onFinishInflate() {
        super.onFinishInflate()
        setUpView()
    }

    private fun setUpView() {
        // Attaches the layout's children to this LinearLayout itself, so the findViewById calls
        // below and in bindViewModel resolve against it.
        inflate(context, R.layout.view_change_password, this)

        val toolbar: Toolbar = findViewById(R.id.toolbar)
        val changePasswordButton: SherpaButton = findViewById(R.id.changePasswordButton)
        val oldPasswordEditText: EditText = findViewById(R.id.oldPassword)
        val newPasswordEditText: EditText = findViewById(R.id.newPassword)

        toolbar.setNavigationOnClickListener {
            settingsViewModel.onUpNavigationClicked()
        }
        changePasswordButton.setOnClickListener {
            // Both fields are read at click time, so the text current at the tap is sent; blank
            // fields go through as empty strings.
            settingsViewModel.changePassword(
                oldPasswordEditText.text.toString(),
                newPasswordEditText.text.toString()
            )
        }
    }

    override fun bindViewModel() {
        compositeDisposable = CompositeDisposable()

        settingsViewModel.subscribeForLoading()
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    // Looked up on each emission rather than kept in a field; this works only
                    // because setUpView has already inflated the layout.
                    val changePasswordButton: SherpaButton = findViewById(R.id.changePasswordButton)
                    changePasswordButton.updateLoadingIndicator(it)
                },
                {
                    Timber.e(it, "Failed to update loading indicator.")
                }
            )
            .addTo(compositeDisposable)

        settingsViewModel.subscribeForPasswordChangedSubject()
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    showConfirmationDialog(this@ChangePasswordView.context, R.string.change_password_dialog_message) {
                        settingsViewModel.onConfirmationDialogDismissed()
                    }
                },
                {
                    Timber.e(it, "Failed to show password change confirmation.")
                }
            )
            .addTo(compositeDisposable)

        settingsViewModel.subscribeForMessages()
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    Errors.showGenericError(this@ChangePasswordView, it)
                },
                {
                    Timber.e(it, "Failed to update message to user.")
                }
            )
            .addTo(compositeDisposable)
    }

    override fun unbindViewModel() {
        // The ?. skips disposal when bindViewModel was never called and the container is still
        // null.
        compositeDisposable?.dispose()
    }

}
