/*
 * A RelativeLayout that lists trips in a RecyclerView and redraws itself from TripsViewModel
 * streams. After inflation, setUpView connects the toolbar, adapter and both add-flight buttons to
 * view-model calls. bindViewModel subscribes to the loading, message, list, delete and
 * delete-loading streams, delivers each on the main thread and gathers them in one
 * CompositeDisposable that unbindViewModel disposes. Each list or loading result picks which of
 * five child views stay visible through updateVisibleViews.
 */
package com.velbero.ui.trips.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager

import com.velbero.R
import com.velbero.data.Trip
import com.velbero.di.Dependencies
import com.velbero.extensions.addTo
import com.velbero.extensions.setGone
import com.velbero.extensions.setVisible
import com.velbero.ui.common.views.ReactiveView
import com.velbero.ui.trips.adapters.TripsAdapter
import com.velbero.ui.trips.navigator.TripsNavigator
import com.velbero.utilities.Errors
import com.velbero.viewmodels.LocationViewModel
import com.velbero.viewmodels.TripsViewModel

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.view_trips_list.view.*

import timber.log.Timber

class TripsListView : RelativeLayout, ReactiveView {
    private val tripsViewModel =
        Dependencies.get().obtain(TripsViewModel::class)

    private val locationViewModel =
        Dependencies.get().obtain(LocationViewModel::class)

    private lateinit var adapter: TripsAdapter
    /**
     * Nullable because a new container is created on each bind, so an unbind before any bind does
     * nothing.
     */
    private var compositeDisposable: CompositeDisposable? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun onFinishInflate() {
        super.onFinishInflate()
        // The layout is inflated into this view before setUpView, because setUpView reads the
        // synthetic child views.
        View.inflate(context, R.layout.view_trips_list, this)
        setUpView()
    }

    override fun bindViewModel() {
        compositeDisposable = CompositeDisposable()

        tripsViewModel.subscribeForTripsLoadingSubject()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { showLoading(it) },
                { Timber.e(it, "Failed to update ui for loading state.") }
            )
            .addTo(compositeDisposable)

        tripsViewModel.subscribeForMessages()
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { Errors.showGenericError(this, it)},
                { Timber.e(it, "Failed to update message to user.") }
            )
            .addTo(compositeDisposable)

        tripsViewModel.subscribeForTripsListUpdatesSubject()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    // An empty list shows the empty text and add button, while a non-empty one
                    // shows the list and the FAB.
                    if (it.isEmpty())
                        showEmptyList()
                    else
                        showTripsList(it)
                },
                {
                    Timber.e(it, "Failed to update message to user.")
                }
            )
            .addTo(compositeDisposable)

        tripsViewModel.subscribeForDeleteTripSubject()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { adapter.deleteTrip(it) },
                { Timber.e(it, "Failed to delete trip.") }
            )
            .addTo(compositeDisposable)

        tripsViewModel.subscribeForDeleteLoading()
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    // The pair is passed to the adapter unchanged, first and second in order.
                    adapter.notifyItemLoading(it.first, it.second)
                },
                {
                    Timber.e(it, "Failed to update delete trip ui.")
                }
            )
            .addTo(compositeDisposable)

        // The load request comes after every subscription is attached, so the emissions it
        // triggers reach the subscribers above.
        tripsViewModel.updateTripsList(false)
    }

    override fun unbindViewModel() {
        // All five subscriptions are disposed together. A disposed container cannot be reused,
        // which is why bindViewModel builds a fresh one.
        compositeDisposable?.dispose()
    }

    private fun setUpView() {
        toolbar.setNavigationOnClickListener {
            tripsViewModel.onUpNavigationClicked()
        }

        // bindViewModel uses adapter in the delete streams, so onFinishInflate must run before any
        // bind, or the lateinit access throws.
        adapter = TripsAdapter(context)

        tripsListView.apply {
            layoutManager = LinearLayoutManager(context)
            // The label is needed here because, inside apply, a bare adapter names the
            // RecyclerView's own property.
            adapter = this@TripsListView.adapter
        }

        adapter.setOnDeleteClickListener(object : DeleteClickListener {
            override fun deleteClicked(trip: Trip) {
                tripsViewModel.deleteTrip(trip)
            }
        })

        adapter.itemClickListener = object : ItemClickListener {
            override fun onItemClicked(trip: Trip) {
                tripsViewModel.onTripClicked(trip)
                    .map {
                        // Only the first element of the emitted value is used. If it is empty, the
                        // indexing error goes to the ignored error handler, and no navigation
                        // happens.
                        locationViewModel.selectCurrentAirportForTrip(it[0])
                    }
                    .subscribe(
                        { locationViewModel.onUpNavigationClicked() },
                        { /* errors are ignored here */ })
            }
        }

        // The empty-state button and the FAB make the same call, so both entry points behave
        // alike.
        addFlightButton.setOnClickListener {
            tripsViewModel.onAddFlightClicked(TripsNavigator.TRIPS_LIST)
        }

        addFlightFAB.setOnClickListener {
            tripsViewModel.onAddFlightClicked(TripsNavigator.TRIPS_LIST)
        }
    }

    fun showLoading(isLoading: Boolean) {
        // Showing loading hides every other child. Ending it hides only the spinner and leaves the
        // other views as they were.
        if (isLoading)
            updateVisibleViews(tripsLoadingView)
        else
            tripsLoadingView.setGone()
    }

    fun showEmptyList() {
        updateVisibleViews(
            emptyTripsListText,
            addFlightButton
        )
    }

    fun showTripsList(tripsList: List<Trip>) {
        updateVisibleViews(
            tripsListView,
            addFlightFAB
        )
        adapter.updateTripsList(tripsList)
    }

    /**
     * Every managed child is hidden first and then only the given views are shown. For example,
     * showEmptyList ends with emptyTripsListText and addFlightButton visible and the other three
     * gone.
     */
    private fun updateVisibleViews(vararg visibleView: View) {
        tripsLoadingView.setGone()
        tripsListView.setGone()
        addFlightFAB.setGone()
        emptyTripsListText.setGone()
        addFlightButton.setGone()

        visibleView.forEach {
            it.setVisible()
        }
    }

    /**
     * Callback contracts for the adapter, implemented in setUpView to forward row clicks to the
     * view models.
     */
    interface DeleteClickListener {
        fun deleteClicked(trip: Trip)
    }

    interface ItemClickListener {
        fun onItemClicked(trip: Trip)
    }
}
