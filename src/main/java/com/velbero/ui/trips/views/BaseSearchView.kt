/*
 * Provides a shared search screen: after inflation it wires a toolbar, a list backed by
 * SearchableListAdapter and a search field whose text filters that adapter once typing pauses for
 * a second. Subclasses feed items through updateItemList and handle taps in onItemClicked. Between
 * bindViewModel and unbindViewModel it shows trips view model messages as errors and toggles a
 * loading indicator over the list, holding those subscriptions in one CompositeDisposable.
 */
package com.velbero.ui.trips.views

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ImageSpan
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.velbero.R
import com.velbero.data.Searchable
import com.velbero.di.Dependencies
import com.velbero.extensions.addTo
import com.velbero.extensions.getString
import com.velbero.extensions.setGone
import com.velbero.extensions.setVisible
import com.velbero.ui.common.views.ReactiveView
import com.velbero.ui.trips.adapters.SearchableListAdapter
import com.velbero.utilities.Errors
import com.velbero.viewmodels.AirportInfoViewModel
import com.velbero.viewmodels.TripsViewModel
import com.jakewharton.rxbinding2.widget.RxTextView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.view_search_item.view.*
import timber.log.Timber
import java.util.concurrent.TimeUnit

/**
 * View for search list items.
 */
abstract class BaseSearchView: LinearLayout, ReactiveView {

    /*
    Adapter for the list that will be displayed.
     */
    val adapter: SearchableListAdapter
    val tripsViewModel: TripsViewModel = Dependencies.get().obtain(TripsViewModel::class)
    val airportInfoViewModel: AirportInfoViewModel = Dependencies.get().obtain(AirportInfoViewModel::class)

    /**
     * Replaced with a fresh container on each bindViewModel and disposed in unbindViewModel; it
     * stays null until the first bind, which is why unbind uses a safe call.
     */
    var compositeDisposable: CompositeDisposable? = null

    /**
     * Each constructor builds the adapter itself because adapter is a val without an initializer
     * and must be set on every construction path.
     */
    constructor(context: Context) : super(context) {
        adapter = SearchableListAdapter(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        adapter = SearchableListAdapter(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        adapter = SearchableListAdapter(context)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // The layout is attached to this view before setUpView, since setUpView reaches toolbar,
        // listView and searchView through synthetic lookups that need them inflated.
        View.inflate(context, R.layout.view_search_item, this)
        setUpView()
    }

    /**
     * Sets up the adapter view and other ui views.
     */
    open fun setUpView() {

        // Configure the toolbar to respond to back button taps
        toolbar.setNavigationOnClickListener {
            tripsViewModel.onUpNavigationClicked()
        }

        // Set up click listener for item selection
        adapter.setOnSearchableSelectedListener(object : SearchableSelectedListener {
            override fun onSearchableSelected(item: Searchable) {
                onItemClicked(item)
            }
        })

        // Other initialization work for adapter.
        listView.setHasFixedSize(true)
        val layoutManager = LinearLayoutManager(context)
        listView.layoutManager = layoutManager
        listView.adapter = adapter

        // Set up search
        RxTextView.textChanges(searchView)
                .skipInitialValue()
                .debounce(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { query: CharSequence -> adapter.filter(query.toString()) },
                        { throwable: Throwable ->
                            Timber.e(throwable, "Failed to filter the list")
                        }
                )
    }

    /**
     * The first character of the hint text is covered by the search icon, so the hint resource
     * must be at least one character long or setSpan on the range 0 to 1 fails; a hint of
     * "xSearch" shows the icon in place of the x.
     */
    fun setHint(hint: Int) {
        val hintText = getString(hint)
        val ss = SpannableString(hintText)
        val d = ContextCompat.getDrawable(context, R.drawable.search_icon)
        d?.run {
            // Bounds are set to the drawable's intrinsic size because ImageSpan draws the drawable
            // within its bounds, which are empty by default.
            setBounds(0, 0, intrinsicWidth, intrinsicHeight)
        }
        val span = ImageSpan(d!!, ImageSpan.ALIGN_BASELINE)
        ss.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        searchView.hint = ss
    }

    /**
     * Loading hides the list, but finishing only hides the indicator; the list stays gone until
     * updateItemList makes it visible again.
     */
    private fun showLoading(isLoading: Boolean) {
        if(isLoading) {
            listLoadingView.setVisible()
            listView.setGone()
        } else {
            listLoadingView.setGone()
        }
    }

    fun updateItemList(itemList: List<Searchable>, enableExternalLink: Boolean) {
        listView.setVisible()
        adapter.updateItemList(itemList, enableExternalLink)
    }

    override fun bindViewModel() {
        // A new container per bind lets the view be bound again after unbindViewModel disposed the
        // previous one, since a disposed CompositeDisposable disposes anything added to it later.
        compositeDisposable = CompositeDisposable()

        // Update message to user
        tripsViewModel
                .subscribeForMessages()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { message ->
                            Errors.showGenericError(this, message)
                        }, { throwable ->
                    Timber.e(throwable, "Failed to update message to user.")
                }
                )
                .addTo(compositeDisposable)

        // Loading updates come from the airport info view model, not the trips view model, and are
        // applied on the main thread through showLoading.
        airportInfoViewModel.subscribeForSearchableListLoading()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {isLoading -> showLoading(isLoading) },
                        {
                            throwable -> Timber.e(throwable, "Failed to update ui for airport list loading.")
                        }
                )
                .addTo(compositeDisposable)
    }

    override fun unbindViewModel() {
        compositeDisposable?.dispose()
    }

    interface SearchableSelectedListener {
        fun onSearchableSelected(item: Searchable)
    }

    /**
     * Each subclass decides what selecting a search result does; it is reached from the adapter's
     * selection listener set up in setUpView.
     */
    abstract fun onItemClicked(item: Searchable)
}
