/*
 * Base layout for an airport's retailer list. When inflation finishes it asks the subclass to load
 * list data, then inflates its own content and wires the toolbar, gate picker, list and cart bar
 * to view-model calls. Between bindViewModel and unbindViewModel it follows the message, loading,
 * delivery-gate and cart-count streams, all held in one CompositeDisposable and rendered on the
 * main thread. Each delivered gate reloads the retailer list for the airport code in the hosting
 * activity's intent, so the view's context must be that Activity. Subclasses supply only
 * updateListData.
 */
package com.velbero.ui.retailers.views

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velbero.R
import com.velbero.data.Retailer
import com.velbero.di.Dependencies
import com.velbero.extensions.addTo
import com.velbero.extensions.setGone
import com.velbero.extensions.setVisible
import com.velbero.ui.common.views.ReactiveView
import com.velbero.ui.retailers.activities.RetailersListActivity
import com.velbero.ui.retailers.adapters.RetailerListVerticalAdapter
import com.velbero.utilities.Errors
import com.velbero.viewmodels.CartViewModel
import com.velbero.viewmodels.GateMapViewModel
import com.velbero.viewmodels.LocationViewModel
import com.velbero.viewmodels.RetailerViewModel
import com.squareup.phrase.Phrase
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

abstract class BaseRetailersListView : RelativeLayout, ReactiveView {

    /******************** Adapters ********************/
    lateinit var adapter: RetailerListVerticalAdapter

    /******************** Rx ********************/
    var compositeDisposable: CompositeDisposable? = null

    /******************** View Models ********************/
    val retailerViewModel = Dependencies.get().obtain(RetailerViewModel::class)
    /**
     * locationViewModel is cast to GateMapViewModel in bindViewModel and in the gate click
     * handler, so the instance obtained here must implement that type or those casts throw.
     */
    val locationViewModel = Dependencies.get().obtain(LocationViewModel::class)
    val cartViewModel = Dependencies.get().obtain(CartViewModel::class)

    /**
     * Captures when a retailer is clicked in the view.
     */
    interface RetailerClickListener {
        // Adapters call this when a row is tapped; ExploreRetailersView reuses the same interface
        // for its own adapters.
        fun onRetailerClicked(retailer: Retailer)
    }

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
            : super(context, attrs, defStyleAttr)

    override fun onFinishInflate() {
        super.onFinishInflate()
        // updateListData runs before setUpView, so it runs before the content layout is inflated
        // and before adapter is assigned.
        updateListData()
        setUpView()
    }

    override fun bindViewModel() {
        // A fresh container is made on every bind, because unbindViewModel disposes the old one,
        // and RxJava disposes anything added to an already disposed container at once.
        compositeDisposable = CompositeDisposable()

        // Update errors.
        retailerViewModel
            .subscribeForMessages()
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { errorId ->
                    Errors.showGenericError(this, errorId)
                },
                {
                    Timber.e(it, "Failed to update message to user.")
                })
            .addTo(compositeDisposable!!)

        // List loading.
        retailerViewModel
            .subscribeForRetailerListLoading()
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { isLoading ->
                    updateListLoadingIndicator(isLoading)
                },
                {
                    Timber.e(it, "Failed to update loading indicator.")
                })
            .addTo(compositeDisposable!!)

        // Update the gate pick control.
        locationViewModel.refreshGateMap(retailerViewModel.currentAirportIataCode)
        (locationViewModel as GateMapViewModel)
            .getDeliveryLocation(retailerViewModel.currentAirportIataCode)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { deliveryGate ->
                    updateDeliveryGate(deliveryGate.gateDisplayName)

                    // Update the active gate relative to this airport.
                    val airportCode =
                        (context as Activity).intent.getStringExtra(
                            RetailersListActivity.EXTRA_AIRPORT_IATA_CODE)!!
                    // Every gate emission triggers a reload. The airport code comes from the
                    // intent extra, and the gate is identified by its objectId. The earlier
                    // refreshGateMap call uses retailerViewModel.currentAirportIataCode instead.
                    retailerViewModel.updateRetailersList(airportCode, deliveryGate.objectId)
                },
                {
                    Timber.e(it, "Failed to update delivery gate.")
                })
            .addTo(compositeDisposable!!)

        // Show the cart details and keep it updated with changes.
        cartViewModel
            .subscribeForCartItemCountUpdates()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { totalItems ->
                    updateFab(totalItems)
                },
                {
                    // Both the title below and the reload above read EXTRA_AIRPORT_IATA_CODE with
                    // a non-null assertion, so binding throws if the extra is absent.
                    Timber.e(it, "Failed to cart item count.")
                })
            .addTo(compositeDisposable!!)

        // Show the airport code in the title.
        val airportCode = (context as Activity)
            .intent.getStringExtra(RetailersListActivity.EXTRA_AIRPORT_IATA_CODE)!!
        // The raw airport code fills the airport_name key of the explore_retailers_title pattern.
        updateTitle(airportCode)
    }

    /**
     * Shows the cart bar only for a positive count. For example, 1 shows the single-item hint, 3
     * fills item_count with 3, and 0 or a negative count hides the bar.
     */
    private fun updateFab(totalItems: Int) {
        when {
            totalItems > 0 -> {
                findViewById<LinearLayout>(R.id.cartDetails).setVisible()
                when (totalItems) {
                    1 ->
                        findViewById<TextView>(R.id.cartHint)
                            .text = context.getString(R.string.cart_hint_single_item)
                    else ->
                        findViewById<TextView>(R.id.cartHint)
                            .text =
                            Phrase.from(context.getString(R.string.cart_hint_multiple_items))
                                .put("item_count", totalItems)
                                .format()
                                .toString()
                }
            }
            else ->
                findViewById<LinearLayout>(R.id.cartDetails).setGone()
        }
    }

    /**
     * Toggles both empty-state labels together. It is public, so callers outside this class can
     * show or hide the empty state.
     */
    fun showEmpty(isEmpty: Boolean) {
        when {
            isEmpty -> {
                findViewById<TextView>(R.id.retailerListEmptyTitle).setVisible()
                findViewById<TextView>(R.id.retailerListEmptyMessage).setVisible()
            }
            else -> {
                findViewById<TextView>(R.id.retailerListEmptyTitle).setGone()
                findViewById<TextView>(R.id.retailerListEmptyMessage).setGone()
            }
        }
    }

    override fun unbindViewModel() {
        // Ends every subscription made in bindViewModel. The safe call makes unbinding before any
        // bind a no-op.
        compositeDisposable?.dispose()
    }

    /**
     * Sets up the view after the layout has been inflated.
     */
    private fun setUpView() {
        // Layout the view.
        View.inflate(context, R.layout.view_retailers_list, this)

        // Set a click listener for the toolbar backing arrow.
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            // Up navigation is handled by the view model rather than by finishing the activity
            // here.
            retailerViewModel.onUpNavigationClicked()
        }

        // Open a location picker to update the deliver at gate.
        findViewById<FrameLayout>(R.id.deliverAt).setOnClickListener {
            (locationViewModel as GateMapViewModel)
                .showLocationPicker(retailerViewModel.currentAirportIataCode)
        }

        // Set up the adapter.
        adapter = RetailerListVerticalAdapter(context)
        // The list scrolls vertically and is not reversed.
        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.retailersListView).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.retailersListView).adapter = adapter
        // Row taps are forwarded unchanged to the retailer view model.
        adapter.setOnRetailerClickedListener(object : RetailerClickListener {
            override fun onRetailerClicked(retailer: Retailer) {
                retailerViewModel.onRetailerClicked(retailer)
            }
        })

        // Set up our fab to view the selected items in the cart.
        findViewById<LinearLayout>(R.id.cartDetails).setOnClickListener {
            // The cart bar is a clickable layout, and its visibility is driven by updateFab.
            cartViewModel.onCartClicked()
        }
    }

    /**
     * Updates the view to show the retailers are loading.
     */
    private fun updateListLoadingIndicator(isLoading: Boolean) {
        // While loading, the list and both empty-state labels are hidden behind the loading view.
        // When loading ends, the list reappears, but the empty labels stay hidden until
        // showEmpty(true) is called.
        when {
            isLoading -> {
                findViewById<View>(R.id.retailersLoadingView).setVisible()
                findViewById<RecyclerView>(R.id.retailersListView).setGone()
                showEmpty(false)
            }
            else -> {
                findViewById<View>(R.id.retailersLoadingView).setGone()
                findViewById<RecyclerView>(R.id.retailersListView).setVisible()
            }
        }
    }

    /**
     * Loads the data shown in the list; called before the view is set up.
     */
    abstract fun updateListData()

    /**
     * Sets the title of the view using the airport code.
     */
    private fun updateTitle(airportIataCode: String) {
        // Phrase throws if the pattern's keys and the values put here do not match, so the string
        // resource must contain exactly airport_name.
        findViewById<TextView>(R.id.toolbarTitle).text =
            Phrase.from(context.getString(R.string.explore_retailers_title))
                .put("airport_name", airportIataCode)
                .format()
    }

    /**
     * Updates the view to show the current delivery gate.
     */
    private fun updateDeliveryGate(gateDisplayName: String) {
        // Make sure the gate name is shown.
        findViewById<TextView>(R.id.gateName).visibility = View.VISIBLE

        // Update the label.
        findViewById<TextView>(R.id.gateName).text = gateDisplayName
    }

}
