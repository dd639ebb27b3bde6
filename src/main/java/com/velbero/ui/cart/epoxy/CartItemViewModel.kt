/*
 * Renders one cart entry as two texts, names and values, built line for line so each option row in
 * one has a matching row in the other. A more button opens a popup menu. Delete asks for
 * confirmation and then sends the entry in a local broadcast. Edit rebuilds a menu item from the
 * entry and opens the menu item details screen with it. All work happens in bind, which reads the
 * data attribute set on the model.
 */
package com.velbero.ui.cart.epoxy

import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.PopupMenu
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModel
import com.airbnb.epoxy.EpoxyModelClass
import com.velbero.R
import com.velbero.data.OrderSummaryItem
import com.velbero.data.RetailerMenuItem
import com.velbero.ui.common.widgets.CommonDialog
import com.velbero.ui.retailers.activities.MenuItemDetailsActivity
import com.velbero.utilities.CustomImageSpan
import com.velbero.utilities.Truss

@EpoxyModelClass(layout = R.layout.item_cart_item)
abstract class CartItemViewModel : EpoxyModel<View>() {
    /**
     * Must be set before bind runs, because reading a lateinit property before it is set throws.
     */
    @EpoxyAttribute
    lateinit var data: OrderSummaryItem

    override fun bind(view: View) {
        // The first line is the quantity, an x and a space in bold gray, then the item name, for
        // example 2x Burger.
        val nameSpan = Truss().pushSpan(StyleSpan(Typeface.BOLD))
            .pushSpan(ForegroundColorSpan(ContextCompat.getColor(view.context, R.color.grayMid)))
            .append(data.itemQuantity)
            .append('x')
            .append(' ')
            .popSpan()
            .append(data.itemName)
            .popSpan()

        // Items not allowed through security get a ban icon after three spaces; the placeholder
        // word exists only so the image span has characters to cover.
        if (!data.allowedThruSecurity) {
            nameSpan.append("   ")
                .pushSpan(CustomImageSpan(view.context, R.drawable.ic_ban, -12))
                .append("image")
                .popSpan()
        }

        val valueSpan = Truss().pushSpan(StyleSpan(Typeface.BOLD)).append(data.itemTotalPriceDisplay)
            .popSpan()
            .pushSpan(ForegroundColorSpan(ContextCompat.getColor(view.context, R.color.grayMid)))

        // This gray span stays open across every option and comment line and is closed after them.
        nameSpan.pushSpan(
            ForegroundColorSpan(
                ContextCompat.getColor(
                    view.context,
                    R.color.grayMid
                )
            )
        )

        // Each option adds exactly one line to both texts, so rows stay aligned; a zero-priced
        // option gets a lone space in values. For options priced 0 and 150, values gains a blank
        // line and then the second option's display price.
        data.options?.forEach { option ->
            nameSpan.append('\n')
                .append('\t')
                .append('+')
                .append(' ')
                .append(option.optionName)
            if (option.totalPrice != 0) valueSpan.append('\n')
                .append(option.totalPriceDisplay)
            else valueSpan.append('\n')
                .append(' ')
        }

        // An empty comment adds no line; values gets nothing for the comment in either case, so
        // the comment sits below the last value row.
        if (data.itemComment.isNotEmpty()) {
            nameSpan.apply {
                pushSpan(StyleSpan(Typeface.ITALIC))
                append('\n')
                append('\t')
                append(data.itemComment)
                popSpan()
            }

        }
        nameSpan.popSpan()


        view.findViewById<TextView>(R.id.names).text = nameSpan.build()
        view.findViewById<TextView>(R.id.values).text = valueSpan.build()

        // Kept because inside the dialog listener object below, this refers to the listener, not
        // the model.
        val model = this
        view.findViewById<AppCompatImageButton>(R.id.ibMore).setOnClickListener {
            val popup = PopupMenu(
                view.context,
                view.findViewById<AppCompatImageButton>(R.id.ibMore)
            )
            popup.inflate(R.menu.menu_item_home_retailer)
            val delete = popup.menu.findItem(R.id.delete)
            // Replaces the delete entry's title with red text; the span covers the whole string.
            val s = SpannableString("Delete").apply {
                setSpan(ForegroundColorSpan(Color.RED), 0, length, 0)
            }
            delete.title = s

            popup.setOnMenuItemClickListener { item ->
                when {
                    item?.itemId == R.id.delete -> {
                        val dialog = CommonDialog.Builder(view.context)
                            .setTitleString(view.context.getString(R.string.delete_item_dialog_title))
                            .setMessageString(view.context.getString(R.string.delete_item_dialog_message))
                            .setLeftBtnStringRes(R.string.delete_item_dialog_left)
                            .setRightBtnStringRes(R.string.delete_item_dialog_right)
                            .setRightBtnTextColorRes(R.color.red)
                            .build()
                        // Only the two buttons close the dialog: the left one just dismisses it,
                        // and the right one confirms the delete.
                        dialog.setCanceledOnTouchOutside(false)
                        dialog.setDialogListener(object : CommonDialog.DialogClickListener {
                            override fun onLeftButtonClick() {
                                dialog.dismiss()
                            }

                            override fun onRightButtonClick() {
                                dialog.dismiss()
                                // The action string comes from resources, so a receiver must
                                // register for that same string to get the deleted entry.
                                val intent =
                                    Intent(view.context.getString(R.string.BROADCAST_ITEM_DELETE))
                                intent.putExtra("item", model.data)
                                LocalBroadcastManager.getInstance(view.context).sendBroadcast(intent)
                            }
                        })
                        dialog.show()

                    }

                    item?.itemId == R.id.edit -> {
                        // Each non-null assertion throws if the cart entry lacks that field, so
                        // the name, price display and both image URLs must be set for edit to
                        // work.
                        val item = RetailerMenuItem(
                            model.data.itemId,
                            model.data.itemName!!,
                            model.data.itemDescription,
                            model.data.itemPrice,
                            model.data.itemPriceDisplay!!,
                            model.data.itemImageURL!!,
                            model.data.itemImageThumbURL!!,
                            "",
                            model.data.allowedThruSecurity
                        )

                        val intent =
                            Intent(view.context, MenuItemDetailsActivity::class.java).let {
                                it.putExtra(MenuItemDetailsActivity.EXTRA_MENU_ITEM, item)
                                it.putExtra(
                                    MenuItemDetailsActivity.EXTRA_RETAILER_ID,
                                    model.data.retailerId
                                )
                                // The current cart entry is passed along with the rebuilt menu
                                // item and the retailer id.
                                it.putExtra(
                                    MenuItemDetailsActivity.EXTRA_PREVIOUS_SELECION,
                                    model.data
                                )
                            }
                        view.context?.startActivity(
                            intent
                        )
                    }
                }
                // Returns true for any menu item, so every click counts as handled.
                true
            }
            popup.show()
        }
    }
}
