/*
 * Binds one flight's trip-details row in an Epoxy list: a tab strip tied to a pager whose pages
 * come from an adapter built on the flight. The listeners made here are kept as tags on the root
 * view so the next bind can remove them first. When the pager attaches, the first two tabs get
 * airport codes with take-off and landing icons. Then updateViewPagerSize sets the pager root's
 * height from an airport readiness flag, and selecting a page repeats that sizing for the chosen
 * leg.
 */
package com.velbero.ui.home.epoxy

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModel
import com.airbnb.epoxy.EpoxyModelClass
import com.velbero.R
import com.velbero.data.Flight
import com.velbero.ui.home.views.FlightPagerAdapter
import com.velbero.ui.main.views.TripTabView
import com.velbero.ui.utilities.WrapContentHeightViewPager
import com.google.android.material.tabs.TabLayout
import kotlin.math.roundToInt

@EpoxyModelClass(layout = R.layout.item_trip_details)
abstract class TripDetailsViewModel : EpoxyModel<View>() {
    @EpoxyAttribute lateinit var flight: Flight
    @EpoxyAttribute var type: Int = 0
    /**
     * Handed to the pager adapter along with the flight; like flight, it must be assigned before
     * bind, since reading an unset lateinit throws.
     */
    @EpoxyAttribute lateinit var childFragmentManager: FragmentManager

    /**
     * Each bind replaces the attach listener and page listener that the previous bind left on the
     * same pager.
     */
    override fun bind(view: View) {
        super.bind(view)

        view.findViewById<TabLayout>(R.id.tabs)
            .setupWithViewPager(view.findViewById(R.id.viewPager))

        val tripDetailsPagerAdapter = FlightPagerAdapter(view.context, flight, childFragmentManager)
        view.findViewById<WrapContentHeightViewPager>(R.id.viewPager).storeAdapter(tripDetailsPagerAdapter)
        // A limit equal to the page count keeps every page alive once created, so switching tabs
        // does not rebuild pages.
        view.findViewById<WrapContentHeightViewPager>(R.id.viewPager).offscreenPageLimit = tripDetailsPagerAdapter.count

        (view.getTag(R.id.viewPager) as? View.OnAttachStateChangeListener)?.let {
            view.findViewById<WrapContentHeightViewPager>(R.id.viewPager).removeOnAttachStateChangeListener(it)
        }
        // Stored under the R.id.viewPager tag key on the root view, which is where the check above
        // finds it on the next bind; it fires on every attach of the pager, not only the first.
        val attachListener = object : View.OnAttachStateChangeListener {
            // If tab 0 already holds a TripTabView from an earlier attach, both tabs are retitled
            // in place; otherwise new tab views are inflated. The first branch casts tab 1 too, so
            // both tabs must have received custom views together.
            override fun onViewAttachedToWindow(v: View) {
                // UI has loaded. Set up your tabs.
                if (view.findViewById<TabLayout>(R.id.tabs).getTabAt(0)?.customView is TripTabView) {
                    (view.findViewById<TabLayout>(R.id.tabs).getTabAt(0)?.customView as TripTabView).setTitle(flight.departureFlightDetails.airportIataCode, R.drawable.take_off)
                    (view.findViewById<TabLayout>(R.id.tabs).getTabAt(1)?.customView as TripTabView).setTitle(flight.arrivalFlightDetails.airportIataCode, R.drawable.landing)
                } else {
                    // Inflated against the tab strip for its layout params but not attached
                    // (false), since setCustomView places it in the tab.
                    val departureTab = LayoutInflater.from(view.context)
                        .inflate(R.layout.tab_trip, view.findViewById<TabLayout>(R.id.tabs), false) as TripTabView
                    departureTab.setTitle(
                        flight.departureFlightDetails.airportIataCode,
                        R.drawable.take_off
                    )
                    view.findViewById<TabLayout>(R.id.tabs).getTabAt(0)?.setCustomView(departureTab)
                    val arrivalTab = (LayoutInflater.from(view.context)
                        .inflate(R.layout.tab_trip, view.findViewById<TabLayout>(R.id.tabs), false) as TripTabView).setTitle(
                        flight.arrivalFlightDetails.airportIataCode,
                        R.drawable.landing
                    )
                    view.findViewById<TabLayout>(R.id.tabs).getTabAt(1)?.setCustomView(arrivalTab)
                }

                // Shown here, after the tabs carry their titles.
                view.findViewById<TabLayout>(R.id.tabs).visibility = View.VISIBLE
                view.findViewById<WrapContentHeightViewPager>(R.id.viewPager).visibility = View.VISIBLE

                // Runs 1000 ms after attach; updateViewPagerSize copies the pager's current width,
                // which stays 0 until the pager is laid out. It uses the departure flag, matching
                // page 0.
                view.findViewById<WrapContentHeightViewPager>(R.id.viewPager).postDelayed({
                    updateViewPagerSize(flight.departureFlightDetails.airportIsReady,
                        view.findViewById<WrapContentHeightViewPager>(R.id.viewPager),
                        view.findViewById(R.id.parent_view_page_root),
                        view
                    )
                }, 1000L)

            }

            override fun onViewDetachedFromWindow(v: View) {
            }
        }
        view.setTag(R.id.viewPager, attachListener)
        view.findViewById<WrapContentHeightViewPager>(R.id.viewPager).addOnAttachStateChangeListener(attachListener)

        (view.getTag(R.id.tabs) as? ViewPager.OnPageChangeListener)?.let {
            view.findViewById<WrapContentHeightViewPager>(R.id.viewPager).removeOnPageChangeListener(it)
        }
        // Stored under the R.id.tabs tag key so the next bind can remove it before adding its own.
        val pageListener = object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) { }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) { }

            override fun onPageSelected(position: Int) {
                // Only position 0 (departure) and position 1 (arrival) resize; any other position
                // leaves the height as it was.
                when (position) {
                    0 -> {
                        updateViewPagerSize(flight.departureFlightDetails.airportIsReady,
                            view.findViewById(R.id.viewPager),
                            view.findViewById(R.id.parent_view_page_root),
                            view)
                    }
                    1 -> {

                        updateViewPagerSize(flight.arrivalFlightDetails.airportIsReady,
                            view.findViewById(R.id.viewPager),
                            view.findViewById(R.id.parent_view_page_root),
                            view
                        )
                    }
                }
            }
        }
        view.setTag(R.id.tabs, pageListener)
        view.findViewById<WrapContentHeightViewPager>(R.id.viewPager).addOnPageChangeListener(pageListener)
    }

    /**
     * Replaces pagerRoot's layout params with new FrameLayout params. The width is copied from the
     * pager. The height is height_2 when condition is true and height_1 when false, rounded to
     * whole pixels, e.g. 120.6 → 121. The two branches differ only in that dimension.
     */
    fun updateViewPagerSize(condition: Boolean, viewPager: ViewPager,
                            pagerRoot: LinearLayout, view: View)
    {
        if (!condition) {
            val params = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT)
            params.width = viewPager.width
            params.height =
                view.context.resources.getDimension(R.dimen.height_1).roundToInt()

            pagerRoot.layoutParams = params
            // Assigning layoutParams already requests a new layout; invalidate only asks for a
            // redraw.
            pagerRoot.invalidate()
        }
        else {
            val params = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT)
            params.width = viewPager.width
            params.height =
                view.context.resources.getDimension(R.dimen.height_2).roundToInt()

            pagerRoot.layoutParams = params
            pagerRoot.invalidate()
        }
    }
}
