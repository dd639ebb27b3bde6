/*
 * A RecyclerView adapter for a menu item's detail screen: row 0 is a header with image,
 * description, price and a quantity stepper, rows 1 to n show the option categories from
 * optionsList, and the last row is a special-instructions text field. getItemViewType chooses each
 * row's type from its position, onCreateViewHolder inflates a layout for that type, and
 * onBindViewHolder casts the holder and fills it. User actions leave the adapter through three
 * listeners stored by the setters at the end. shownQuantity and shownComment hold the latest edits
 * so that rebound or recycled rows show them again, and listeners set after a row is bound miss
 * that row's first report.
 */
package com.velbero.ui.retailers.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.velbero.R
import com.velbero.data.Option
import com.velbero.data.OptionCategory
import com.velbero.data.OrderSummaryItem
import com.velbero.data.RetailerMenuItem
import com.velbero.extensions.setGone
import com.velbero.ui.retailers.views.MenuItemDetailsView
import com.velbero.ui.retailers.views.OptionsListView
import com.bumptech.glide.Glide
import com.jakewharton.rxbinding2.widget.RxTextView
import com.squareup.phrase.Phrase

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import timber.log.Timber

class MenuItemDetailsAdapter(val context : Context, private val menuItem : RetailerMenuItem,
                             var optionsList : List<OptionCategory>,
                             private val previousSelection : OrderSummaryItem?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val inflater: LayoutInflater = LayoutInflater.from(context)

    private var itemQuantityListener : MenuItemDetailsView.OnItemQuantityChangeListener? = null
    private var optionCheckListener : MenuItemDetailsView.OptionCheckListener? = null
    private var specialInstructionsListener : MenuItemDetailsView.SpecialInstructionsListener? = null
    /**
     * Starts from the previous selection, or null for a fresh item, and is overwritten by each
     * stepper click, so a rebind shows the edited value rather than the saved one.
     */
    private var shownQuantity = previousSelection?.itemQuantity
    /**
     * Updated on every text change in the instructions field, so a rebind refills the field with
     * what was typed.
     */
    private var shownComment = previousSelection?.itemComment


    companion object {
        private const val TYPE_MENU_ITEM_DETAILS = 0x65
        /**
         * No branch of onCreateViewHolder names this type, so the row is created through the else
         * branch.
         */
        private const val TYPE_SPECIAL_INSTRUCTIONS = 0x68
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_MENU_ITEM_DETAILS -> {
                val topHeader = inflater.inflate(R.layout.item_menu_details_header, parent, false)
                MenuItemDetailsHeaderViewHolder(topHeader)
            }
            OptionCategory.TYPE_SINGLE_CHOICE_LIST -> {
                val singleChoiceList = inflater.inflate(R.layout.view_single_choice_options_list, parent, false)
                OptionCategoryViewHolder(singleChoiceList)
            }
            OptionCategory.TYPE_MULTIPLE_CHOICE_LIST -> {
                val multiChoiceList = inflater.inflate(R.layout.view_multiple_choice_options_list, parent, false)
                OptionCategoryViewHolder(multiChoiceList)
            }
            else -> {
                val specialInstructions = inflater.inflate(R.layout.item_menu_details_special_instructions, parent, false)
                SpecialInstructions(specialInstructions)
            }
        }
    }

    // Header row and special instructions row surround the option categories
    override fun getItemCount(): Int = optionsList.size + 2

    /**
     * Category rows are shifted by one because the header takes position 0. With three categories,
     * positions 1 to 3 read optionsList[0] to optionsList[2], and position 4 is the instructions
     * row.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position : Int) {
        val typeItem = getItemViewType(position)
        if(typeItem== TYPE_MENU_ITEM_DETAILS){
            val bindingHolder = holder as MenuItemDetailsHeaderViewHolder
            bindingHolder.bind(menuItem)
        }else if(typeItem == TYPE_SPECIAL_INSTRUCTIONS){
            val bindingHolder = holder as SpecialInstructions
            bindingHolder.bind()
        }else if(typeItem == OptionCategory.TYPE_SINGLE_CHOICE_LIST){
            val bindingHolder = holder as OptionCategoryViewHolder
            bindingHolder.bind(optionsList[position - 1])
        }else if(typeItem == OptionCategory.TYPE_MULTIPLE_CHOICE_LIST){
            val bindingHolder = holder as OptionCategoryViewHolder
            bindingHolder.bind(optionsList[position - 1])
        }
    }

    /**
     * With two categories, position 0 is the header, 1 and 2 use their category's own type, and 3
     * is greater than the size, so it becomes the instructions row.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            position == 0 -> TYPE_MENU_ITEM_DETAILS
            position > optionsList.size -> TYPE_SPECIAL_INSTRUCTIONS
            else -> optionsList[position - 1].type
        }
    }

    /**
     * Returns an index into optionsList, not an adapter position; add one to get the row. Returns
     * -1 when every category is met or the list is empty. The return inside the inline forEach
     * exits the whole function.
     */
    fun findNotMetIndex() : Int {
        var i = 0
        optionsList.forEach {
            if (!it.requirementsMet())
                return i
            else
                i += 1
        }
        return -1
    }

    /**
     * Clears every flag and then marks only the first unmet category. Call it only when
     * findNotMetIndex is not -1, because indexOfFirst then gives -1, which cannot index the list.
     * notifyDataSetChanged redraws all rows so the cleared flags show too.
     */
    fun highlightNotMetModifier() {
        optionsList.forEach {  it.highLightRed = false }
        Timber.d(MenuItemDetailsAdapter::class.java.simpleName,"Item Name ${optionsList[optionsList.indexOfFirst { it -> if(!it.requirementsMet()) return@indexOfFirst true else return@indexOfFirst false}].name}")
        Timber.d(MenuItemDetailsAdapter::class.java.simpleName,"Index${optionsList.indexOfFirst { it -> if(!it.requirementsMet()) return@indexOfFirst true else return@indexOfFirst false}}")
        optionsList[optionsList.indexOfFirst { it -> if(!it.requirementsMet()) return@indexOfFirst true else return@indexOfFirst false}].highLightRed = true
        notifyDataSetChanged()
    }


    inner class MenuItemDetailsHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(menuItem: RetailerMenuItem) {
            // Only hides the restrictions label. When the item is not allowed, the label keeps
            // whatever visibility the layout gives it.
            if(menuItem.allowedThruSecurity){
                itemView.findViewById<TextView>(R.id.restrictions).visibility = View.GONE
            }

            // With no image URL the image view is removed from the layout. Otherwise Glide loads
            // the URL into it.
            if(menuItem.itemImageURL.isEmpty()){
                itemView.findViewById<ImageView>(R.id.menuItemImage).setGone()

            }else{
                Glide.with(context).load(menuItem.itemImageURL).into(itemView.findViewById<ImageView>(R.id.menuItemImage))

            }
            itemView.findViewById<TextView>(R.id.menuItemDescription).text = menuItem.itemDescription
            // Phrase puts the display price into the price_string placeholder of the price string
            // resource.
            itemView.findViewById<TextView>(R.id.menuItemPrice).text = Phrase.from(context.getString(R.string.price))
                .put("price_string", menuItem.itemPriceDisplay).format()

            // Restoring a previous selection also reports the shown quantity, so the listener starts in
            // step with the display. This only happens if the quantity listener was set before the
            // header is bound.
            previousSelection?.let {
                // The edited quantity takes priority over the saved one.
                val quantity = shownQuantity ?: it.itemQuantity
                itemView.findViewById<TextView>(R.id.quantityValue).text = quantity.toString()
                itemQuantityListener?.onItemQuantityChanged(quantity)

            }

            // The click listeners are replaced on each bind, so a rebind does not stack handlers.
            itemView.findViewById<FrameLayout>(R.id.increment).setOnClickListener { increment() }
            itemView.findViewById<FrameLayout>(R.id.decrement).setOnClickListener { decrement() }
        }

        private fun increment() {
            // The displayed text is the source of the current count, so it must hold an integer.
            // For example, "2" becomes 3.
            val quantity = itemView.findViewById<TextView>(R.id.quantityValue).text.toString().toInt() + 1
            shownQuantity = quantity
            itemView.findViewById<TextView>(R.id.quantityValue).text = quantity.toString()
            itemQuantityListener?.onItemQuantityChanged(quantity)
        }

        private fun decrement() {
            var quantity = itemView.findViewById<TextView>(R.id.quantityValue).text.toString().toInt()
            // The count never goes below 1. "3" becomes 2, while "1" stays 1 and the listener is
            // still told 1.
            if (quantity != 1) quantity -= 1
            shownQuantity = quantity
            itemView.findViewById<TextView>(R.id.quantityValue).text = quantity.toString()
            itemQuantityListener?.onItemQuantityChanged(quantity)
        }
    }

    inner class OptionCategoryViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView) {

        /**
         * The inflated root must be an OptionsListView. data is set before updateDisplayedInfo so
         * that the redraw uses this category.
         */
        fun bind(category: OptionCategory) {
            (itemView as OptionsListView).data = category
            (itemView as OptionsListView).updateDisplayedInfo()
            (itemView as OptionsListView).setOnOptionCheckListener(object : MenuItemDetailsView.OptionCheckListener{
                // Reads optionCheckListener at the moment of each check, so a listener set after
                // binding still receives the event.
                override fun onOptionChecked(option: Option, checked: Boolean) {
                    optionCheckListener?.onOptionChecked(option, checked) }
            })
        }
    }

    inner class SpecialInstructions(itemView : View) : RecyclerView.ViewHolder(itemView) {

        private var textChanges: Disposable? = null

        fun bind() {
            // When editing a previous selection, its comment (or the text typed since) is filled in. Each text, that one
            // first, is forwarded to the listener, and stream errors are ignored.
            previousSelection?.let {
                itemView.findViewById<EditText>(R.id.specialInstructions).setText(
                    shownComment)
            }
            // A rebind replaces the watcher of the previous bind instead of adding another.
            textChanges?.dispose()
            // Each emitted text is saved to shownComment before it is forwarded, so a rebind
            // restores it.
            textChanges = RxTextView.textChanges(itemView.findViewById<EditText>(R.id.specialInstructions))
                        .subscribe(
                                Consumer { t -> shownComment = t.toString()
                                    specialInstructionsListener?.onSpecialInstructionsChanged(t.toString()) },
                                Consumer { _ ->
                                }
                        )
        }
    }

    /**
     * The quantity listener gets the restored quantity only if it is set before the header row is
     * bound. After that it hears only stepper clicks.
     */
    fun setOnItemQuantityChangeListener(onItemQuantityChangeListener :  MenuItemDetailsView.OnItemQuantityChangeListener ) {
        itemQuantityListener = onItemQuantityChangeListener
    }

    /**
     * Option rows look up this listener on every check, so setting it at any time takes effect.
     */
    fun setOnOptionCheckedListener(optionCheckListener : MenuItemDetailsView.OptionCheckListener) {
        this.optionCheckListener = optionCheckListener
    }

    /**
     * Receives each text the instructions field emits, starting with the text present when the row
     * is bound.
     */
    fun setOnSpecialInstructionsSetListener(specialInstructionsListener : MenuItemDetailsView.SpecialInstructionsListener) {
        this.specialInstructionsListener = specialInstructionsListener
    }

}
