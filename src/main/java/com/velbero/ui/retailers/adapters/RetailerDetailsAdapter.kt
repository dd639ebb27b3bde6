/*
 * Shows a retailer's menu as an expandable list: each category is a group headed by its name, and
 * each menu item is a child row with its name, a ban icon when it is not allowed through security,
 * its description and its price, plus an availability window when one is set.
 * updateRetailerDetails replaces all held state from one RetailerDetails and notifies the list,
 * and every group and child lookup after that indexes retailerMenu.categories directly. Row taps
 * go to the listener set by setOnMenuItemClickListener, together with the uniqueId of the retailer
 * from the latest update.
 */
package com.velbero.ui.retailers.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.TextView

import androidx.core.text.HtmlCompat

import com.velbero.R
import com.velbero.data.Airport
import com.velbero.data.MenuItem
import com.velbero.data.Retailer
import com.velbero.data.RetailerDetails
import com.velbero.data.RetailerMenu
import com.velbero.data.RetailerMenuItem
import com.velbero.data.RetailerPing
import com.velbero.ui.retailers.views.RetailerDetailsView
import com.velbero.utilities.CustomImageSpan
import com.velbero.utilities.Truss

class RetailerDetailsAdapter(val context: Context) : BaseExpandableListAdapter() {

    /**
     * Flattened menu rebuilt on each update, each category followed by its own items, so
     * categories A (items a1, a2) and B (item b1) give [A, a1, a2, B, b1].
     */
    private val menuList = mutableListOf<MenuItem>()
    /**
     * Replaced as a whole on each update; child rows read its uniqueId when tapped.
     */
    private var retailerInfo = Retailer()
    private var retailerPing = RetailerPing()
    private var retailerMenu = RetailerMenu()
    private var airport = Airport()
    /**
     * Nullable until set, so taps made before a listener is set do nothing.
     */
    private var menuItemCLickListener: RetailerDetailsView.MenuItemClickListener? = null


    /**
     * Swaps in all four parts of the details, then clears menuList before refilling it so repeated
     * updates don't stack entries; notifyDataSetChanged makes the list query counts and views
     * again.
     */
    fun updateRetailerDetails(retailerDetails: RetailerDetails) {
        retailerInfo = retailerDetails.retailerInfo
        retailerPing = retailerDetails.retailerPing
        retailerMenu = retailerDetails.retailerMenu
        airport = retailerDetails.airport
        menuList.clear()
        retailerDetails.retailerMenu.categories.forEach { category ->
            menuList.add(category)
            menuList.addAll(category.menuItems)
        }
        notifyDataSetChanged()
    }

    /**
     * Only one listener is held, and a new call replaces the earlier one.
     */
    fun setOnMenuItemClickListener(menuItemClickListener: RetailerDetailsView.MenuItemClickListener) {
        this.menuItemCLickListener = menuItemClickListener
    }



    /**
     * Group position is the category index, so a position outside 0 until getGroupCount throws
     * IndexOutOfBoundsException.
     */
    override fun getGroup(groupPosition: Int) = retailerMenu.categories[groupPosition]

    override fun hasStableIds(): Boolean {
        return true
    }

    override fun getGroupView(
        groupPosition: Int,
        isExpanded: Boolean,
        convertView: View?,
        parent: ViewGroup?
    ): View {
        // A new header view is inflated on every call and convertView is not reused; only the
        // category name is set on it.
        val view =
            LayoutInflater.from(parent?.context).inflate(R.layout.item_retailer_details_menu_header, parent, false)
        view.findViewById<TextView>(R.id.menuItemHeader).text = retailerMenu.categories[groupPosition].name
        return view
    }

    /**
     * Returns the raw menu item, and getChildView casts this same element to RetailerMenuItem.
     */
    override fun getChild(groupPosition: Int, childPosition: Int): Any {
        return retailerMenu.categories[groupPosition].menuItems[childPosition]
    }

    override fun getChildrenCount(groupPosition: Int) = retailerMenu.categories[groupPosition].menuItems.size

    override fun getChildId(groupPosition: Int, childPosition: Int) = childPosition.toLong()

    override fun getGroupId(groupPosition: Int) = groupPosition.toLong()

    override fun getGroupCount() = retailerMenu.categories.size

    override fun getChildView(
        groupPosition: Int,
        childPosition: Int,
        isLastChild: Boolean,
        convertView: View?,
        parent: ViewGroup?
    ): View {
        val view =
            LayoutInflater.from(parent?.context).inflate(R.layout.item_retailer_details_menu, parent, false)
        val truss = Truss()
        // The cast requires every entry in a category's menuItems to be a RetailerMenuItem; any
        // other type throws ClassCastException here.
        val item = retailerMenu.categories[groupPosition].menuItems[childPosition] as RetailerMenuItem

        truss.append(item.itemName)
        // Items not allowed through security get two spaces and then the text "image", which
        // carries the CustomImageSpan pushed just before it.
        if (!item.allowedThruSecurity) {
            truss.append("  ")
                .pushSpan(CustomImageSpan(context, R.drawable.ic_ban, -12))
                .append("image")
                .popSpan()
        }
        view.findViewById<TextView>(R.id.menuItemName).text = truss.build()

        view.findViewById<TextView>(R.id.menuItemName_2).text = item.itemDescription

        val price = view.findViewById<TextView>(com.velbero.R.id.menuItemPrice)

        // The price is shown alone when the availability list is null or empty, and (below) when
        // the first window's start or end stamp is 0; only the first window is ever read.
        if(item.availableTimeInSec != null && item.availableTimeInSec!!.size > 0){

            if(item.availableTimeInSec?.first()?.startStamp == 0L || item.availableTimeInSec?.first()?.endStamp == 0L){
                price.text = HtmlCompat.fromHtml("<font color='#00B3E3'>"+item.itemPriceDisplay+"</font> ", HtmlCompat.FROM_HTML_MODE_COMPACT)
            }else {
                if (item.availableTimeInSec?.first()?.startStamp  == 0L || item.availableTimeInSec?.first()?.endStamp == 0L) {
                    price.text = HtmlCompat.fromHtml(
                        "<font color='#00B3E3'>" + item.itemPriceDisplay + "</font> ",
                        HtmlCompat.FROM_HTML_MODE_COMPACT
                    )
                } else {
                    // Stamps are seconds of the day, shown as a 12-hour clock label
                    val timeStampStart = item.availableTimeInSec?.first()?.startStamp!!
                    // Long division: a start of 45000 gives hours 12 and mins 30, so clockHours is
                    // 12 and starttime becomes "12:30 PM".
                    val hours = timeStampStart / 3600
                    val mins = timeStampStart % 3600 / 60
                    // The hour on a 12-hour clock: noon and midnight both show as 12.
                    val clockHours = if (hours % 12 == 0L) 12L else hours % 12
                    var starttime = ""
                    // Hours 12 and above get PM, with noon shown as 12. Hour 0 with minutes shows
                    // as "12:mm AM".
                    if (hours >= 12) {
                        if (mins > 0) {
                            if (mins < 10) {
                                starttime = "$clockHours:0$mins PM"
                            } else {
                                starttime = "$clockHours:$mins PM"
                            }
                        } else {
                            starttime = "$clockHours PM"
                        }
                    } else {
                        if (mins > 0) {
                            if (mins < 10) {
                                // Minutes under 10 are zero-padded: a start of 32700 gives hours
                                // 9, mins 5 and "9:05 AM".
                                starttime = "$clockHours:0$mins AM"
                            } else {
                                starttime = "$clockHours:$mins AM"
                            }
                        } else {
                            // With zero minutes the label drops them, except hour 0, which can
                            // only come from a stamp of 1 to 59 here and shows as "12:00 AM".
                            if (hours == 0L) {
                                starttime = "12:00 AM"
                            } else {
                                starttime = "$hours AM"
                            }

                        }
                    }

                    // The end time follows the same rules as the start: 61200 gives hoursEnd 17,
                    // minsEnd 0, clockHoursEnd 5 and "5 PM".
                    val timeStampEnd = item.availableTimeInSec?.first()?.endStamp!!
                    val hoursEnd = timeStampEnd / 3600
                    val minsEnd = timeStampEnd % 3600 / 60
                    val clockHoursEnd = if (hoursEnd % 12 == 0L) 12L else hoursEnd % 12
                    var endtime = ""
                    if (hoursEnd >= 12) {
                        if (minsEnd > 0) {
                            if (minsEnd < 10) {
                                endtime = "$clockHoursEnd:0${minsEnd} PM"
                            } else {
                                endtime = "$clockHoursEnd:${minsEnd} PM"
                            }
                        } else {
                            endtime = "$clockHoursEnd PM"
                        }
                    } else {
                        if (minsEnd > 0) {
                            if (minsEnd < 10) {
                                endtime = "$clockHoursEnd:0$minsEnd AM"
                            } else {
                                endtime = "$clockHoursEnd:$minsEnd AM"
                            }
                        } else {
                            if (hoursEnd == 0L) {
                                endtime = "12:00 AM"
                            } else {
                                endtime = "$hoursEnd AM"
                            }


                        }
                    }
                    // Price in blue, then the window in orange, so the stamps traced above give
                    // "Available 12:30 PM - 5 PM".
                    price.text =
                        HtmlCompat.fromHtml(
                            "<font color='#00B3E3'>" + item.itemPriceDisplay + "</font> <font color='#DF6419'> Available " + starttime + " - " + endtime + "</font>",
                            HtmlCompat.FROM_HTML_MODE_COMPACT
                        )
                }
            }

        }else{
            price.text = HtmlCompat.fromHtml("<font color='#00B3E3'>"+item.itemPriceDisplay+"</font> ", HtmlCompat.FROM_HTML_MODE_COMPACT)
        }

        // The listener field is read at tap time, so a listener set after the row is built still
        // gets the item and the retailer's uniqueId.
        view.setOnClickListener { menuItemCLickListener?.onMenuItemClicked(item, retailerInfo.uniqueId) }
        return view
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int) = true
}
