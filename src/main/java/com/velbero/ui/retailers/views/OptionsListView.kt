/*
 * Base for views that show one option category: a header with the category name and a rule for how
 * many options may be chosen, above a list that subclasses fill. Once data is assigned,
 * updateDisplayedInfo sets the header and then calls setUpView, where each subclass builds its
 * controls in optionsListLL. Subclasses label each control with getOptionName and report changes
 * through the listener.
 */
package com.velbero.ui.retailers.views

import android.content.Context
import android.util.AttributeSet
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import androidx.core.text.HtmlCompat
import androidx.core.text.HtmlCompat.FROM_HTML_MODE_COMPACT
import com.velbero.R
import com.velbero.data.Option
import com.velbero.data.OptionCategory
import com.velbero.ui.retailers.adapters.MenuItemDetailsAdapter
import com.velbero.utilities.Truss
import com.squareup.phrase.Phrase
import kotlinx.android.synthetic.main.view_options_list.view.*
import timber.log.Timber
import java.util.Locale

abstract class OptionsListView : LinearLayout {

    /**
     * Must be assigned before updateDisplayedInfo, which reads it and then hands off to setUpView.
     */
    lateinit var data: OptionCategory
    /**
     * The subclass callbacks read this property when they run rather than capturing it, so
     * controls built before setOnOptionCheckListener still reach a listener set later.
     */
    protected var listener: MenuItemDetailsView.OptionCheckListener? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    )

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Adds the shared layout that holds the header and optionsListLL; the subclass lookups by
        // id depend on it.
        inflate(context, R.layout.view_options_list, this)
    }

    fun updateDisplayedInfo() {

        val slideAnimation = AnimationUtils.loadAnimation(context, R.anim.shake);
        optionCategoryDescription.text = getOptionCategoryDescription(data)
        Timber.d(
            MenuItemDetailsAdapter::class.java.simpleName,
            "-> is Red name " + data.name
        )
        Timber.d(
            MenuItemDetailsAdapter::class.java.simpleName,
            "-> is Red " + data.highLightRed
        )
        // A highlighted category is shown in red and plays the shake animation; otherwise its name
        // is upper-cased.
        if (data.highLightRed) {
            optionCategoryName.text = HtmlCompat.fromHtml(
                "<font color='#BF3A31'>" + data.name + "</font>",
                FROM_HTML_MODE_COMPACT
            )
            optionCategoryName.startAnimation(slideAnimation);
        } else {
            optionCategoryName.text = HtmlCompat.fromHtml(
                "<font color='000000'>" + data.name.toUpperCase(Locale.ENGLISH) + "</font>",
                FROM_HTML_MODE_COMPACT
            )
        }

        setUpView()
    }

    fun getOptionName(option: Option): CharSequence {
        // Free options show only their name; otherwise the price display is appended, so "Cheese"
        // with a display of "1.00" becomes "Cheese - 1.00".
        if (option.pricePerUnit == 0) {
            return option.optionName
        }
        return Truss()
            .append(option.optionName)
            .append(" - ")
            .append(option.pricePerUnitDisplay)
            .build()
    }

    abstract fun setUpView()

    private fun getOptionCategoryDescription(category: OptionCategory): String {
        // Branch order matters: exactly one of one is tested first, then both bounds set, then
        // each bound alone. For example, min 0 and max 3 gives the maximum text, min 2 and max 0
        // gives the minimum text, and 0 and 0 gives the optional text.
        return when {
            category.minQuantity == 1 && category.maxQuantity == 1 ->
                context.getString(R.string.option_one)
            category.minQuantity > 0 && category.maxQuantity > 0 ->
                Phrase.from(context.getString(R.string.option_min_max))
                    .put("min_quantity", category.minQuantity)
                    .put("max_quantity", category.maxQuantity)
                    .format()
                    .toString()
            category.minQuantity > 0 ->
                Phrase.from(context.getString(R.string.option_min))
                    .put("min_quantity", category.minQuantity)
                    .format()
                    .toString()
            category.maxQuantity > 0 ->
                Phrase.from(context.getString(R.string.option_max))
                    .put("max_quantity", category.maxQuantity)
                    .format()
                    .toString()
            else -> {
                context.getString(R.string.option_optional)
            }
        }
    }

    fun setOnOptionCheckListener(listener: MenuItemDetailsView.OptionCheckListener) {
        this.listener = listener
    }


}
