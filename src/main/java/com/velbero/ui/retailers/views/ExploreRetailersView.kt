/*
 * Explore screen layout holding a horizontal section list above a vertical retailer list, both
 * inflated into this view once its own inflation finishes. While bound, it shows view-model
 * messages as errors and pushes each explore-results emission into the vertical list on the main
 * thread. The section list is set up but receives no data from this class. Subscriptions live in
 * one CompositeDisposable, created on bind and disposed on unbind.
 */
package com.velbero.ui.retailers.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velbero.R
import com.velbero.data.Retailer
import com.velbero.di.Dependencies
import com.velbero.extensions.addTo
import com.velbero.ui.common.views.ReactiveView
import com.velbero.ui.retailers.adapters.RetailerListHorizontalAdapter
import com.velbero.ui.retailers.adapters.RetailerListVerticalAdapter
import com.velbero.utilities.Errors
import com.velbero.viewmodels.RetailerViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

/**
 * This layout inflates its own content in onFinishInflate; the message and explore-results streams
 * are bound here.
 */
class ExploreRetailersView : LinearLayout, ReactiveView {

    /******************** Adapters ********************/
    private lateinit var sectionListAdapter: RetailerListHorizontalAdapter
    /**
     * Only this adapter is filled by bindViewModel, through updateRetailerList.
     */
    private lateinit var retailerListAdapter: RetailerListVerticalAdapter

    /******************** Rx ********************/
    private var compositeDisposable: CompositeDisposable? = null

    /******************** View Models ********************/
    private val retailersViewModel = Dependencies.get().obtain(RetailerViewModel::class)

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
            : super(context, attrs, defStyleAttr)

    /**
     * bindViewModel must come after this, because its explore-results handler uses
     * retailerListAdapter, a lateinit set in setUpView.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        setUpView()
    }

    /**
     * Sets up the view after the layout has been inflated.
     */
    private fun setUpView() {
        // Layout the view.
        View.inflate(context, R.layout.view_explore_retailers, this)

        // Section list of retailers.
        val horizontalLayoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // The section list scrolls horizontally and is not reversed, unlike the vertical retailer
        // list below.
        sectionListAdapter = RetailerListHorizontalAdapter(context)
        findViewById<RecyclerView>(R.id.sectionListView).adapter = sectionListAdapter
        findViewById<RecyclerView>(R.id.sectionListView).layoutManager = horizontalLayoutManager
        sectionListAdapter.setOnRetailerClickListener(object :
            BaseRetailersListView.RetailerClickListener {
            override fun onRetailerClicked(retailer: Retailer) {

            }
        })

        val retailerListLayoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        // Uses the same vertical adapter type as BaseRetailersListView, but this class owns and
        // fills it directly.
        retailerListAdapter = RetailerListVerticalAdapter(context)
        findViewById<RecyclerView>(R.id.retailersListView).adapter = retailerListAdapter
        findViewById<RecyclerView>(R.id.retailersListView).layoutManager = retailerListLayoutManager
        retailerListAdapter.setOnRetailerClickedListener(object :
            BaseRetailersListView.RetailerClickListener {
            override fun onRetailerClicked(retailer: Retailer) {

            }
        })
    }

    override fun bindViewModel() {
        // A new container is created per bind; a disposed container would immediately dispose any
        // subscription later added to it.
        compositeDisposable = CompositeDisposable()

        // Update errors.
        retailersViewModel
            .subscribeForMessages()
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { errorId ->
                    Errors.showGenericError(this, errorId)
                },
                {
                    // Errors in the message stream are only logged, and that subscription ends; it
                    // is not retried.
                    Timber.e(it, "Failed to update message to user.")
                })
            .addTo(compositeDisposable!!)

        // The retailers the activity asked for in onCreate fill the list.
        retailersViewModel
            .subscribeForExploreRetailersDataUpdates()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ retailerListAdapter.updateRetailerList(it) }, { Timber.e(it, "Failed to update explore retailers.") })
            .addTo(compositeDisposable!!)
    }

    /**
     * Cancels both subscriptions. The safe call keeps this harmless if bind never ran.
     */
    override fun unbindViewModel() {
        compositeDisposable?.dispose()
    }

}
