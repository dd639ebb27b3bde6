/*
 * Lists saved payment methods in a RecyclerView, one row per Payment, with an icon, a masked label
 * and an overflow menu that offers delete. A list gives the row order, and a map keyed by Payment
 * holds each row's loading flag. update resets every flag to false, notifyItemLoading swaps the
 * menu button for a spinner while a delete is pending, and deletePayment removes the row. Row taps
 * report the adapter position through onClick, and delete choices go to deleteClickListener.
 */
package com.velbero.ui.payment

import android.content.Context
import android.graphics.Color
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.RecyclerView
import com.velbero.R
import com.velbero.extensions.setInvisible
import com.velbero.extensions.setVisible
import com.velbero.service.response.Payment
import com.velbero.ui.payment.views.PaymentTypesView
import com.velbero.utilities.Truss
import com.bumptech.glide.Glide
import kotlinx.android.synthetic.main.payment_view.view.*
import kotlin.LazyThreadSafetyMode

class PaymentsAdapter(val context: Context, var onClick: (Int) -> Unit) : RecyclerView.Adapter<PaymentsAdapter.PaymentTypeViewHolder>() {
    var deleteClickListener : PaymentTypesView.DeleteClickListener? = null
    private val inflater: LayoutInflater by lazy {
        LayoutInflater.from(context)
    }

    private var paymentsList: MutableList<Payment> = mutableListOf()
    /**
     * Lookups here go through Payment's equals and hashCode, the same as indexOf in the list.
     */
    private var paymentsMap: MutableMap<Payment, Boolean> = HashMap()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PaymentTypeViewHolder {
        val itemView = inflater.inflate(R.layout.payment_view, parent, false)
        return PaymentTypeViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: PaymentTypeViewHolder, position: Int) {
        // A payment with no entry in the map is drawn as not loading.
        holder.bind(paymentsList[position], paymentsMap[paymentsList[position]] ?: false)
    }

    override fun getItemCount(): Int {
        return paymentsList.size
    }

    /**
     * Replaces the whole list, marks each new payment as not loading and redraws every row.
     */
    fun update(data: List<Payment>) {
        paymentsList.clear()
        paymentsList.addAll(data)
        for(payment in paymentsList)
            paymentsMap[payment] = false
        notifyDataSetChanged()
    }

    fun notifyItemLoading(payment: Payment, isLoading: Boolean){
        val index = paymentsList.indexOf(payment)
        paymentsMap[payment] = isLoading
        notifyItemChanged(index)
    }

    /**
     * The index is taken before removal, so notifyItemRemoved gets the row's old position.
     */
    fun deletePayment(payment: Payment){
        val index = paymentsList.indexOf(payment)
        paymentsList.remove(payment)
        paymentsMap.remove(payment)
        notifyItemRemoved(index)
    }

    inner class PaymentTypeViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

        fun bind(payment: Payment, isLoading: Boolean) {

            // The menu is built only on the first tap of the more button, which is also when the
            // drag-to-open touch listener gets attached. NONE locking fits because the listener
            // that reads it runs on the main thread.
            val popup by lazy(LazyThreadSafetyMode.NONE) {
                PopupMenu(context, itemView.moreButton, Gravity.NO_GRAVITY).apply {
                    itemView.moreButton.setOnTouchListener(dragToOpenListener)
                    menuInflater.inflate(R.menu.payment_item_menu, menu)

                    setOnMenuItemClickListener {
                        // Only the delete item is forwarded, but returning true marks every item
                        // click as handled.
                        if (it.itemId == R.id.delete) {
                            deleteClickListener?.onDeleteClicked(payment)
                        }
                        true
                    }
                }
            }

            itemView.moreButton.setVisible()
            Glide.with(itemView).load(payment.paymentTypeIconUrl).centerInside().into(itemView.paymentTypeIcon)
            // The masked prefix is followed by the bold paymentTypeId, then a light-gray line with
            // the type name. For example, id "1234" and name "Card" read "**** **** **** 1234"
            // over "Card".
            itemView.paymentType.text = Truss()
                .append("**** **** **** ")
                .pushSpan(StyleSpan(android.graphics.Typeface.BOLD))
                .append(payment.paymentTypeId)
                .popSpan()
                .pushSpan(ForegroundColorSpan(Color.LTGRAY))
                .append('\n')
                .append(payment.paymentTypeName)
                .build()
            // The position is read when the tap happens, so it reflects rows removed after this
            // bind.
            itemView.setOnClickListener { onClick(adapterPosition) }
            itemView.moreButton.setOnClickListener { popup.show() }
            // While loading, the spinner takes the place of the menu button, so delete can't be
            // chosen again.
            if(isLoading){
                itemView.moreButton.setInvisible()
                itemView.deleteLoading.setVisible()
            } else {
                itemView.moreButton.setVisible()
                itemView.deleteLoading.setInvisible()
            }
        }
    }
}
