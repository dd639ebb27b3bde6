/*
 * Shows a list of SimpleGateMap items in a RecyclerView and keeps one index, centerItemPosition,
 * as the highlighted centre row, which onBindViewHolder draws in the primary colour and every
 * other row in gray. updateData replaces the list and reports either a first load or a later
 * update to the matching listener. setSelectedItemPosition moves the centre, fires the selection
 * listener and rebinds. centerItem reads the item at the same shared index.
 */
package com.velbero.ui.common.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.velbero.R
import com.velbero.data.extension.SimpleGateMap
import com.velbero.ui.common.views.LocationPickerView
import timber.log.Timber

class PickerListAdapter(val context: Context) : RecyclerView.Adapter<PickerListAdapter.ItemViewHolder>() {
    var data: MutableList<SimpleGateMap> = mutableListOf()
    /**
     * Setting this directly is not bounds-checked; only updateData clamps it to the list.
     */
    var centerItemPosition: Int = 0
    var itemSelectionListener: LocationPickerView.OnItemSelectedListener? = null
    var dataInstantiationListener: LocationPickerView.DataInstantiationListener? = null
    var dataUpdatedListener: LocationPickerView.OnDataUpdatedListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return ItemViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_picker, parent, false))
    }

    override fun getItemCount() = data.size

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.bind(data[position], centerItemPosition == position)
        // The tag carries the bound index as text, for example "position:3".
        holder.itemView.tag = "position:$position"
    }

    /**
     * The first load is told apart from later ones by whether dataUpdatedListener is set: without
     * it the centre resets to 0 and the instantiation listener fires, otherwise the centre is
     * kept, or moved to the last item if the list became shorter.
     */
    fun updateData(data: List<SimpleGateMap>, hasConcourse: Boolean) {
        this.data.clear()
        this.data.addAll(data)
        notifyDataSetChanged()
        if (dataUpdatedListener == null) {
            centerItemPosition = 0
            dataInstantiationListener?.onDataInstantiated(hasConcourse)
            Timber.d(PickerListAdapter::class.java.simpleName, "onDataInstantiated")
        } else {
            // Example: centre 5 and a new list of 3 items gives centre 2; an empty list gives 0.
            if (centerItemPosition >= this.data.size) {
                centerItemPosition = maxOf(this.data.size - 1, 0)
            }
            Timber.d(PickerListAdapter::class.java.simpleName, "onDataUpdated")
            dataUpdatedListener?.onDataUpdated(hasConcourse)
        }
    }

    fun setSelectedItemPosition(position: Int) {
        // Picking the current centre again neither fires the listener nor rebinds.
        if (centerItemPosition == position) {
            return
        }
        // The listener runs before the centre moves; an out-of-range position throws here, before
        // any state changes.
        itemSelectionListener?.onItemSelected(data[position])
        centerItemPosition = position
        // A full rebind is needed because both the old and the new centre rows change colour.
        notifyDataSetChanged()
    }

    /**
     * Throws if data is empty or the centre is past the end.
     */
    val centerItem: SimpleGateMap
        get() = data[centerItemPosition]

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(info: SimpleGateMap, selected: Boolean) {
            itemView.findViewById<TextView>(R.id.itemName).text = info.displayName
            itemView.findViewById<TextView>(R.id.itemName).setTextColor(if (selected) {
                ContextCompat.getColor(context, R.color.colorPrimary)
            } else {
                ContextCompat.getColor(context, R.color.gray)
            })
        }
    }
}
