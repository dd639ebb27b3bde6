/*
 * Collects free-text feedback and a contact opt-in and sends them through AuthViewModel, switching
 * the screen between form, progress and connection-error states. onFinishInflate inflates the
 * layout and wires the back arrow, the send button and a retry button. Sending first shows an
 * alert when the text is empty or shorter than 15 characters, and otherwise calls callFeedBackAPI,
 * which adds the stored user profile and the Firebase installation id before calling feedBack.
 * bindViewModel subscribes to loading, error and result streams that toggle the content, progress
 * and error views and show a success or failure dialog, and unbindViewModel disposes all three
 * together.
 */
package com.velbero.ui.settings.views

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatMultiAutoCompleteTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.velbero.R
import com.velbero.di.Dependencies
import com.velbero.extensions.addTo
import com.velbero.extensions.setGone
import com.velbero.extensions.setVisible
import com.velbero.ui.common.views.ReactiveView
import com.velbero.ui.common.widgets.CommonDialog
import com.velbero.ui.common.widgets.SherpaButton
import com.velbero.viewmodels.AuthViewModel
import com.google.firebase.iid.FirebaseInstanceId
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

class FeedBackView : LinearLayout, ReactiveView {

    /**
     * Taken from the dependency container at construction; the click handlers, callFeedBackAPI and
     * all three subscriptions share this instance.
     */
    val authViewModel: AuthViewModel = Dependencies.get().obtain()
    /**
     * Created anew in bindViewModel and disposed in unbindViewModel; null before the first bind.
     */
    private var disposable: CompositeDisposable? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context, attrs, defStyle
    )

    override fun onFinishInflate() {
        super.onFinishInflate()
        setUpView()
    }

    fun setUpView() {
        inflate(context, R.layout.view_feedback, this)

        val feedBack_back = findViewById<ImageView>(R.id.feedBack_back)
        feedBack_back.setOnClickListener {
            authViewModel.navigateToMore()
        }

        val send = findViewById<SherpaButton>(R.id.send)
        send.setOnClickListener {
            // TextUtils.isEmpty treats null text, or a missing view through the ?., the same as
            // empty text, so each of these leads to the alert.
            if (TextUtils.isEmpty(
                    findViewById<AppCompatMultiAutoCompleteTextView>(
                        R.id.comment_content
                    )?.text
                )
            ) {
                // Both listener callbacks are empty, so tapping OK starts no navigation or retry
                // from this view.
                val commonDialog = CommonDialog.Builder(context)
                    .setTitleString(context.getString(R.string.uh_oh))
                    .setMessageString(context.getString(R.string.tell_us_more))
                    .setLeftBtnStringRes(R.string.ok)
                    .build()
                commonDialog.setCanceledOnTouchOutside(false)
                commonDialog.setDialogListener(object : CommonDialog.DialogClickListener {
                    override fun onLeftButtonClick() {

                    }

                    override fun onRightButtonClick() {

                    }
                })
                commonDialog.show()
            } else {
                // Feedback shorter than 15 characters is rejected
                if (findViewById<AppCompatMultiAutoCompleteTextView>(R.id.comment_content)?.text?.length ?: 0 < 15) {
                    // Reached when the text is non-empty but short. The elvis binds tighter than
                    // <, so a null length counts as 0. For example, a 14-character comment gets
                    // this alert, while 15 characters go on to callFeedBackAPI.
                    val commonDialog = CommonDialog.Builder(context)
                        .setTitleString(context.getString(R.string.uh_oh))
                        .setMessageString(context.getString(R.string.tell_us_more))
                        .setLeftBtnStringRes(R.string.ok)
                        .build()
                    commonDialog.setCanceledOnTouchOutside(false)
                    commonDialog.setDialogListener(object : CommonDialog.DialogClickListener {
                        override fun onLeftButtonClick() {

                        }

                        override fun onRightButtonClick() {

                        }
                    })
                    commonDialog.show()
                } else {
                    callFeedBackAPI()
                }

            }
        }

        // Made visible by the error subscription. A tap resends the current text without the empty
        // or length checks.
        val feedBackRefresh = findViewById<SherpaButton>(R.id.feedBackRefresh)
        feedBackRefresh.setOnClickListener {
            callFeedBackAPI()
        }
    }

    fun callFeedBackAPI() {
        // The opt-in is passed on as the string "1" when the checkbox is ticked, else "0".
        var isContact = "0"
        if (findViewById<AppCompatCheckBox>(R.id.ch_allow_to_contact).isChecked) {
            isContact = "1"
        }

        val userDetail = authViewModel.getCheckInResponse()
        // Without a stored check-in response nothing is sent and no dialog appears, so the tap has
        // no visible effect.
        if (userDetail != null) {

            var email = ""
            // A missing or empty email is sent as an empty string. The !! is reached only after
            // isEmpty has ruled out null.
            if (!TextUtils.isEmpty(userDetail.email)) {
                email = userDetail.email!!
            }
            var name = ""

            // A name is sent only when both parts are present. With a first name but no last name
            // it stays empty, rather than sending half a name.
            if (!TextUtils.isEmpty(userDetail.firstName) && !TextUtils.isEmpty(userDetail.lastName)) {
                name = userDetail.firstName + " " + userDetail.lastName
            }

            // Read synchronously from FirebaseInstanceId and sent as the first argument of
            // feedBack.
            val installationId = FirebaseInstanceId.getInstance().id

            authViewModel.feedBack(
                installationId,
                findViewById<AppCompatMultiAutoCompleteTextView>(R.id.comment_content).text.toString(),
                isContact,
                name,
                email
            )
        }


    }

    override fun bindViewModel() {
        disposable = CompositeDisposable()

        // Subscribed on the io scheduler and observed on the main thread, because every handler
        // here changes view visibility or shows a dialog.
        authViewModel.subscribeFeedBackLoadingSubject()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    // true hides the form, the error text and the retry button and shows progress.
                    // false restores the form and hides progress but leaves the error views
                    // untouched, so the error stream alone decides whether they show.
                    if (it) {
                        val errorConnect = findViewById<TextView>(R.id.errorConnect)
                        errorConnect.setGone()

                        val feedBackRefresh = findViewById<SherpaButton>(R.id.feedBackRefresh)
                        feedBackRefresh.setGone()

                        val content = findViewById<ConstraintLayout>(R.id.content)
                        content.setGone()

                        val feedBackProgress = findViewById<View>(R.id.feedBackProgress)
                        feedBackProgress.setVisible()
                    } else {
                        val content = findViewById<ConstraintLayout>(R.id.content)
                        content.setVisible()

                        val feedBackProgress = findViewById<View>(R.id.feedBackProgress)
                        feedBackProgress.setGone()

                    }
                },
                {
                    Timber.e(it, "Failed to get home ui model.")
                })
            .addTo(disposable)


        authViewModel.subscribeFeedBackErrorSubject()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    // Only true is acted on: content and progress are hidden and the error message
                    // and retry button shown. A false emission changes nothing here.
                    if (it) {
                        val content = findViewById<ConstraintLayout>(R.id.content)
                        content.setGone()

                        val feedBackProgress = findViewById<View>(R.id.feedBackProgress)
                        feedBackProgress.setGone()

                        val errorConnect = findViewById<TextView>(R.id.errorConnect)
                        errorConnect.setVisible()

                        val feedBackRefresh = findViewById<SherpaButton>(R.id.feedBackRefresh)
                        feedBackRefresh.setVisible()
                    }
                },
                {
                    Timber.e(it, "Failed to get home ui model.")
                })
            .addTo(disposable)

        authViewModel.subscribeFeedBackSubject()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    // Only saved equal to 1 counts as success; any other value, 0 included, shows
                    // the failure dialog and logs an error.
                    if (it.saved == 1) {

                        val commonDialog = CommonDialog.Builder(context)
                            .setTitleString(context.getString(R.string.nothing))
                            .setMessageString("Thanks for your feedback")
                            .setLeftBtnStringRes(R.string.ok)
                            .build()
                        commonDialog.setCanceledOnTouchOutside(false)
                        commonDialog.setDialogListener(object : CommonDialog.DialogClickListener {
                            // OK on the success dialog leaves the screen through navigateToMore,
                            // the same call the back arrow makes.
                            override fun onLeftButtonClick() {
                                authViewModel.navigateToMore()
                            }

                            override fun onRightButtonClick() {

                            }
                        })
                        commonDialog.show()

                    } else {
                        val commonDialog = CommonDialog.Builder(context)
                            .setTitleString(context.getString(R.string.uh_oh))
                            .setMessageString("Could not send feedback please try again.")
                            .setLeftBtnStringRes(R.string.ok)
                            .build()
                        commonDialog.setCanceledOnTouchOutside(false)
                        commonDialog.setDialogListener(object : CommonDialog.DialogClickListener {
                            override fun onLeftButtonClick() {

                            }

                            override fun onRightButtonClick() {

                            }
                        })
                        commonDialog.show()
                        Timber.e("Failed to send feedback")
                    }

                },
                {
                    Timber.e(it, "Failed to get home ui model.")
                })
            .addTo(disposable)
    }

    override fun unbindViewModel() {

        // The ?. skips disposal when bindViewModel never ran and the container is still null.
        disposable?.dispose()
    }

}
