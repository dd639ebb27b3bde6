/*
 * Runs an airport location picker made of three snapping vertical lists and keeps the chosen
 * TerminalGate in lastSelection, which the set-location button saves before navigating up. After
 * inflation, setUpView gives each list its adapter, layout manager, snap helper and callbacks, and
 * reads the saved location and airport code from the launching Activity's intent. bindViewModel
 * subscribes to the view model's loading, error, message, permission and find-location streams,
 * then loads the gate map, which updateTerminalMap turns into the top-level items. A pick in one
 * list loads the next one through onConcourseSelected, onTerminalSelected and updateGates, and a
 * gate resolves lastSelection through getConcourseTerminalDetails. bindViewModel depends on
 * setUpView having run, because its callbacks use the adapters with !!, and unbindViewModel
 * disposes what bindViewModel subscribed.
 */
package com.velbero.ui.common.views

import android.Manifest
import android.app.Activity
import android.content.Context
import android.graphics.PorterDuff
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.velbero.R
import com.velbero.business.LocationProvider
import com.velbero.data.GateMapInfo
import com.velbero.data.TerminalGate
import com.velbero.data.extension.SimpleGateMap
import com.velbero.di.Dependencies
import com.velbero.extensions.addTo
import com.velbero.extensions.getString
import com.velbero.extensions.setGone
import com.velbero.extensions.setInvisible
import com.velbero.extensions.setVisible
import com.velbero.ui.common.actvities.LocationPickerActivity.Companion.EXTRA_AIRPORT_IATA_CODE
import com.velbero.ui.common.actvities.LocationPickerActivity.Companion.EXTRA_LOCATION_ID
import com.velbero.ui.common.adapters.PickerListAdapter
import com.velbero.ui.common.widgets.SherpaButton
import com.velbero.utilities.Errors
import com.velbero.viewmodels.LocationViewModel
import com.google.android.material.progressindicator.CircularProgressIndicator

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import timber.log.Timber

/**
 * The view must be inflated with an Activity as its context. setUpView, the button handlers and
 * bindViewModel all cast context to Activity to read the launch intent's extras, and any other
 * context throws ClassCastException at the first such cast.
 */
class LocationPickerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), ReactiveView {

    /**
     * Runs after the constructor, so the layout managers and scrollers declared at the end of the
     * class are already initialized when setUpView uses them. The layout is inflated into this
     * view first because setUpView finds its children by id.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        View.inflate(context, R.layout.view_picker, this)
        Timber.d(LocationPickerView::class.java.simpleName, "onFinishInflate")
        setUpView()
    }

    /**
     * Taken from the dependency container when the view is constructed. Every load, save,
     * permission and navigation call in the picker goes through it.
     */
    private var locationViewModel: LocationViewModel = Dependencies.get().obtain(LocationViewModel::class)
    /**
     * The three adapters are created in setUpView. Every later use dereferences them with !!, so
     * nothing that touches the lists may run before setUpView.
     */
    private var concourseAdapter: PickerListAdapter? = null
    private var terminalAdapter: PickerListAdapter? = null
    private var gateAdapter: PickerListAdapter? = null
    /**
     * The value the set-location button saves. It starts as the intent's terminalGate when that
     * has a non-empty uniqueId, and otherwise it is filled from getConcourseTerminalDetails after
     * a gate is resolved. While it is null the button does nothing.
     */
    var lastSelection: TerminalGate? = null
    /**
     * A new composite is created on each bindViewModel call and disposed in unbindViewModel. Only
     * subscriptions added to it are cancelled there; the selection lookups are not.
     */
    private var compositeDisposable: CompositeDisposable? = null


    /**
     * Smooth scroller used by scrollToPosition. One instance per list is kept in the fields at the
     * end of the class.
     */
    class SmoothScroller(context: Context) :
        LinearSmoothScroller(context) {

        /**
         * SNAP_TO_END stops the scroll with the target item's bottom edge aligned to the list's
         * bottom edge.
         */
        override fun getVerticalSnapPreference(): Int {
            return LinearSmoothScroller.SNAP_TO_END
        }
    }

    /**
     * Implemented in setUpView, where each adapter's pick is turned into the matching
     * onConcourseSelected, onTerminalSelected or onGateSelected call.
     */
    interface OnItemSelectedListener {
        fun onItemSelected(gateMapInfo: SimpleGateMap)
    }

    interface OnDataUpdatedListener {
        fun onDataUpdated(hasConcourse: Boolean)
    }

    /**
     * Set on each adapter in setUpView. Its handlers either restore the intent's saved location or
     * fall back to the adapter's centre item; hasConcourse says whether the concourse level is in
     * use.
     */
    interface DataInstantiationListener {
        fun onDataInstantiated(hasConcourse: Boolean)
    }

    /**
     * Must run once, after inflation. It reads the saved location, wires each list in the same
     * order (adapter, layout manager, snap helper), then installs the data and selection callbacks
     * and the button handlers.
     */
    fun setUpView() {
        Timber.d(LocationPickerView::class.java.simpleName, "setUpView")
        // terminalGate stays null when the intent has no location extra. That sends every data
        // callback to its default branch, which selects the centre item.
        if ((context as Activity).intent.hasExtra(EXTRA_LOCATION_ID)) {
            terminalGate =
                (context as Activity).intent.getParcelableExtra(EXTRA_LOCATION_ID)
        }

        // Each list gets its own adapter, layout manager, snap helper and scroller. If they were
        // crossed, an idle scroll in one list would set the selected position in another list's
        // adapter.
        concourseAdapter = PickerListAdapter(context)
        findViewById<SnappingRecyclerView>(R.id.concourseListView).layoutManager =
            concourseLayoutManager
        findViewById<SnappingRecyclerView>(R.id.concourseListView).adapter = concourseAdapter
        val concourseSnapHelper = LinearSnapHelper()
        setUpAdapter(
            concourseAdapter!!,
            concourseSnapHelper,
            findViewById(R.id.concourseListView),
            concourseLayoutManager
        )
        terminalAdapter = PickerListAdapter(context)
        findViewById<SnappingRecyclerView>(R.id.terminalListView).layoutManager =
            terminalLayoutManager
        findViewById<SnappingRecyclerView>(R.id.terminalListView).adapter = terminalAdapter

        val terminalSnapHelper = LinearSnapHelper()
        setUpAdapter(
            terminalAdapter!!,
            terminalSnapHelper,
            findViewById(R.id.terminalListView),
            terminalLayoutManager
        )
        gateAdapter = PickerListAdapter(context)
        findViewById<SnappingRecyclerView>(R.id.gateListView).layoutManager = gateLayoutManager
        findViewById<SnappingRecyclerView>(R.id.gateListView).adapter = gateAdapter

        val gateSnapHelper = LinearSnapHelper()
        setUpAdapter(
            gateAdapter!!,
            gateSnapHelper,
            findViewById(R.id.gateListView),
            gateLayoutManager
        )
        // With a saved location, the gate list scrolls to the gate whose name equals
        // gateDisplayName, and lastSelection is taken from terminalGate rather than looked up.
        // Without one, the centre item is scrolled to and resolved through onGateSelected.
        gateAdapter!!.dataInstantiationListener = object : DataInstantiationListener {
            override fun onDataInstantiated(hasConcourse: Boolean) {
                if ((terminalGate != null) && !TextUtils.isEmpty(terminalGate!!.uniqueId)) {
                    lastSelection = terminalGate
                    // index counts up only until the first match, so it ends on the position of
                    // that match. For gates A1, A2 and A3 with target A2 it goes 0, then 1, and
                    // stays at 1. With no match, or with an empty list, it is reset to 0.
                    var index = -1
                    var hasAdded = false
                    for (gate in gateAdapter!!.data) {
                        if (!hasAdded) {
                            index++
                        }
                        if (gate.displayName.compareTo(terminalGate!!.gateDisplayName) == 0) {
                            hasAdded = true
                        }
                    }
                    if (!hasAdded) {
                        index = 0
                    }
                    if ((gateAdapter!!.data.size > 0) && (index == -1)) {
                        index = 0
                    }
                    val finalIndex = index
                    // Posted so that the smooth scroll starts 100 ms after the callback rather
                    // than inside it.
                    findViewById<SnappingRecyclerView>(R.id.gateListView).postDelayed({
                        scrollToPosition(
                            gateScroller,
                            finalIndex,
                            gateLayoutManager
                        )
                    }, 100)


                } else {
                    scrollToPosition(
                        gateScroller,
                        gateAdapter!!.centerItemPosition,
                        gateLayoutManager
                    )
                    onGateSelected(gateAdapter!!.centerItem)
                }
            }
        }
        // The concourse list is matched against terminalDisplayName because updateTerminalMap
        // fills it with items named by terminalDisplayName when the airport has concourses.
        concourseAdapter!!.dataInstantiationListener = object : DataInstantiationListener {
            override fun onDataInstantiated(hasConcourse: Boolean) {
                if ((terminalGate != null) && !TextUtils.isEmpty(terminalGate!!.uniqueId)) {
                    lastSelection = terminalGate
                    var index = -1
                    var hasAdded = false
                    for (location in concourseAdapter!!.data) {
                        if (!hasAdded) {
                            index++
                        }
                        if (location.displayName.compareTo(terminalGate!!.terminalDisplayName) == 0) {
                            hasAdded = true
                        }
                    }
                    if (!hasAdded) {
                        index = 0
                    }

                    Timber.d(
                        LocationPickerView::class.java.simpleName,
                        "concourse index ${index}"
                    )
                    val finalIndex = index
                    findViewById<SnappingRecyclerView>(R.id.concourseListView).postDelayed({
                        // Position 0 covers both a match in the first row and no match at all. In
                        // either case the list scrolls to the adapter's centre item.
                        // onConcourseSelected is called directly to load the next level only when
                        // that centre is position 0.
                        if (finalIndex != 0) {
                            scrollToPosition(
                                concourseScroller,
                                finalIndex,
                                concourseLayoutManager
                            )
                        } else {
                            scrollToPosition(
                                concourseScroller,
                                concourseAdapter!!.centerItemPosition,
                                concourseLayoutManager
                            )
                            if (concourseAdapter!!.centerItemPosition == 0) {
                                onConcourseSelected(concourseAdapter!!.centerItem)
                            }
                        }
                    }, 100)


                } else {
                    // No saved location. The centre item is scrolled to, and the terminal level is
                    // loaded here only when the centre is position 0.
                    scrollToPosition(
                        concourseScroller,
                        concourseAdapter!!.centerItemPosition,
                        concourseLayoutManager
                    )
                    if (concourseAdapter!!.centerItemPosition == 0) {
                        onConcourseSelected(concourseAdapter!!.centerItem)
                    }
                }
            }
        }
        // hasConcourse decides which saved name this list is matched against. With a concourse
        // level it uses concourseDisplayName, because onConcourseSelected fills this list with
        // concourse-name items. Otherwise it uses terminalDisplayName, because updateTerminalMap
        // then fills this list with terminal-name items.
        terminalAdapter!!.dataInstantiationListener = object : DataInstantiationListener {
            override fun onDataInstantiated(hasConcourse: Boolean) {
                if ((terminalGate != null) && !TextUtils.isEmpty(terminalGate!!.uniqueId)) {
                    lastSelection = terminalGate
                    var index = -1
                    var hasAdded = false
                    for (terminal in terminalAdapter!!.data) {
                        if (!hasAdded) {
                            index++
                        }
                        if (hasConcourse) {
                            if (terminal.displayName.compareTo(terminalGate!!.concourseDisplayName) == 0) {
                                hasAdded = true
                            }
                        } else {
                            if (terminal.displayName.compareTo(terminalGate!!.terminalDisplayName) == 0) {
                                hasAdded = true
                            }
                        }
                    }
                    if (!hasAdded) {
                        index = 0
                    }
                    Timber.d(
                        LocationPickerView::class.java.simpleName,
                        "terminal index ${index}"
                    )
                    val finalIndex = index
                    findViewById<SnappingRecyclerView>(R.id.terminalListView).postDelayed({
                        // Same rule as the concourse list. A target at position 0 falls back to
                        // the centre item, and onTerminalSelected is called only when that centre
                        // is position 0.
                        if (finalIndex != 0) {
                            scrollToPosition(
                                terminalScroller,
                                finalIndex,
                                terminalLayoutManager
                            )
                        } else {
                            scrollToPosition(
                                terminalScroller,
                                terminalAdapter!!.centerItemPosition,
                                terminalLayoutManager
                            )
                            if (terminalAdapter!!.centerItemPosition == 0) {
                                onTerminalSelected(terminalAdapter!!.centerItem)
                            }
                        }
                    }, 100)


                } else {
                    scrollToPosition(
                        terminalScroller,
                        terminalAdapter!!.centerItemPosition,
                        terminalLayoutManager
                    )
                    if (terminalAdapter!!.centerItemPosition == 0) {
                        onTerminalSelected(terminalAdapter!!.centerItem)
                        Timber.d(LocationPickerView::class.java.simpleName, "terminal default")
                    }
                }
            }
        }
        // These listeners chain the levels. A pick in one list loads the list below it, and a gate
        // pick resolves lastSelection.
        concourseAdapter!!.itemSelectionListener = object : OnItemSelectedListener {
            override fun onItemSelected(gateMapInfo: SimpleGateMap) {
                Timber.d(LocationPickerView::class.java.simpleName, "concourse selected")
                onConcourseSelected(gateMapInfo)
            }
        }
        terminalAdapter!!.itemSelectionListener = object : OnItemSelectedListener {
            override fun onItemSelected(gateMapInfo: SimpleGateMap) {
                onTerminalSelected(gateMapInfo)
            }
        }
        gateAdapter!!.itemSelectionListener = object : OnItemSelectedListener {
            override fun onItemSelected(gateMapInfo: SimpleGateMap) {
                onGateSelected(gateMapInfo)
            }
        }

        // Saves with true as the second argument and then navigates up. Before any selection is
        // resolved the click is ignored.
        findViewById<FrameLayout>(R.id.setLocationButton).setOnClickListener {
            lastSelection?.let {
                locationViewModel.saveLocation(it, true)
                locationViewModel.onUpNavigationClicked()
            }
        }
        // Tints the spinner of the set-location button white, drawing the colour over the
        // drawable's own pixels only (SRC_IN).
        findViewById<CircularProgressIndicator>(R.id.setLocationLoading).indeterminateDrawable?.setColorFilter(
            ContextCompat.getColor(
                context, android.R.color.white
            ), PorterDuff.Mode.SRC_IN
        )
        // The retry result rebuilds the lists. The loading and error updates reach the screen
        // through the subscriptions made in `bindViewModel`. The `!!` throws if the intent has no
        // airport code.
        findViewById<SherpaButton>(R.id.retryButton).setOnClickListener {
            val airportIATACode =
                (context as Activity).intent.getStringExtra(EXTRA_AIRPORT_IATA_CODE)
            locationViewModel.refreshGateMap(airportIATACode!!)
                .subscribeOn(Schedulers.io()).observeOn(
                    AndroidSchedulers.mainThread()
                ).subscribe(
                    { gatemap ->
                        itemsArrayList.clear()
                        itemsArrayList.addAll(gatemap)
                        updateTerminalMap(gatemap)
                    }, { error ->
                        Timber.e(error, "Failed to get airport gatemap.")
                    }
                )
        }
        // The title format takes one argument, filled with the airport code from the intent. A
        // missing extra is formatted as the text "null".
        findViewById<TextView>(R.id.title).text = String.format(
            getString(R.string.choose_location_title), (context as Activity).intent.getStringExtra(
                EXTRA_AIRPORT_IATA_CODE
            )
        )
        // The find-me button starts hidden; its click handler is attached in bindViewModel.
        findViewById<SherpaButton>(R.id.findMeButton).visibility = View.GONE
    }

    /**
     * Subscribes to the view model's UI streams and starts the first gate-map load. It depends on
     * setUpView, because the callbacks use the adapters with !!. Each call creates a new
     * composite, so each call should be paired with unbindViewModel.
     */
    override fun bindViewModel() {
        compositeDisposable = CompositeDisposable()
        val view = this
        // subscribeOn acts on the upstream wherever it sits in the chain. Placing it after
        // observeOn still leaves delivery of the error flag on the main thread.
        locationViewModel.subscribeForGatemapLoadingError()
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(
                { show -> showGatemapLoadingError(show) },
                { e -> Timber.e(e, "Failed to show message to user") })
            .addTo(compositeDisposable!!)
        locationViewModel.subscribeForMessages()
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(
                { message -> Errors.showGenericError(view, message) },
                { e -> Timber.e(e, "Failed to show message to user") })
            .addTo(compositeDisposable!!)
        // Scrolls all three lists toward the located place. After each loop, index is -1 only when
        // the list is empty or when every item's name equals the target. A non-empty list then
        // falls back to position 0.
        locationViewModel.subscribeForFindLocation()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ simpleGateMap ->
                var index = -1
                for (location in concourseAdapter!!.data) {
                    if (location.displayName.compareTo(simpleGateMap.terminalDisplayName) == 0) {
                        continue
                    }
                    index++
                }
                if ((concourseAdapter!!.data.size > 0) && (index == -1)) {
                    index = 0
                }
                // An empty concourse list keeps index at -1, and no concourse scroll is started.
                if (index != -1) {
                    scrollToPosition(concourseScroller, index, concourseLayoutManager)
                }
                index = -1
                for (location in terminalAdapter!!.data) {
                    if (location.displayName.compareTo(simpleGateMap.terminalDisplayName) == 0) {
                        continue
                    }
                    index++
                }
                if ((terminalAdapter!!.data.size > 0) && (index == -1)) {
                    index = 0
                }
                scrollToPosition(terminalScroller, index, terminalLayoutManager)
                index = -1
                for (location in gateAdapter!!.data) {
                    if (location.displayName.compareTo(simpleGateMap.gateDisplayName) == 0) {
                        continue
                    }
                    index++
                }
                if ((gateAdapter!!.data.size > 0) && (index == -1)) {
                    index = 0
                }
                scrollToPosition(gateScroller, index, gateLayoutManager)
            }, { error -> Timber.e(error, "Failed to update airport gate map.") })
            .addTo(compositeDisposable!!)
        // The emitted value is ignored; each emission asks the Activity for fine location. The
        // answer is delivered to the Activity's onRequestPermissionsResult under
        // REQUEST_CODE_ASK_PERMISSIONS.
        locationViewModel.subscribeForRequestPermission()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ permission ->
                ActivityCompat.requestPermissions(
                    (context as Activity), arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                    LocationProvider.REQUEST_CODE_ASK_PERMISSIONS
                )
            }, { error -> Timber.e(error, "Failed to request fine location permission.") })
            .addTo(compositeDisposable!!)
        // When permission is granted, the locate request starts for the intent's airport, and the
        // !! throws without that extra. When it is denied, false goes to the find-me button's
        // loading indicator.
        locationViewModel.subscribeForLocationPermissionGranted()
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ permissionGranted ->
                if (permissionGranted) {
                    val airportIATACode =
                        (context as Activity).intent.getStringExtra(EXTRA_AIRPORT_IATA_CODE)
                    locationViewModel.findMyLocation(airportIATACode!!)
                } else {
                    findViewById<SherpaButton>(R.id.findMeButton).updateLoadingIndicator(
                        permissionGranted
                    )
                }
            }, { error ->
                Timber.e(
                    error,
                    "Failed to obtain fine location permission."
                )
            })
            .addTo(compositeDisposable!!)
        locationViewModel.subscribeForLocationLoading()
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ loading ->
                findViewById<SherpaButton>(R.id.findMeButton).updateLoadingIndicator(
                    loading
                )
            }, { error -> Timber.e(error, "Failed to update location loading state.") })
            .addTo(compositeDisposable!!)
        // Two subscriptions listen to the same loading stream. This one drives the whole loading
        // layout; the next one only switches gateMapLoading between visible and invisible.
        locationViewModel.subscribeForGateMapLoading()
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ loading ->
                showGateMapLoading(
                    loading
                )
            }, { error -> Timber.e(error, "Failed to update gatemap loading state.") })
            .addTo(compositeDisposable!!)
        locationViewModel.subscribeForGateMapLoading()
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ loading ->
                if (loading) {
                    findViewById<View>(R.id.gateMapLoading).setVisibility(View.VISIBLE)
                } else {
                    findViewById<View>(R.id.gateMapLoading).setVisibility(View.INVISIBLE)
                }
            }, { error -> Timber.e(error, "Failed to update gatemap loading state.") })
            .addTo(compositeDisposable!!)
        // Uses the airport code extra, and the !! throws without it. The button is hidden in
        // setUpView, so this handler matters only once the button is shown.
        findViewById<SherpaButton>(R.id.findMeButton).setOnClickListener {
            val airportIATACode =
                (context as Activity).intent.getStringExtra(EXTRA_AIRPORT_IATA_CODE)
            locationViewModel.findMyLocation(airportIATACode!!)
        }
        // The first load is kept in the composite so unbindViewModel cancels it. The retry load
        // started from setUpView is not kept there.
        val airportIATACode = (context as Activity).intent.getStringExtra(EXTRA_AIRPORT_IATA_CODE)
        locationViewModel.refreshGateMap(airportIATACode!!)
            .subscribeOn(Schedulers.io()).observeOn(
            AndroidSchedulers.mainThread()
        ).subscribe(
            { gatemap ->
                itemsArrayList.clear()
                itemsArrayList.addAll(gatemap)
                Timber.d(LocationPickerView::class.java.simpleName, "bindViewModel ${1}->${1}")
                Timber.d(LocationPickerView::class.java.simpleName, "${gatemap.size}")
                updateTerminalMap(gatemap)
            }, { error -> Timber.e(error, "Failed to get airport gatemap.") }).addTo(
            compositeDisposable!!
        )
    }

    /**
     * Writes the item's own name into concourseName, so the items built below and later gate
     * lookups carry it. When the airport has terminals, the terminal list is filled with one
     * TYPE_CONCOURSE item per returned location, named by its concourseDisplayName. Otherwise the
     * terminal level is skipped and gates are loaded at once, with an empty first argument.
     */
    fun onConcourseSelected(simpleGateMap: SimpleGateMap) {
        simpleGateMap.concourseName = simpleGateMap.displayName
        // Neither this subscription nor the ones nested in it are added to compositeDisposable, so
        // unbindViewModel does not cancel them.
        locationViewModel.hasAirportTerminals(simpleGateMap.airportCode)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { terminalCount ->
                    if (terminalCount > 0) {
                        locationViewModel.loadDistinctConcourseTerminals(
                            simpleGateMap.displayName,
                            simpleGateMap.airportCode
                        ).subscribeOn(
                            Schedulers.io()
                        ).observeOn(AndroidSchedulers.mainThread()).subscribe(
                            { locations ->
                                val gateMapItems = ArrayList<SimpleGateMap>()
                                for (location in locations) {
                                    // The selected item's concourseName is passed as the fourth
                                    // argument, so each new item keeps the level above it.
                                    val gateMapItem = SimpleGateMap(
                                        GateMapInfo.TYPE_CONCOURSE,
                                        location.concourseDisplayName,
                                        location.airportIataCode,
                                        simpleGateMap.concourseName
                                    )

                                    gateMapItems.add(gateMapItem)
                                }
                                terminalAdapter!!.updateData(gateMapItems, true)
                                Timber.d(
                                    LocationPickerView::class.java.simpleName,
                                    "terminal updates - L"
                                )
                            },
                            { error -> Timber.e(error, "Failed to get airport gatemap.") })

                    } else {
                        locationViewModel.loadConcourseGates(
                            "",
                            simpleGateMap.displayName,
                            simpleGateMap.airportCode
                        ).subscribeOn(
                            Schedulers.io()
                        ).observeOn(AndroidSchedulers.mainThread()).subscribe(
                            { locations ->
                                updateGates(locations, GateMapInfo.TYPE_CONCOURSE, simpleGateMap, true)
                            },
                            { error -> Timber.e(error, "Failed to get airport gatemap.") })
                    }
                },
                { error -> Timber.e(error, "Failed to get airport gatemap.") })
    }

    /**
     * The item type picks the gate query. TYPE_CONCOURSE items, built in onConcourseSelected, look
     * gates up by concourse and terminal name. TYPE_TERMINAL items, built in updateTerminalMap,
     * look them up by terminal only. Any other type loads nothing.
     */
    fun onTerminalSelected(simpleGateMap: SimpleGateMap) {
        // Copied before the query because loadConcourseGates reads terminalNam, and updateGates
        // passes it on to every gate item.
        simpleGateMap.terminalNam = simpleGateMap.displayName
        if (simpleGateMap.infoType == GateMapInfo.TYPE_CONCOURSE) {
            locationViewModel.loadConcourseGates(
                simpleGateMap.concourseName,
                simpleGateMap.terminalNam,
                simpleGateMap.airportCode
            ).subscribeOn(
                Schedulers.io()
            ).observeOn(AndroidSchedulers.mainThread()).subscribe(
                { locations ->
                    updateGates(locations, GateMapInfo.TYPE_CONCOURSE, simpleGateMap, true)
                },
                { error -> Timber.e(error, "Failed to get airport gatemap.") })

        } else if (simpleGateMap.infoType == GateMapInfo.TYPE_TERMINAL) {
            locationViewModel.getTerminalGates(simpleGateMap.displayName, simpleGateMap.airportCode)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ locations ->
                    updateGates(locations, GateMapInfo.TYPE_TERMINAL, simpleGateMap, false)
                }, { error -> Timber.e(error, "Failed to get airport gatemap.") })
        }
    }

    /**
     * The lookup uses the names gathered on the way down (concourseName and terminalNam) plus this
     * gate's name, and the last row of the result becomes lastSelection. last() throws on an empty
     * result.
     */
    fun onGateSelected(simpleGateMap: SimpleGateMap) {
        simpleGateMap.gateName = simpleGateMap.displayName
        locationViewModel.getConcourseTerminalDetails(
            simpleGateMap.concourseName,
            simpleGateMap.terminalNam,
            simpleGateMap.gateName,
            simpleGateMap.airportCode
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { locations -> lastSelection = locations.last() },
                { error -> Timber.e(error, "Failed to get airport gatemap.") })
    }

    /**
     * Builds the top level from the full gate map. Rows are deduplicated on their terminal field,
     * keeping the first row, so rows for terminals A, A and B give two items. With concourses, the
     * items fill the concourse list. Without them, the concourse list is hidden and the items fill
     * the terminal list directly, with false as the second argument.
     */
    private fun updateTerminalMap(terminals: List<TerminalGate>) {
        Timber.d(LocationPickerView::class.java.simpleName, "update terminal map")
        val gateMapItems = ArrayList<SimpleGateMap>()
        val set = HashSet<Any>()
        val uniqueTerminals = terminals.filter { set.add(it.terminal) }

        for (terminal in uniqueTerminals) {
            val gateMapItem = SimpleGateMap(
                GateMapInfo.TYPE_TERMINAL,
                terminal.terminalDisplayName, terminal.airportIataCode, "", "", ""
            )
            gateMapItems.add(gateMapItem)
        }
        val airportIATACode = (context as Activity).intent.getStringExtra(EXTRA_AIRPORT_IATA_CODE)
        locationViewModel.hasAirportConcourse(airportIATACode!!)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { concourseCount ->
                    if (concourseCount > 0) {
                        Timber.d(
                            LocationPickerView::class.java.simpleName,
                            "concourseAdapter updates"
                        )
                        concourseAdapter!!.updateData(gateMapItems, true)

                    } else {
                        findViewById<SnappingRecyclerView>(R.id.concourseListView).visibility = View.GONE
                        Timber.d(
                            LocationPickerView::class.java.simpleName,
                            "terminal updates - M"
                        )
                        terminalAdapter!!.updateData(gateMapItems, false)
                    }
                },
                { error -> Timber.e(error, "Failed to get airport gatemap.") })
        // Shown at once, before the concourse count arrives and before either list has data.
        findViewById<LinearLayout>(R.id.selectionIndicator).setVisible()
    }

    /**
     * Fills the gate list, resolves lastSelection for the first gate, then shows the picker. Each
     * gate item gets concourseName and terminalNam from the parent item, so onGateSelected can
     * query with them.
     */
    private fun updateGates(
        locations: List<TerminalGate>,
        infoType: Int,
        item: SimpleGateMap,
        hasConcourse: Boolean
    ) {
        val gateMapItems = ArrayList<SimpleGateMap>()

        for (location in locations) {
            val gateMapItem = SimpleGateMap(
                infoType, location.gateDisplayName,
                location.airportIataCode, item.concourseName, item.terminalNam
            )
            gateMapItems.add(gateMapItem)

        }
        gateAdapter!!.updateData(gateMapItems, hasConcourse)
        // Reads the first item, so an empty locations list throws IndexOutOfBoundsException here.
        // item.gateName is then the gate used by the detail lookup below, whatever position the
        // list scrolls to.
        item.gateName = gateMapItems[0].displayName
        // Scrolls to the position the adapter reports as its centre once the new data is in.
        val centerItemPosition = gateAdapter!!.centerItemPosition
        scrollToPosition(gateScroller, centerItemPosition, gateLayoutManager)
        locationViewModel.getConcourseTerminalDetails(
            item.concourseName, item.terminalNam, item.gateName,
            item.airportCode
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ locations1 ->
                lastSelection = locations1.last()
            }, { error ->
                Timber.e(
                    error,
                    "Failed to get airport gatemap."
                )
            })
        // pickerContent is made visible only here, so the picker body appears once a gate list has
        // loaded. Neither loading method makes it visible again.
        findViewById<ConstraintLayout>(R.id.pickerContent).setVisible()
        findViewById<LinearLayout>(R.id.selectionIndicator).setVisible()

    }

    /**
     * Attaches the snap helper and, whenever scrolling settles, passes the snapped item's position
     * to the adapter. layoutManager must be the one set on listView, or getPosition would read
     * another list's children.
     */
    private fun setUpAdapter(
        adapter: PickerListAdapter,
        snapHelper: LinearSnapHelper,
        listView: RecyclerView,
        layoutManager: StaggeredGridLayoutManager
    ) {
        snapHelper.attachToRecyclerView(listView)
        listView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                //when the scrolling is idle
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val centerView = snapHelper.findSnapView(layoutManager)
                    // The !! needs a laid-out child when scrolling settles, because findSnapView
                    // returns null when the layout manager has no children.
                    val pos = layoutManager.getPosition(centerView!!)
                    adapter.setSelectedItemPosition(pos)
                }
            }
        })
    }

    /**
     * Each list keeps a single scroller, so each call retargets that same instance before starting
     * it on the given layout manager.
     */
    fun scrollToPosition(
        scroller: LinearSmoothScroller,
        position: Int,
        layoutManager: StaggeredGridLayoutManager
    ) {
        scroller.targetPosition = position
        layoutManager.startSmoothScroll(scroller)
    }

    /**
     * Leaving the loading state only hides the spinner and re-enables the buttons. The picker
     * content and the selection indicator come back only through updateGates and
     * updateTerminalMap.
     */
    private fun showGateMapLoading(show: Boolean) {
        if (show) {
            findViewById<ConstraintLayout>(R.id.pickerContent).setInvisible()
            findViewById<LinearLayout>(R.id.selectionIndicator).setInvisible()
            findViewById<View>(R.id.gateMapLoading).setVisible()
            findViewById<LinearLayout>(R.id.gateMapLoadingError).setInvisible()
            findViewById<SherpaButton>(R.id.findMeButton).isClickable = false
            findViewById<FrameLayout>(R.id.setLocationButton).isClickable = false
        } else {
            findViewById<View>(R.id.gateMapLoading).setInvisible()
            findViewById<SherpaButton>(R.id.findMeButton).isClickable = true
            findViewById<FrameLayout>(R.id.setLocationButton).isClickable = true
        }
    }

    /**
     * Clearing the error collapses its view with setGone and re-enables the buttons. It does not
     * make the picker content visible again.
     */
    private fun showGatemapLoadingError(show: Boolean) {
        if (show) {
            findViewById<ConstraintLayout>(R.id.pickerContent).setInvisible()
            findViewById<LinearLayout>(R.id.selectionIndicator).setInvisible()
            findViewById<LinearLayout>(R.id.gateMapLoadingError).setVisible()
            findViewById<SherpaButton>(R.id.findMeButton).isClickable = false
            findViewById<FrameLayout>(R.id.setLocationButton).isClickable = false
        } else {
            findViewById<LinearLayout>(R.id.gateMapLoadingError).setGone()
            findViewById<SherpaButton>(R.id.findMeButton).isClickable = true
            findViewById<FrameLayout>(R.id.setLocationButton).isClickable = true
        }
    }

    /**
     * Does nothing if bindViewModel has not run. A later bindViewModel replaces the disposed
     * composite with a new one.
     */
    override fun unbindViewModel() {
        compositeDisposable?.dispose()
    }

    /**
     * Single-column vertical layout managers, one per list. Each is shared by setUpView,
     * setUpAdapter and every scrollToPosition call for that list.
     */
    private val terminalLayoutManager = StaggeredGridLayoutManager(1, RecyclerView.VERTICAL)
    /**
     * Location read from the intent in setUpView. The data callbacks compare its display names
     * with each list to restore it, but only when its uniqueId is non-empty.
     */
    var terminalGate: TerminalGate? = null
    private val concourseLayoutManager = StaggeredGridLayoutManager(1, RecyclerView.VERTICAL)
    private val gateLayoutManager = StaggeredGridLayoutManager(1, RecyclerView.VERTICAL)
    /**
     * Cleared and refilled with the whole gate map on every successful load or retry.
     */
    private var itemsArrayList: ArrayList<TerminalGate> = arrayListOf()
    /**
     * Built from context at construction, one per list, so scrolls in different lists never change
     * each other's target.
     */
    private val concourseScroller: SmoothScroller = SmoothScroller(context)
    private val terminalScroller: SmoothScroller = SmoothScroller(context)
    private val gateScroller: SmoothScroller = SmoothScroller(context)
}
