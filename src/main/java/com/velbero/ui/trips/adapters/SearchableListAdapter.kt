/*
 * Shows a filterable list of Searchable items and reports a tapped row to a selection listener.
 * updateItemList stores the full list and copies it into the shown list; filter then rebuilds the
 * shown list from that full list on each query, so the displayed rows are always a subset of the
 * last list given. Items that allow a link, when links are enabled, show an icon that opens a
 * confirmation dialog before launching RetailerWebActivity with the item's URL.
 */
package com.velbero.ui.trips.adapters

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.velbero.R
import com.velbero.data.Searchable
import com.velbero.ui.common.widgets.CommonDialog
import com.velbero.ui.retailers.activities.RetailerWebActivity
import com.velbero.ui.trips.views.BaseSearchView

class SearchableListAdapter(val context: Context)
    : RecyclerView.Adapter<SearchableListAdapter.AirportViewHolder>() {

    /**
     * The rows actually bound; cleared and refilled in place by updateItemList and filter.
     */
    private val searchableList: MutableList<Searchable> = arrayListOf()
    // Full unfiltered list that filter() works from
    private var originalList: List<Searchable> = arrayListOf()
    private var searchableSelectedListener: BaseSearchView.SearchableSelectedListener? = null
    /**
     * Applies to every row and is set from updateItemList; both this and the item's shouldShowLink
     * must be true for the icon to show.
     */
    var enableExternalLink: Boolean = false


    inner class AirportViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(item: Searchable) {
            itemView.findViewById<TextView>(R.id.fullName).text = item.fullName()
            itemView.findViewById<TextView>(R.id.shortName).text = item.shortName()
            itemView.setOnClickListener {
                // Read at click time, so a listener registered after binding is still used; with
                // none set the tap is ignored.
                searchableSelectedListener?.onSearchableSelected(item)
            }

            if (item.shouldShowLink() && enableExternalLink) {
                itemView.findViewById<ImageView>(R.id.external_link).visibility = View.VISIBLE
            } else {
                itemView.findViewById<ImageView>(R.id.external_link).visibility = View.GONE
            }

            // Ask for confirmation before opening the item's external site
            itemView.findViewById<ImageView>(R.id.external_link).setOnClickListener {
                // When the item gives no title or detail, these fixed texts are used instead.
                val title = item.messageTitle() ?: "Order for Delivery"
                val detail = item.messageDetail() ?: "Press OK to order from this airport's menu site"
                // Declared before the dialog is built so the button callbacks below can refer to
                // it and dismiss it.
                var externalLinkDialog: CommonDialog? = null

                val builder = CommonDialog.Builder(context).apply {
                    setTitleString(title)
                    setMessageString(detail)
                    setLeftBtnStringRes(R.string.cancel)
                    setRightBtnStringRes(R.string.ok)
                }

                externalLinkDialog = builder.build()

                externalLinkDialog?.setDialogListener(object : CommonDialog.DialogClickListener {
                    override fun onLeftButtonClick() {
                        externalLinkDialog?.dismiss()
                    }

                    override fun onRightButtonClick() {
                        // The intent is started from the row view's context and the dialog is
                        // dismissed afterwards; the left button only dismisses.
                        val intent = Intent(itemView.context, RetailerWebActivity::class.java)
                        intent.putExtra(RetailerWebActivity.PARAM_AIRPORT, item.uRL())
                        itemView.context.startActivity(intent)
                        externalLinkDialog?.dismiss()
                    }
                })

                externalLinkDialog?.show()
            }
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AirportViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_searchable, parent, false)
        return AirportViewHolder(view)
    }

    override fun onBindViewHolder(holder: AirportViewHolder, position: Int) {
        val item = searchableList[position]
        holder.bind(item)
    }

    override fun getItemCount() = searchableList.size

    fun updateItemList(searchableList: List<Searchable>, enableExternalLink: Boolean) {
        this.searchableList.clear()
        this.searchableList.addAll(searchableList)
        // Keeps a reference to the caller's list rather than a copy, and replaces any earlier
        // filter result with the full list.
        originalList = searchableList
        this.enableExternalLink = enableExternalLink
        notifyDataSetChanged()
    }

    fun filter(query: String) {
        this.searchableList.clear()
        // Each query filters the full list afresh, so a shorter query brings back items a longer
        // one removed; what an empty query matches depends on fits.
        val filteredList = originalList.filter { it.fits(query) }
        this.searchableList.addAll(filteredList)
        notifyDataSetChanged()
    }

    fun setOnSearchableSelectedListener(searchableSelectedListener: BaseSearchView.SearchableSelectedListener) {
        this.searchableSelectedListener = searchableSelectedListener
    }
}
