/*
 * Shows the next trip as departure and arrival tabs over a pager, or an empty view when none is
 * available. Navigators are built in onCreateView, and the layout's button, tabs and pager are
 * wired in onViewCreated. Between onResume and onPause the navigators are bound and a next-trip
 * subscription runs, its result switching the screen through showTrip or showEmpty on the main
 * thread. Location permission is requested on every resume.
 */
package com.velbero.ui.main.fragments

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.ViewPager

import com.velbero.R
import com.velbero.business.Analytics
import com.velbero.data.Flight
import com.velbero.di.Dependencies
import com.velbero.providers.Navigator
import com.velbero.ui.common.views.ReactiveView
import com.velbero.ui.common.widgets.SherpaButton
import com.velbero.ui.main.navigator.AirportInfoNavigator
import com.velbero.ui.main.views.TripTabView
import com.velbero.ui.trips.adapters.TripsPagerAdapter
import com.velbero.ui.trips.navigator.TripsNavigator
import com.velbero.ui.trips.views.TripsEmptyView
import com.velbero.utilities.providers.ContextProvider
import com.velbero.viewmodels.AirportInfoViewModel
import com.velbero.viewmodels.LocationViewModel
import com.velbero.viewmodels.TripsViewModel
import com.google.android.material.tabs.TabLayout

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import timber.log.Timber

class TripsFragment : MainTabFragment() {
    /**
     * Null before the first onResume. Once disposed in onPause, it disposes anything added to it,
     * so it is replaced rather than reused.
     */
    private var compositeDisposable: CompositeDisposable? = null

    private val tripsViewModel = Dependencies.get().obtain(TripsViewModel::class)
    private val locationViewModel = Dependencies.get().obtain(LocationViewModel::class)
    private val airportInfoViewModel = Dependencies.get().obtain(AirportInfoViewModel::class)
    private val contextProvider = Dependencies.get().obtain(ContextProvider::class)

    /**
     * Holds the empty-state view, and bindView and unbindView act on it, not on the pager's pages.
     */
    private var view: ReactiveView? = null
    private lateinit var tripsNavigator: TripsNavigator
    private lateinit var airportInfoNavigator: AirportInfoNavigator

    override fun createFragment(): TripsFragment {
        return TripsFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.fragment_trips, container, false)

        // Created here rather than in onViewCreated. Both navigators need an attached activity,
        // since the context is cast to Activity.
        tripsNavigator = TripsNavigator(
            contextProvider,
            Navigator(requireContext() as Activity),
            tripsViewModel,
            locationViewModel
        )

        airportInfoNavigator = AirportInfoNavigator(
            contextProvider,
            Navigator(requireContext() as Activity),
            airportInfoViewModel
        )

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val view: TripsEmptyView = requireView().findViewById(R.id.tripsPageView)
        this.view = view

        requireView().findViewById<SherpaButton>(R.id.myTripsButton).setOnClickListener {
            tripsViewModel.manageTripsClicked()
        }

        // The tabs are linked to the pager before the adapter is set, and TabLayout follows the
        // adapter change to build one tab per page.
        requireView().findViewById<TabLayout>(R.id.tabs).setupWithViewPager(requireView().findViewById(R.id.viewPager))
        // childFragmentManager is used because the pages are nested inside this fragment.
        val tripsPagerAdapter = TripsPagerAdapter(requireContext(), childFragmentManager)
        requireView().findViewById<ViewPager>(R.id.viewPager).adapter = tripsPagerAdapter
        // Keeping as many offscreen pages as the adapter holds means every page stays created
        // while switching tabs.
        requireView().findViewById<ViewPager>(R.id.viewPager).offscreenPageLimit = tripsPagerAdapter.count
    }

    override fun onResume() {
        super.onResume()

        tripsNavigator.bindViewModel()
        airportInfoNavigator.bindViewModel()

        // A new container is created on each resume; the trip subscription is added to it.
        compositeDisposable = CompositeDisposable()

        // Fetched on the io scheduler and delivered on the main thread, because showTrip and
        // showEmpty change views.
        compositeDisposable?.add(tripsViewModel.getNextTrip()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                showTrip(it)
            }, {
                // An error is shown as the empty state and logged.
                showEmpty()
                Timber.e(it, "Failed to update next trip.")
            }))

        // Requested on each resume, and the context must be an Activity.
        locationViewModel.requestLocationPermission(requireContext() as Activity)
    }

    public override fun bindView() {
        view?.bindViewModel()

        if (view != null) {
            Analytics.trackScreen("Home")
        }
    }

    override fun unbindView() {
        view?.unbindViewModel()
    }

    override fun onPause() {
        super.onPause()

        tripsNavigator.unbindViewModel()
        airportInfoNavigator.unbindViewModel()

        compositeDisposable?.dispose()
    }

    /**
     * Puts the departure airport code with a take-off icon on tab 0 and the arrival code with a
     * landing icon on tab 1.
     */
    private fun showTrip(flight: Flight) {
        val departure = requireView().findViewById<TabLayout>(R.id.tabs).getTabAt(0)?.customView

        // A TripTabView already on tab 0 means the custom tabs were made for an earlier result, so
        // only their titles are updated. Otherwise both tabs are inflated from tab_trip and
        // attached.
        if (departure is TripTabView) {
            (requireView().findViewById<TabLayout>(R.id.tabs).getTabAt(0)?.customView as TripTabView)
                .setTitle(flight.departureFlightDetails.airportIataCode, R.drawable.take_off);

            (requireView().findViewById<TabLayout>(R.id.tabs).getTabAt(1)?.customView as TripTabView)
                .setTitle(flight.arrivalFlightDetails.airportIataCode, R.drawable.landing);
        } else {
            // Inflated with the TabLayout as parent for layout params but not attached, and the
            // tab then adopts it as its custom view.
            val departureTab = LayoutInflater.from(context).inflate(R.layout.tab_trip, requireView().findViewById(R.id.tabs), false) as TripTabView
            departureTab.setTitle(flight.departureFlightDetails.airportIataCode, R.drawable.take_off);
            requireView().findViewById<TabLayout>(R.id.tabs).getTabAt(0)?.customView = departureTab

            val arrivalTab = LayoutInflater.from(context).inflate(R.layout.tab_trip, requireView().findViewById(R.id.tabs), false) as TripTabView
            arrivalTab.setTitle(flight.arrivalFlightDetails.airportIataCode, R.drawable.landing)
            requireView().findViewById<TabLayout>(R.id.tabs).getTabAt(1)?.customView = arrivalTab
        }

        // A trip shows the tabs and pager and removes the empty view; showEmpty does the reverse.
        requireView().findViewById<TabLayout>(R.id.tabs).visibility = View.VISIBLE
        requireView().findViewById<ViewPager>(R.id.viewPager).visibility = View.VISIBLE
        requireView().findViewById<TripsEmptyView>(R.id.tripsPageView).visibility = View.GONE
    }

    private fun showEmpty() {
        requireView().findViewById<TabLayout>(R.id.tabs).visibility = View.GONE
        requireView().findViewById<ViewPager>(R.id.viewPager).visibility = View.GONE
        requireView().findViewById<TripsEmptyView>(R.id.tripsPageView).visibility = View.VISIBLE
    }
}
