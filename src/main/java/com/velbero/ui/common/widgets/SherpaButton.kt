/*
 * Builds a rounded button as a CardView that holds a centred text label and a centred, initially
 * invisible indeterminate spinner, styled from SherpaButton XML attributes. The attribute
 * constructor reads every setting, creates both child views, then fills the enabled and disabled
 * GradientDrawables and shows the enabled one. Later calls swap which drawable is the background,
 * switch between the spinner and the label, or restyle the label in place. The child views and
 * stored attributes are set only in the attribute constructor, so the public methods need the view
 * to have been built that way.
 */
package com.velbero.ui.common.widgets

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import com.velbero.R
import com.velbero.utilities.dp
import com.velbero.utilities.dpToPx
import com.google.android.material.progressindicator.CircularProgressIndicator

class SherpaButton : CardView {

    /**
     * Assigned only in addChildrenViews, so before that any method that touches it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var buttonTextView: TextView
    private lateinit var loadingView: CircularProgressIndicator

    //properties to maintain different background state based on enabled or not
    val disabledShape = GradientDrawable()
    /**
     * Both shapes are built by backgroundDrawable and kept as fields, so enableButton and
     * disableButton only swap references and rebuild nothing.
     */
    val enabledShape = GradientDrawable()

    //custom properties
    private var customBgColor = 0
    /**
     * Kept after construction so that setCustomBGColor can rebuild the shapes with the same
     * outline mode, corner radius and border width.
     */
    private var outlined = false
    private var cornerRadius = 0F
    private var outlineWidth = 0F
    private lateinit var progressBarTint: ColorStateList

    private lateinit var customText: String
    private var allCaps = false
    private var customTextSize = 0F
    private var customTextColor = 0
    private var customTextPaddingLeft = 0F
    private var customTextPaddingRight = 0F


    constructor(context: Context) : super(context) {
    }


    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val typedArray =
            context.theme.obtainStyledAttributes(attrs, R.styleable.SherpaButton, 0, 0)

        //add ripple effect on click
        val outValue = context.obtainStyledAttributes(intArrayOf(R.attr.selectableItemBackground))
        // Putting the theme's selectable background in the foreground draws the ripple above the
        // card's children. The one-entry array is recycled as soon as the drawable has been taken
        // from it.
        foreground = outValue.getDrawable(0)
        outValue.recycle()

        //Custom properties initialization
        customBgColor =
            typedArray.getColor(R.styleable.SherpaButton_bgColor, 0)//if no bg color assigned means bg should be transparent
        outlined = typedArray.getBoolean(R.styleable.SherpaButton_outlined, false)
        cornerRadius = typedArray.getDimension(R.styleable.SherpaButton_cornerRadius, 0F)
        outlineWidth = typedArray.getDimension(R.styleable.SherpaButton_borderWidth, 0F)
        progressBarTint = ColorStateList.valueOf(
            typedArray.getInt(
                R.styleable.SherpaButton_progressBarTint, ContextCompat.getColor(
                    context, android.R.color.white
                )
            )
        )

        // The !! makes customText a required attribute, and a layout that leaves it out throws
        // NullPointerException during inflation.
        customText = typedArray.getString(R.styleable.SherpaButton_customText)!!
        allCaps = typedArray.getBoolean(R.styleable.SherpaButton_allCaps, false)
        // getDimension returns pixels, which is why addChildrenViews applies this size with
        // COMPLEX_UNIT_PX.
        customTextSize = typedArray.getDimension(
            R.styleable.SherpaButton_customTextSize,
            context.resources.getDimension(R.dimen.abc_text_size_small_material)
        )
        customTextColor = typedArray.getInt(
            R.styleable.SherpaButton_customTextColor,
            ContextCompat.getColor(context, android.R.color.white)
        )
        customTextPaddingLeft = typedArray.getDimension(
            R.styleable.SherpaButton_customTextPaddingLeft, context.dp(10f).toFloat()
        )
        customTextPaddingRight =
            typedArray.getDimension(R.styleable.SherpaButton_customTextPaddingRight,context.dp(10F).toFloat())

        addChildrenViews(
            context,
            customText,
            allCaps,
            customTextSize,
            customTextColor,
            customTextPaddingLeft,
            customTextPaddingRight,
            progressBarTint
        )
        backgroundDrawable(customBgColor, outlineWidth, cornerRadius, outlined)
    }

    private fun addChildrenViews(
        context: Context,
        customText: String,
        allCaps: Boolean,
        customTextSize: Float,
        customTextColor: Int,
        customTextPaddingLeft: Float,
        customTextPaddingRight: Float,
        progressBarTint: ColorStateList
    ) {
        buttonTextView = TextView(context)
        val buttonTextLayoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        // CardView extends FrameLayout, so centre gravity stacks the label and the spinner on the
        // same point, and one can stand in for the other.
        buttonTextLayoutParams.gravity = Gravity.CENTER
        buttonTextView.layoutParams = buttonTextLayoutParams

        //customize button
        buttonTextView.typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
        buttonTextView.setTextColor(ContextCompat.getColor(context, android.R.color.white))

        //set custom values
        buttonTextView.text = customText
        buttonTextView.isAllCaps = allCaps
        buttonTextView.setTextColor(customTextColor)
        buttonTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, customTextSize)
        buttonTextView.setPadding(
            customTextPaddingLeft.toInt(),
            0,
            customTextPaddingRight.toInt(),
            0
        )

        loadingView = CircularProgressIndicator(context)
        loadingView.isIndeterminate = true
        // INVISIBLE rather than GONE keeps the spinner and its 5 dp margins in the measurement, so
        // showing it does not resize a wrap-content button.
        loadingView.visibility = View.INVISIBLE

        //loading view initialization
        val loadingViewLayoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        loadingViewLayoutParams.gravity = Gravity.CENTER

        val margin = 5f.dpToPx(context)
        loadingViewLayoutParams.setMargins(margin, margin, margin, margin)
        loadingView.layoutParams = loadingViewLayoutParams

        //customize loading view
        loadingView.indeterminateDrawable?.setColorFilter(
            progressBarTint.defaultColor,
            PorterDuff.Mode.SRC_IN
        )


        addView(buttonTextView)
        addView(loadingView)
    }

    private fun backgroundDrawable(
        backgroundColor: Int,
        borderWidth: Float,
        cornerRadius: Float,
        isOutlined: Boolean
    ) {
        //bg when button is enabled
        enabledShape.setShape(GradientDrawable.RECTANGLE)
        enabledShape.cornerRadius = cornerRadius
        if (isOutlined) {
            // In outlined mode the enabled shape gets only a stroke in the given colour and no
            // fill. A dash gap of 0 leaves no space between the 2 px dashes, so the line draws
            // solid.
            enabledShape.setStroke(borderWidth.toInt(), backgroundColor, 2f, 0f)
        } else {
            // In filled mode a colour of 0, the attribute default, gives a transparent button.
            enabledShape.setColor(backgroundColor)
        }


        //bg when button is disabled
        disabledShape.setShape(GradientDrawable.RECTANGLE)
        disabledShape.cornerRadius = cornerRadius
        if (isOutlined) {
            disabledShape.setColor(ContextCompat.getColor(context, R.color.gray))
        } else {
            disabledShape.setStroke(borderWidth.toInt(), backgroundColor, 2f, 0f)
        }

        // This always shows the enabled shape, even when the method runs again through
        // setCustomBGColor, and it leaves isEnabled unchanged.
        background = enabledShape
    }

    /**
     * The background is not touched here, so a loading button keeps its enabled look. Hiding the
     * spinner always sets isEnabled to true, even if disableButton was called earlier.
     */
    fun updateLoadingIndicator(visible: Boolean) {
        if (visible) {
            loadingView.visibility = View.VISIBLE
            buttonTextView.visibility = View.INVISIBLE
            isEnabled = false
        } else {
            loadingView.visibility = View.INVISIBLE
            buttonTextView.visibility = View.VISIBLE
            isEnabled = true
        }
    }

    /**
     * enableButton and disableButton change the background and isEnabled together, so the look and
     * the click state match after either call.
     */
    fun enableButton() {
        background = enabledShape
        isEnabled = true
    }

    fun disableButton() {
        background = disabledShape
        isEnabled = false
    }


    fun setCustomText(customText: CharSequence) {
        // New text also switches the typeface from the medium weight set at construction to
        // regular sans-serif.
        buttonTextView.typeface = Typeface.create("sans-serif", Typeface.NORMAL)
        buttonTextView.text = customText
    }

    /**
     * Takes a colour resource id and resolves it through ContextCompat, whereas the constructor
     * reads a raw colour value from XML.
     */
    fun setCustomTextColor(colorRes: Int) {
        buttonTextView.setTextColor(ContextCompat.getColor(context, colorRes))
    }

    fun setCustomBGColor(colorRes: Int) {
        // Both shapes are changed in place with the stored radius, width and outline mode, so no
        // new drawables are created.
        backgroundDrawable(colorRes, outlineWidth, cornerRadius, outlined)
    }


}
