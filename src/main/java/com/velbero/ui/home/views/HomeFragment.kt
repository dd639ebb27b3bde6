/*
 * Hosts the home tab: it fetches a HomeUiModel from HomeViewModel and renders it as an Epoxy list,
 * switching between loading, error and content views. Loads run on the io scheduler and are
 * observed on the main thread; the result is stored in homeUiModel, and requestModelBuild makes
 * the withModels block read it again. A separate progress stream, subscribed in bindView, drives
 * visibility of the list, the spinner overlay and the error text with its refresh button.
 * Navigators are created in onViewCreated, bound in onResume and unbound in onPause, so
 * onViewCreated must run before the first resume. Subscriptions share compositeDisposable, which
 * bindView replaces and unbindView disposes.
 */
package com.velbero.ui.home.views

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.airbnb.epoxy.EpoxyRecyclerView
import com.velbero.R
import com.velbero.data.CuratedElement
import com.velbero.data.ProgressState
import com.velbero.data.TerminalGate
import com.velbero.di.Dependencies
import com.velbero.extensions.addTo
import com.velbero.extensions.setGone
import com.velbero.extensions.setVisible
import com.velbero.providers.Navigator
import com.velbero.ui.common.navigator.ReactiveNavigator
import com.velbero.ui.common.widgets.SherpaButton
import com.velbero.ui.home.HomeUiModel
import com.velbero.ui.home.epoxy.AddFlightViewModel
import com.velbero.ui.home.epoxy.BaseCuratedItemViewModel
import com.velbero.ui.home.epoxy.CategoryHeaderViewModel
import com.velbero.ui.home.epoxy.HomeScreenRetailerViewModel
import com.velbero.ui.home.epoxy.SelectAirportViewModel
import com.velbero.ui.home.epoxy.UnsupportedAirportViewModel
import com.velbero.ui.home.epoxy.addFlightView
import com.velbero.ui.home.epoxy.categoryHeaderView
import com.velbero.ui.home.epoxy.homeScreenRetailerView
import com.velbero.ui.home.epoxy.horizontalCuratedRetailersListView
import com.velbero.ui.home.epoxy.loadingView
import com.velbero.ui.home.epoxy.locationView
import com.velbero.ui.home.epoxy.searchableHeaderView
import com.velbero.ui.home.epoxy.selectAirportView
import com.velbero.ui.home.epoxy.tripDetailsView
import com.velbero.ui.home.epoxy.unsupportedAirportView
import com.velbero.ui.home.navigator.HomeNavigator
import com.velbero.ui.main.fragments.MainTabFragment
import com.velbero.ui.retailers.navigator.RetailerNavigator
import com.velbero.ui.trips.navigator.TripsNavigator
import com.velbero.utilities.Truss
import com.velbero.utilities.providers.ContextProvider
import com.velbero.viewmodels.CartViewModel
import com.velbero.viewmodels.HomeViewModel
import com.velbero.viewmodels.LocationViewModel
import com.velbero.viewmodels.RetailerDetailsViewModel
import com.velbero.viewmodels.RetailerViewModel
import com.velbero.viewmodels.TripsViewModel

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import timber.log.Timber

/**
 * Clicks in the list go to view models, and the three navigators bound in onResume turn view model
 * events into navigation. The broadcast receiver follows the same resume/pause pairing.
 */
class HomeFragment : MainTabFragment() {

    /**
     * Resolved from Dependencies when the fragment is constructed, before any view exists, so
     * these fields are usable as soon as onViewCreated runs.
     */
    val homeViewModel: HomeViewModel =
        Dependencies.get()
            .obtain(HomeViewModel::class)

    val retailerDetailsViewModel: RetailerDetailsViewModel =
        Dependencies.get()
            .obtain(RetailerDetailsViewModel::class)

    val tripsViewModel: TripsViewModel =
        Dependencies.get()
            .obtain(TripsViewModel::class)

    /**
     * Assigned only in onViewCreated; onResume and onPause read them, and reading one before
     * assignment throws UninitializedPropertyAccessException.
     */
    private lateinit var homeNavigator: ReactiveNavigator
    private lateinit var tripsNavigator: ReactiveNavigator
    private lateinit var retailersNavigator: ReactiveNavigator

    private val locationViewModel: LocationViewModel =
        Dependencies.get()
            .obtain(LocationViewModel::class)

    /**
     * A var because bindView puts a new instance here; the progress subscription and every home
     * model load are added to it, so unbindView ends them all together.
     */
    private var compositeDisposable = CompositeDisposable()
    /**
     * Null until the first successful load; while it is null the model builder adds nothing and
     * the list stays empty.
     */
    private var homeUiModel: HomeUiModel? = null
    private lateinit var windowView: View

    private val contextProvider: ContextProvider = Dependencies.get().obtain(ContextProvider::class)
    private val retailerViewModel: RetailerViewModel =
        Dependencies.get().obtain(RetailerViewModel::class)
    private val cartViewModel: CartViewModel =
        Dependencies.get().obtain(CartViewModel::class)
    /**
     * Kept as a single instance because onPause must unregister the same object that onResume
     * registered.
     */
    private val homeLocalBroadCastReceiver = HomeLocalBroadCastReceiver()

    /**
     * Returns a new instance rather than this, so each call yields a separate fragment.
     */
    override fun createFragment(): HomeFragment {
        return HomeFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated with attachToRoot false because the fragment host attaches the returned view
        // itself.
        val view = LayoutInflater
            .from(context)
            .inflate(R.layout.fragment_home, container, false)
        windowView = view
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Each navigator gets its own Navigator built from the host context, which requires the
        // fragment to be attached to an Activity; otherwise the cast throws.
        homeNavigator = HomeNavigator(
            contextProvider,
            Navigator(context as Activity),
            homeViewModel,
            locationViewModel
        )

        tripsNavigator = TripsNavigator(
            contextProvider,
            Navigator(context as Activity),
            tripsViewModel,
            homeViewModel
        )

        retailersNavigator = RetailerNavigator(
            contextProvider,
            Navigator(context as Activity),
            retailerViewModel,
            retailerDetailsViewModel,
            cartViewModel,
            homeViewModel
        )
        setUpView()
    }

    /**
     * Sets up click listeners and the list's model builder once per view; the data itself arrives
     * later through homeUiModel.
     */
    fun setUpView() {
        Timber.d(this::class.java.simpleName, "setUpView")
        requireView().findViewById<SherpaButton>(R.id.myTripsButton).setOnClickListener {
            tripsViewModel.manageTripsClicked()
        }

        // Runs again on every requestModelBuild. Traced cases: noFlight false and isReady false
        // gives trip details then the unsupported-airport row; noFlight true with no current
        // airport gives add-flight then select-airport; noFlight false and isReady true gives trip
        // details, location, curated lists, the all-retailers header and each retailer.
        requireView().findViewById<EpoxyRecyclerView>(R.id.homeScreenContent).withModels {
            val homeModel: HomeUiModel = homeUiModel ?: return@withModels
            // While loading, only the spinner row is shown and every other section is skipped.
            if (homeModel.isLoading) {
                loadingView {
                    id("loadingViewHome")
                }
                return@withModels
            }
            // With a flight present, only the first entry of flights is shown, so that list must
            // hold at least one element in this case.
            if (!homeModel.noFlight) {
                tripDetailsView {
                    // The timestamp gives this model a new id on each build, so Epoxy treats it as
                    // a new item and binds it again instead of reusing the earlier one.
                    id("tripDetails${System.currentTimeMillis()}")
                    flight(homeModel.flights[0])
                    childFragmentManager(childFragmentManager)
                    type(homeViewModel.navigationAiportSelectType)
                }
                // the select type is consumed once by the trip details view
                homeViewModel.navigationAiportSelectType = 0
            }

            // An unsupported airport ends the build, so location and retailer rows never appear
            // under it.
            if (!homeModel.isReady && !homeModel.noFlight) {
                unsupportedAirportView {
                    id("unsupportedAirportView")
                    selectAirportClickListener(object : UnsupportedAirportViewModel.SelectAirportClickListener {
                        override fun onSelectAirportClicked() {
                            homeViewModel.onSelectAirportClicked()
                        }
                    })
                }
                return@withModels
            }
            if (homeModel.noFlight) {
                addFlightView {
                    id("addFlight")
                    addFlightClickListener(object : AddFlightViewModel.OnAddFlightClickListener {
                        override fun onAddFlightClicked() {
                            tripsViewModel.onAddFlightClicked(TripsNavigator.MAIN)
                        }
                    })
                }
                // Without a current airport there is nothing to show location or retailers for, so
                // the build stops after the select-airport row.
                if (homeModel.currentAirport.isEmpty()) {
                    selectAirportView {
                        id("selectAirport")
                        selectAirportClickListener(object : SelectAirportViewModel.SelectAirportListener {
                            override fun onSelectAirportClicked() {
                                homeViewModel.onSelectAirportClicked()
                            }
                        })
                    }
                    return@withModels
                }
            }
            locationView {
                id("locationView")
                data(homeModel)
                // Written in full because the imported LocationViewModel is the view model class
                // from com.velbero.viewmodels, not this Epoxy listener owner.
                locationClickListener(object : com.velbero.ui.home.epoxy.LocationViewModel.OnLocationClickListener {
                    override fun onAirportClicked() {
                        homeViewModel.onSelectAirportClicked()
                    }

                    override fun onGateClicked(terminalGate: TerminalGate) {
                        homeViewModel.onSelectLocationClicked(
                            homeModel.location.airportIataCode,
                            true,
                            terminalGate
                        )
                    }
                })
            }
            // Each curated list adds a header and a horizontal row whose ids come from the list
            // name, so names must differ for Epoxy's ids to stay unique within one build.
            homeModel.curatedLists.forEach {
                categoryHeaderView {
                    id("header${it.name}")
                    headerTitleString(it.name)
                }
                horizontalCuratedRetailersListView {
                    id("items${it.name}")
                    retailersType(it.cardType)
                    retailersList(it.curatedItems)
                    orderNowClickListener(object : BaseCuratedItemViewModel.OrderNowClickListener {
                        override fun onOrderNowClicked(
                            curatedElement: CuratedElement,
                            curateItemType: String
                        ) {
                            retailerDetailsViewModel.onOrderNowClicked(
                                curatedElement,
                                curateItemType
                            )
                        }
                    })
                }
            }
            searchableHeaderView {
                id("allRetailersHeader")
                optionButtonClickListener(object : CategoryHeaderViewModel.OptionButtonClickListener {
                    override fun onButtonClicked() {
                        homeViewModel.onSeeAllRetailersClicked(homeModel.location.airportIataCode)
                    }
                })
                // Joins the two string resources around the airport code with spaces; with
                // resources A and B and code XYZ the title is "A XYZ B".
                headerTitleString(Truss()
                    .append(requireContext().getString(R.string.all))
                    .append(" ")
                    .append(homeModel.location.airportIataCode)
                    .append(" ")
                    .append(requireContext().getString(R.string.retailers))
                    .build()
                    .toString())
            }
            homeModel.allRetailers.forEach {
                homeScreenRetailerView {
                    // The id combines title and id so that two retailers sharing a title still get
                    // distinct ids.
                    id("retailer${it.title}${it.id}")
                    retailerUiModel(it)
                    // indexOf searches by equality from the start, so for [a, b, c] b gets 1, and
                    // an element equal to an earlier one gets the earlier index.
                    position(homeModel.allRetailers.indexOf(it))
                    retailerClickListener(object : HomeScreenRetailerViewModel.OnRetailerClickedListener {
                        override fun onRetailerClicked() {
                            homeViewModel.onRetailerClicked(it.retailer)
                        }
                    })
                }
            }
        }
        // Hides the error overlay and requests a new model. It does not call showLoading, so
        // spinner visibility during the reload depends on the progress stream.
        requireView().findViewById<SherpaButton>(R.id.refresh).setOnClickListener {
            Timber.d(this::class.java.simpleName, "refresh")
            requireView().findViewById<FrameLayout>(R.id.homeLoading).setGone()
            requireView().findViewById<TextView>(R.id.errorConnect).setGone()
            requireView().findViewById<SherpaButton>(R.id.refresh).setGone()
            homeViewModel.getHomeUiModel()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        // The model is stored and the list rebuilt only when the list view is
                        // found in the current view.
                        if (requireView().findViewById<EpoxyRecyclerView>(R.id.homeScreenContent) != null) {
                            homeUiModel = it
                            requireView().findViewById<EpoxyRecyclerView>(R.id.homeScreenContent)
                                .requestModelBuild()
                        }
                    },
                    {
                        Timber.e(it, "Failed to get home ui model.")
                    }
                ).addTo(compositeDisposable)
        }
    }

    /**
     * Starts a fresh CompositeDisposable and maps each ProgressState to a visibility change; loads
     * started afterwards are added to this new instance.
     */
    override fun bindView() {
        compositeDisposable = CompositeDisposable()
        homeViewModel.subscribeForHomeUiModelLoading()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    // Only these three states change the UI; any other value is ignored.
                    when (it) {
                        ProgressState.progressStart -> {
                            showLoading(true)
                        }
                        ProgressState.progressEnd -> {
                            showLoading(false)
                        }
                        // The overlay stays visible but without its spinner, leaving the error
                        // text and the refresh button, whose click handler hides them again.
                        ProgressState.progressError -> {
                            requireView().findViewById<EpoxyRecyclerView>(R.id.homeScreenContent)
                                .setGone()
                            requireView().findViewById<FrameLayout>(R.id.homeLoading).setVisible()
                            requireView().findViewById<ProgressBar>(R.id.homeLoadingView)
                                .setGone()
                            requireView().findViewById<TextView>(R.id.errorConnect).setVisible()
                            requireView().findViewById<SherpaButton>(R.id.refresh).setVisible()
                        }
                    }
                },
                {
                    Timber.e(it, "Failed to get home ui model.")
                }
            ).addTo(compositeDisposable)
    }

    /**
     * True hides the list and shows the overlay with its spinner; false does the reverse.
     */
    private fun showLoading(isLoading: Boolean) {
        if (isLoading) {
            requireView().findViewById<EpoxyRecyclerView>(R.id.homeScreenContent).setGone()
            requireView().findViewById<FrameLayout>(R.id.homeLoading).setVisible()
            Timber.d(this::class.simpleName, "bar show")
            requireView().findViewById<ProgressBar>(R.id.homeLoadingView).setVisible()
            Timber.d(this::class.java.simpleName, "loading true 1")
        } else {
            requireView().findViewById<ProgressBar>(R.id.homeLoadingView).setGone()
            requireView().findViewById<EpoxyRecyclerView>(R.id.homeScreenContent).setVisible()
            Timber.d(this::class.simpleName, "bar gone")
            requireView().findViewById<FrameLayout>(R.id.homeLoading).setGone()
            Timber.d(this::class.java.simpleName, "loading false 1")

        }
    }

    /**
     * Disposing ends the progress subscription and any load still pending, so no result arrives
     * after the view is unbound.
     */
    override fun unbindView() {
        compositeDisposable?.dispose()
    }


    /**
     * Navigators and the receiver are bound here and released in onPause, keeping navigation
     * events limited to the resumed state.
     */
    override fun onResume() {
        super.onResume()
        homeNavigator.bindViewModel()
        tripsNavigator.bindViewModel()
        retailersNavigator.bindViewModel()
        // The action string must match what the sender broadcasts, and LocalBroadcastManager
        // delivers only within this process.
        LocalBroadcastManager.getInstance(requireContext())
            .registerReceiver(homeLocalBroadCastReceiver, IntentFilter("SelectAirportClick"))
        Timber.d(this::class.java.simpleName, "onResume")
        // Reloads the home model on every resume, in addition to the reload in displayFragment.
        initAirportRestaurants()
    }

    override fun onPause() {
        super.onPause()
        homeNavigator.unbindViewModel()
        tripsNavigator.unbindViewModel()
        retailersNavigator.unbindViewModel()
        LocalBroadcastManager.getInstance(requireContext())
            .unregisterReceiver(homeLocalBroadCastReceiver)
    }

    override fun onDestroy() {
        super.onDestroy()
        Timber.d(this::class.java.simpleName, "onDestroy")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Timber.d(this::class.java.simpleName, "onDestroyView")
    }

    /**
     * Same load as the refresh button, except that the homeLoading overlay is left as the progress
     * stream set it.
     */
    private fun initAirportRestaurants() {
        requireView().findViewById<TextView>(R.id.errorConnect).setGone()
        requireView().findViewById<SherpaButton>(R.id.refresh).setGone()
        homeViewModel.getHomeUiModel()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    if (requireView().findViewById<EpoxyRecyclerView>(R.id.homeScreenContent) != null) {
                        homeUiModel = it
                        Timber.d(this::class.java.simpleName, "Rebuild")
                        requireView().findViewById<EpoxyRecyclerView>(R.id.homeScreenContent)
                            .requestModelBuild()
                    }
                },
                {
                    Timber.e(it, "Failed to get home ui model.")
                }
            ).addTo(compositeDisposable)
    }

    /**
     * Showing the tab triggers a fresh load, so returning to it refreshes the content.
     */
    override fun displayFragment(fragmentContainer: View?) {
        Timber.d(this::class.java.simpleName, "Home Show")
        initAirportRestaurants()
    }

    override fun hideFragment(fragmentContainer: View?) {
        Timber.d(this::class.java.simpleName, "Home Hide")
    }

    /**
     * Inner so it can reach homeViewModel. It reads the "index" extra, which defaults to 0 when
     * absent.
     */
    inner class HomeLocalBroadCastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            homeViewModel.onSelectAirportClickedFromNoAvailableStore(
                intent?.getIntExtra("index", 0)!!
            )
        }
    }

}
