/*
 * Lists tip choices in a RecyclerView, with each row showing a label and a tip amount formatted to
 * two decimals. For percentage tips the amount is computed from the total string given at
 * construction and written back into the TipData, so the items also hold the computed tips. A tap
 * reports the item and its current list index through the callback. Each item's selected flag
 * decides the row's text colors and background and, for a selected fixed_value tip, whether the
 * edit icon shows.
 */
package com.velbero.ui.cart.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.velbero.R
import com.velbero.data.TipData

import timber.log.Timber

import kotlin.math.roundToInt

class TipsAdapter(
    context: Context,
    var items: ArrayList<TipData>,
    var totalDisplay: String,
    var tipsSelectCallBack: TipsSelectCallBack
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    /**
     * Receives the tapped tip and its index in items. The adapter never changes isSelected itself,
     * so the receiver must update it and rebind to restyle the rows.
     */
    interface TipsSelectCallBack {
        fun tipClicked(tipData: TipData, tipPosition: Int)
    }

    /**
     * Created once from the constructor's context and reused for every row.
     */
    private val inflater: LayoutInflater = LayoutInflater.from(context)


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView: View = inflater.inflate(R.layout.item_tip, parent, false)
        return TipsViewHolder(itemView)
    }

    override fun onBindViewHolder(parentHolder: RecyclerView.ViewHolder, position: Int) {
        // Only TipsViewHolder is ever created, so this cast holds for every row.
        val holder = parentHolder as TipsViewHolder
        holder.bind(items[position], position)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    inner class TipsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(tipData: TipData, position: Int) {

            // DATA
            itemView.findViewById<TextView>(R.id.label).text = tipData.display

            if (tipData.type.compareTo("percentage") == 0) {

                // The value is a percent of totalDisplay. A value of "15" with a total of "40.00"
                // gives 15 / 100 * 40 = 6.00. Both strings go through toFloat, so a non-numeric
                // value or total throws here.
                tipData.calulatedTip = String.format("%.2f", tipData.value.toFloat() / 100 * totalDisplay.toFloat())

                itemView.findViewById<TextView>(R.id.tip).text = (tipData.calulatedTip)

            } else {


                if (!TextUtils.isEmpty(tipData.value)) {

                    // Non-percentage values are used as the tip amount itself, so a value of "5"
                    // shows "5.00".
                    tipData.calulatedTip = String.format("%.2f", tipData.value.toFloat())
                    itemView.findViewById<TextView>(R.id.tip).text = tipData.calulatedTip

                } else {
                    // With no value the row shows only a dollar sign, and calulatedTip keeps
                    // whatever it held before.
                    itemView.findViewById<TextView>(R.id.tip).text = "$"
                }


            }

            itemView.setOnClickListener {
                // The index is looked up with indexOf at click time rather than taken from
                // position. It reflects the list as it is then, and gives the first match if equal
                // items repeat.
                tipsSelectCallBack.tipClicked(tipData, items.indexOf(tipData))
            }


            // STATE
            if (!tipData.isSelected) {
                // Colors and background are set in both branches because holders are reused, so a
                // row must not keep a previous row's styling.
                itemView.findViewById<TextView>(R.id.label).setTextColor(
                    ContextCompat.getColor(itemView.context, R.color.text_dark_gray)
                )

                itemView.findViewById<TextView>(R.id.tip).setTextColor(
                    ContextCompat.getColor(itemView.context, R.color.text_dark_gray)
                )

                itemView.setBackgroundResource(R.drawable.bg_tips_unselected)
                Timber.d(TipsAdapter::class.java.simpleName, "UNSELECTED ${tipData.type}")

            } else {

                itemView.setBackgroundResource(R.drawable.bg_tips_selected)

                itemView.findViewById<TextView>(R.id.label).setTextColor(
                    ContextCompat.getColor(itemView.context, android.R.color.white)
                )
                itemView.findViewById<TextView>(R.id.tip).setTextColor(
                    ContextCompat.getColor(itemView.context, android.R.color.white)
                )

                Timber.d(TipsAdapter::class.java.simpleName, "SELECTED ${tipData.type}")


                // The edit icon is changed only for selected fixed_value tips. In every other case
                // it keeps the visibility the reused view last had.
                if (tipData.type.compareTo("fixed_value") == 0) {

                    Timber.d(TipsAdapter::class.java.simpleName, "Draw CON " + tipData.display)

                    // A display text containing "$" shows the edit icon. Otherwise the icon is
                    // made INVISIBLE, so it still takes up space.
                    if (tipData.display.contains("$")) {

                        itemView.findViewById<ImageView>(R.id.iv_edit).visibility = View.VISIBLE
                        Timber.d(TipsAdapter::class.java.simpleName, "Draw")

                    } else {

                        Timber.d(TipsAdapter::class.java.simpleName, "Don`t Draw")

                        itemView.findViewById<ImageView>(R.id.iv_edit).visibility = View.INVISIBLE

                    }


                }

            }

            // Rows after the first get new params with the tab height and 2dp-dimension top and
            // bottom margins. The first row keeps the params from inflation.
            if (position != 0) {
                val params: ConstraintLayout.LayoutParams =
                    ConstraintLayout.LayoutParams(
                        ConstraintLayout.LayoutParams.WRAP_CONTENT,
                        itemView.context.resources.getDimension(R.dimen.constant_tab_height).roundToInt()
                    )
                params.setMargins(
                    -1,
                    itemView.context.resources.getDimension(R.dimen.dp_2).roundToInt(),
                    -1,
                    itemView.context.resources.getDimension(R.dimen.dp_2).roundToInt()
                )

                itemView.layoutParams = params
            }

        }
    }
}
