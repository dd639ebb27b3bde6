/*
 * Shows one cart item with a tab-linked ViewPager whose two pages are checkout fragments: delivery
 * first, then pickup. Both fragments are built from the same attributes. All setup runs in a block
 * posted 100 ms after bind, and each bind builds a new adapter with new fragments. The page
 * listener is kept in the pager's own tag under R.id.pager, so a later bind or unbind can find it
 * and remove it. Every page event is passed on to pageSelectedListener, and the PICKUP selection
 * opens the second page.
 */
package com.velbero.ui.cart.epoxy

import android.view.View
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModel
import com.airbnb.epoxy.EpoxyModelClass
import com.velbero.R
import com.velbero.data.FulfillmentData
import com.velbero.data.FulfillmentType
import com.velbero.data.InternalOrderSummary
import com.velbero.ui.cart.views.FullFillmentAdapter
import com.google.android.material.tabs.TabLayout
import kotlin.math.roundToInt
import timber.log.Timber

@EpoxyModelClass(layout = R.layout.item_fulfillment)
abstract class FulfillmentViewModel : EpoxyModel<View>() {

    @EpoxyAttribute
    lateinit var data: FulfillmentData

    @EpoxyAttribute
    lateinit var summery: InternalOrderSummary

    @EpoxyAttribute
    lateinit var retailerDisplayLocation: String
    @EpoxyAttribute
    var hasNoPaymentCard: Boolean = false
    @EpoxyAttribute
    lateinit var methodTitle: String
    @EpoxyAttribute
    lateinit var subtitle: String
    @EpoxyAttribute
    lateinit var methodIconUrl: String

    @EpoxyAttribute
    lateinit var fragmentManager: FragmentManager

    @EpoxyAttribute
    lateinit var pageSelectedListener: ViewPager.OnPageChangeListener

    @EpoxyAttribute
    lateinit var selectedFulfillmentType: FulfillmentType

    @EpoxyAttribute
    lateinit var fulfillmentType: ((FulfillmentType) -> Unit)


    override fun bind(view: View) {
        Timber.d(FulfillmentViewModel::class.java.simpleName, "FulfillmentViewModel", "create")
        // The adapter is made at once, but it gets its fragments and is attached only inside the
        // delayed block, so attribute values are read when that block runs.
        val adapter: FullFillmentAdapter = FullFillmentAdapter(view.context, fragmentManager)
        (view as ConstraintLayout).postDelayed({
            val pager = view.findViewById<ViewPager>(R.id.pager)
            val tabLayout = view.findViewById<TabLayout>(R.id.tabs)
            // Page 0 must be the delivery fragment, because the tab titles at index 0 and 1 and
            // the PICKUP check further down depend on this order.
            adapter.fragments.add(
                FulFillmentDeliveryCheckOut.newInstance(
                    data,
                    summery,
                    retailerDisplayLocation,
                    hasNoPaymentCard,
                    methodTitle,
                    subtitle,
                    methodIconUrl
                )
            )
            // Page 1 is the pickup fragment.
            adapter.fragments.add(
                FulFillmentPickCheckOut.newInstance(
                    data,
                    summery,
                    retailerDisplayLocation,
                    hasNoPaymentCard,
                    methodTitle,
                    subtitle,
                    methodIconUrl
                )
            )

            // The adapter is set before the tabs are linked so that the tab layout can take its
            // pages from it.
            pager.adapter = adapter

            // Setting up the tabs creates one tab per adapter page, so the titles given below must
            // come afterwards to replace them.
            view.findViewById<TabLayout>(R.id.tabs).setupWithViewPager(pager);

            val unselectedColor: Int = ContextCompat.getColor(view.context, R.color.gray);
            val selectedColor: Int = ContextCompat.getColor(view.context, R.color.colorPrimary);

            // Unselected tabs get the gray text color and the selected tab gets colorPrimary.
            tabLayout.setTabTextColors(unselectedColor, selectedColor);
            // getTabAt gives null for a missing index; the safe call then skips the title instead
            // of throwing.
            view.findViewById<TabLayout>(R.id.tabs).getTabAt(0)?.text =
                view.context.getString(R.string.delivery);
            view.findViewById<TabLayout>(R.id.tabs).getTabAt(1)?.text =
                view.context.getString(R.string.pickup);

            // The listener added by an earlier bind is removed first, so the outer listener gets
            // each event once.
            (pager.getTag(R.id.pager) as? ViewPager.OnPageChangeListener)?.let {
                pager.removeOnPageChangeListener(it)
            }
            // Each callback is passed unchanged to the outer pageSelectedListener, so the caller
            // sees the same events as with a direct registration.
            val pageListener = object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(p0: Int) {
                    pageSelectedListener.onPageScrollStateChanged(p0)
                }

                override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {
                    pageSelectedListener.onPageScrolled(p0, p1, p2)
                }

                override fun onPageSelected(position: Int) {
                    pageSelectedListener.onPageSelected(position)
                    // The page height is looked up here but the pager is not resized
                    if (position == 0) {
                        // When both delivery and pickup are available, the large delivery height
                        // is used; in every other case both branches give the min height. Example:
                        // delivery unavailable and pickup available gives
                        // delivery_min_adapter_height.
                        val deliveryHeight =
                            if (data.fullfillmentDelivery.isAvailable && data.fullfillmentPickup.isAvailable)
                                view.context.resources.getDimension(R.dimen.delivery_large_adapter_height) else
                                if (!data.fullfillmentDelivery.isAvailable && !data.fullfillmentDelivery.isAvailableAtDeliveryLocation)
                                    view.context.resources.getDimension(R.dimen.delivery_min_adapter_height) else
                                    view.context.resources.getDimension(R.dimen.delivery_min_adapter_height)

                    } else {

                        // Every branch here gives pick_large_adapter_height, whatever the
                        // availability flags are.
                        val pickHeight =
                            if (data.fullfillmentDelivery.isAvailable && data.fullfillmentPickup.isAvailable)
                                view.context.resources.getDimension(R.dimen.pick_large_adapter_height) else
                                if (data.fullfillmentPickup.isAvailable && !data.fullfillmentDelivery.isAvailableAtDeliveryLocation)
                                    view.context.resources.getDimension(R.dimen.pick_large_adapter_height) else
                                    view.context.resources.getDimension(R.dimen.pick_large_adapter_height)
                    }
                }

            }
            // Keeping the listener in the tag lets the next bind or unbind remove exactly this
            // instance.
            pager.setTag(R.id.pager, pageListener)
            pager.addOnPageChangeListener(pageListener)

            // Only PICKUP moves to page 1; every other type stays on page 0. The listener is
            // registered first, so it sees this page change.
            if (selectedFulfillmentType == FulfillmentType.PICKUP) {
                view.findViewById<ViewPager>(R.id.pager).currentItem = 1
            }

        }, 100)


    }

    /**
     * A new LinearLayout.LayoutParams replaces the pager's params, with the width taken from the
     * parent's current width and the height rounded from size; for example, 240.6f gives 241
     * pixels.
     */
    fun updateViewPagerSize(
        size: Float,
        parent: View,
        pager: ViewPager,
        view: View
    ) {


        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )

        params.width = parent.width
        params.height = size.roundToInt()
        pager.layoutParams = params
    }


    /**
     * The page listener added in bind is removed here; the delayed work is not cancelled.
     */
    override fun unbind(view: View) {
        super.unbind(view)
        val pager = view.findViewById<ViewPager>(R.id.pager)
        (pager.getTag(R.id.pager) as? ViewPager.OnPageChangeListener)?.let {
            pager.removeOnPageChangeListener(it)
        }
        // The tag is cleared so that a later bind finds no old listener to remove.
        pager.setTag(R.id.pager, null)

    }
}
