/*
 * A two-button Android dialog whose texts, colors, tints and optional image come from a nested
 * builder or the companion's configuration block, which copies its settings into constructor
 * properties. When the dialog is created, it drops the window title, inflates its layout and then
 * applies every setting to the views. Both button clicks go to one listener, which must be
 * registered before a click; only the left click also dismisses. The loading methods swap a
 * button's label for its spinner and need the content view to exist, so call them only after the
 * dialog has been shown.
 */
package com.velbero.ui.common.widgets

import android.app.Dialog
import android.content.Context
import android.graphics.PorterDuff
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.Window
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.velbero.R
import com.velbero.extensions.setGone
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.google.android.material.progressindicator.CircularProgressIndicatorSpec
import com.google.android.material.progressindicator.IndeterminateDrawable

/**
 * A resource ID of 0 means "not set" only for the two button-label resources and the content
 * image. Every color resource is resolved through ContextCompat.getColor with no check, so each
 * one must be a valid color ID.
 */
class CommonDialog(
    context: Context,
    val titleString: String,
    val messageString: String,
    @param:StringRes val leftBtnStringRes: Int,
    @param:StringRes val rightBtnStringRes: Int,
    val leftBtnString: String,
    val rightBtnString: String,
    @param:ColorRes val leftBtnTextColorRes: Int,
    @param:ColorRes val rightBtnTextColorRes: Int,
    @param:ColorRes val leftBtnBgColorRes: Int,
    @param:ColorRes val rightBtnBgColorRes: Int,
    @param:ColorRes val progressBarTint: Int,
    @param:DrawableRes val contentImageRes: Int,
    @param:ColorRes val titleColorRes: Int,
    @param:ColorRes val messageColorRes: Int,
) : Dialog(context) {

    /**
     * Stays null until setDialogListener is called; both click handlers dereference it with !!, so
     * a click before registration throws a NullPointerException.
     */
    private var dialogClickListener: DialogClickListener? = null

    interface DialogClickListener {
        fun onRightButtonClick()

        fun onLeftButtonClick()
    }

    /**
     * With the defaults (empty strings and zero label resources), both buttons end up GONE, so a
     * caller must give at least one button a label to get a visible button.
     */
    class Builder(var context: Context) {
        @JvmField var titleString: String = ""
        @JvmField var messageString: String = ""
        @JvmField var leftBtnStringRes: Int = 0
        @JvmField var rightBtnStringRes: Int = 0
        @JvmField var leftBtnString: String = ""
        @JvmField var rightBtnString: String = ""
        var contentImageRes: Int = 0

        @ColorRes
        var titleColorRes: Int = R.color.red

        @ColorRes
        var messageColorRes: Int = R.color.black

        //Text colors
        @ColorRes
        var leftBtnTextColorRes: Int = R.color.gray

        @JvmField
        @ColorRes
        var rightBtnTextColorRes: Int = R.color.black

        //Background colors
        @ColorRes
        var leftBtnBgColorRes: Int = R.color.background_gray

        @ColorRes
        var rightBtnBgColorRes: Int = R.color.background_gray

        @ColorRes
        var progressBarTint: Int = R.color.colorPrimary

        /**
         * Reads the builder's values at this moment, so changing the builder afterwards does not
         * affect a dialog already built.
         */
        fun build(): CommonDialog {
            return CommonDialog(this)
        }

        // Chainable setters (the fields above are plain Java fields, so these names are free).
        fun setTitleString(titleString: String) = apply { this.titleString = titleString }
        fun setMessageString(messageString: String) = apply { this.messageString = messageString }
        fun setLeftBtnStringRes(leftBtnStringRes: Int) = apply { this.leftBtnStringRes = leftBtnStringRes }
        fun setRightBtnStringRes(rightBtnStringRes: Int) = apply { this.rightBtnStringRes = rightBtnStringRes }
        fun setLeftBtnString(leftBtnString: String) = apply { this.leftBtnString = leftBtnString }
        fun setRightBtnString(rightBtnString: String) = apply { this.rightBtnString = rightBtnString }
        fun setRightBtnTextColorRes(@ColorRes rightBtnTextColorRes: Int) = apply { this.rightBtnTextColorRes = rightBtnTextColorRes }
    }

    /**
     * Passes each builder field to the primary constructor under the same name, which is why
     * Builder.build can reach a private constructor.
     */
    private constructor(builder: Builder) : this(
        context = builder.context,
        titleString = builder.titleString,
        messageString = builder.messageString,
        leftBtnStringRes = builder.leftBtnStringRes,
        rightBtnStringRes = builder.rightBtnStringRes,
        leftBtnString = builder.leftBtnString,
        rightBtnString = builder.rightBtnString,
        leftBtnTextColorRes = builder.leftBtnTextColorRes,
        rightBtnTextColorRes = builder.rightBtnTextColorRes,
        leftBtnBgColorRes = builder.leftBtnBgColorRes,
        rightBtnBgColorRes = builder.rightBtnBgColorRes,
        progressBarTint = builder.progressBarTint,
        contentImageRes = builder.contentImageRes,
        titleColorRes = builder.titleColorRes,
        messageColorRes = builder.messageColorRes
    )

    /**
     * requestWindowFeature has to run before setContentView, because Android rejects feature
     * requests once content has been added. setUpView has to run after it, because it looks up
     * views in the inflated layout.
     */
    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_common)
        setUpView()
    }

    private fun setUpView() {
        // The right click does not dismiss, so the listener decides what happens next, for example
        // showing the spinner and dismissing later.
        findViewById<FrameLayout>(R.id.rightButton).setOnClickListener {
            dialogClickListener!!.onRightButtonClick()
        }

        findViewById<FrameLayout>(R.id.leftButton).setOnClickListener {
            // Notifies the listener first, then closes the dialog.
            dialogClickListener!!.onLeftButtonClick()
            dismiss()
        }

        findViewById<TextView>(R.id.dialogMessage).text = messageString
        findViewById<TextView>(R.id.dialogMessage)
            .setTextColor(ContextCompat.getColor(context, messageColorRes))

        findViewById<TextView>(R.id.dialogTitle).text = titleString
        findViewById<TextView>(R.id.dialogTitle).setTextColor(
            ContextCompat.getColor(
                context,
                titleColorRes
            )
        )

        // Label precedence: a non-empty literal string wins over a resource. For example,
        // leftBtnString "Cancel" shows "Cancel" even if leftBtnStringRes is set. An empty string
        // with a resource of 0 hides the whole button, although the color and tint below are still
        // applied to it.
        if (!TextUtils.isEmpty(leftBtnString)) {
            findViewById<TextView>(R.id.leftButtonText).text = leftBtnString
        } else if (leftBtnStringRes != 0) {
            findViewById<TextView>(R.id.leftButtonText).setText(leftBtnStringRes)
        } else {
            findViewById<FrameLayout>(R.id.leftButton).setGone()
        }

        findViewById<TextView>(R.id.leftButtonText).setTextColor(
            ContextCompat.getColor(
                context,
                leftBtnTextColorRes
            )
        )
        // SRC_IN keeps the background's alpha shape and replaces its color, so a rounded or shaped
        // background keeps its outline and takes the chosen color.
        findViewById<FrameLayout>(R.id.leftButton).background.setColorFilter(
            ContextCompat.getColor(
                context,
                leftBtnBgColorRes
            ),
            PorterDuff.Mode.SRC_IN
        )


        // Uses the same precedence as the left button: a literal string first, then the resource,
        // otherwise the button is hidden.
        if (!TextUtils.isEmpty(rightBtnString)) {
            findViewById<TextView>(R.id.rightButtonText).text = rightBtnString
        } else if (rightBtnStringRes != 0) {
            findViewById<TextView>(R.id.rightButtonText).setText(rightBtnStringRes)
        } else {
            findViewById<FrameLayout>(R.id.rightButton).setGone()
        }

        findViewById<TextView>(R.id.rightButtonText).setTextColor(
            ContextCompat.getColor(
                context,
                rightBtnTextColorRes
            )
        )
        findViewById<FrameLayout>(R.id.rightButton).background.setColorFilter(
            ContextCompat.getColor(
                context,
                rightBtnBgColorRes
            ),
            PorterDuff.Mode.SRC_IN
        )

        // Typed as nullable so that the safe call skips tinting when the indicator has no
        // indeterminate drawable.
        val leftProgressDrawable: IndeterminateDrawable<CircularProgressIndicatorSpec>? =
            findViewById<CircularProgressIndicator>(R.id.leftButtonProgressBar).indeterminateDrawable
        leftProgressDrawable?.setColorFilter(
            ContextCompat.getColor(
                context,
                progressBarTint
            ), PorterDuff.Mode.SRC_IN
        )

        // The same progressBarTint colors both spinners; there is no separate tint per button.
        val rightProgressDrawable: IndeterminateDrawable<CircularProgressIndicatorSpec>? =
            findViewById<CircularProgressIndicator>(R.id.rightButtonProgressBar).indeterminateDrawable
        rightProgressDrawable?.setColorFilter(
            ContextCompat.getColor(
                context,
                progressBarTint
            ), PorterDuff.Mode.SRC_IN
        )

        // Places the image above the message text at its intrinsic size; 0 leaves the message
        // without an image.
        if (contentImageRes != 0) {
            findViewById<TextView>(R.id.dialogMessage).setCompoundDrawablesWithIntrinsicBounds(
                0, contentImageRes, 0, 0
            )
        }
    }

    /**
     * Only one listener is kept; calling this again replaces the earlier one.
     */
    fun setDialogListener(dialogClickListener: DialogClickListener) {
        this.dialogClickListener = dialogClickListener
    }

    /**
     * Each call looks the views up again. Before the content view exists these lookups find
     * nothing, so the call fails rather than being stored for later.
     */
    fun showLeftBtnLoading() {
        findViewById<TextView>(R.id.leftButtonText).visibility = View.GONE
        findViewById<CircularProgressIndicator>(R.id.leftButtonProgressBar).visibility =
            View.VISIBLE
    }

    fun showRightBtnLoading() {
        findViewById<TextView>(R.id.rightButtonText).visibility = View.GONE
        findViewById<CircularProgressIndicator>(R.id.rightButtonProgressBar).visibility =
            View.VISIBLE
    }

    /**
     * Undoes showLeftBtnLoading; calling it when no spinner is showing just leaves the label
     * visible.
     */
    fun hideLeftBtnLoading() {
        findViewById<TextView>(R.id.leftButtonText).visibility = View.VISIBLE
        findViewById<CircularProgressIndicator>(R.id.leftButtonProgressBar).visibility = View.GONE
    }

    fun hideRightBtnLoading() {
        findViewById<TextView>(R.id.rightButtonText).visibility = View.VISIBLE
        findViewById<CircularProgressIndicator>(R.id.rightButtonProgressBar).visibility = View.GONE
    }

    companion object {
        /**
         * Kotlin entry point: the block runs with the builder as its receiver, for example
         * build(ctx) { titleString = "Delete"; rightBtnString = "OK" }, and returns the built
         * dialog without showing it.
         */
        inline fun build(context: Context, block: Builder.() -> Unit): CommonDialog {
            val builder = Builder(context)
            builder.block()
            return builder.build()
        }
    }
}
