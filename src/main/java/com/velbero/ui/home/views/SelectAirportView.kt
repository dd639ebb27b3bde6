/*
 * Shows a searchable airport list and lets the user pick one, keeping the spinner, list, retry
 * button and connection-error text in step with repository and view-model streams. setUpView wires
 * the toolbar and retry button and reads the "enableLink" flag from the hosting Activity's intent.
 * bindViewModel then subscribes every stream before it calls refreshAirPorts. When the repository
 * finishes loading or reports no error, the airport list is fetched and the supported-airports
 * list is updated, and those results decide which widgets show. A partner-airport event opens a
 * confirm dialog that can launch RetailerWebActivity, and unbindViewModel disposes all
 * subscriptions.
 */
package com.velbero.ui.home.views

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.velbero.R
import com.velbero.data.Airport
import com.velbero.data.Searchable
import com.velbero.data.source.AirportRepository
import com.velbero.di.Dependencies
import com.velbero.extensions.addTo
import com.velbero.ui.common.widgets.CommonDialog
import com.velbero.ui.common.widgets.SherpaButton
import com.velbero.ui.retailers.activities.RetailerWebActivity
import com.velbero.ui.trips.views.BaseSearchView
import com.velbero.ui.trips.views.SelectAirlineView
import com.velbero.utilities.Errors
import com.velbero.viewmodels.HomeViewModel
import com.velbero.viewmodels.LocationViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

class SelectAirportView : BaseSearchView {
    /**
     * False until setUpView reads the intent, and passed to updateItemList every time the airport
     * list is fetched.
     */
    private var enableExternalLink: Boolean = false

    var error:Int = -1
    /**
     * These three are resolved once, during construction, so they are ready before setUpView or
     * bindViewModel run.
     */
    private val locationViewModel = Dependencies.get().obtain(LocationViewModel::class)
    private val homeViewModel = Dependencies.get().obtain(HomeViewModel::class)
    private val airPortDataSource = Dependencies.get().obtain(AirportRepository::class)



    constructor(context: Context) : super(context)

    constructor(context: Context, attrs : AttributeSet ) : super(context, attrs)

    constructor(context: Context, attrs : AttributeSet, defStyleAttr : Int) : super(context, attrs, defStyleAttr)

     override fun setUpView() {
        super.setUpView()
        (findViewById<View>(R.id.toolbar) as Toolbar).setNavigationOnClickListener {
            homeViewModel.onUpNavigationClicked()
        }
        (findViewById<View>(R.id.toolbarTitle) as TextView).setText(R.string.select_airport)
        setHint(R.string.hint_search_airport)
        // The view must be inflated with an Activity as its context, or this cast throws
        // ClassCastException.
        val extras = (context as Activity).intent.extras
        // Bundle.getBoolean returns false for a missing key, so no extras or no "enableLink" entry
        // both leave links off.
        enableExternalLink = extras != null && extras.getBoolean("enableLink")
        (findViewById<View>(R.id.refresh) as SherpaButton).setOnClickListener {
            (findViewById<View>(R.id.refresh) as SherpaButton).visibility = View.GONE
            (findViewById<View>(R.id.error_connect) as TextView).visibility = View.GONE
            // Retry only hides the error widgets and asks for a reload, and the outcome arrives
            // through the subscriptions made in bindViewModel.
            airPortDataSource.refreshAirPorts()
        }
    }

     override fun onItemClicked(item: Searchable) {
        // Items are cast to Airport, so a non-Airport Searchable in the list would throw here.
        locationViewModel.selectCurrentAirport(item as Airport)
    }

    override fun bindViewModel() {
        super.bindViewModel()
        Timber.d(SelectAirlineView::class.java.simpleName, "SelectAirportView" )

        // Loading true shows the spinner and hides the list. False does not reveal the list
        // itself: it starts the supported-airports update, whose loading stream below makes the
        // list visible again.
        airPortDataSource.locationLoadingSubject.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe({isLoading: Boolean ->
                if (isLoading) {
                    (findViewById<View>(R.id.listLoading) as View).visibility = View.VISIBLE
                    (findViewById<View>(R.id.listView) as RecyclerView).visibility = View.GONE
                } else {
                airportInfoViewModel.updateSupportedAirportsList() }
            },{ throwable: Throwable? ->
                Timber.e(throwable, "Failed to update airports list.")})?.addTo(compositeDisposable)

        // This is the only stream that turns the list back on, once the supported-airports load
        // reports false.
        airportInfoViewModel.supportedAirportsLoadingSubject()?.subscribeOn(Schedulers.io())?.
            observeOn(AndroidSchedulers.mainThread())?.
            subscribe({isLoading: Boolean ->
                if (isLoading) {
                    (findViewById<View>(R.id.listLoading) as View).visibility = View.VISIBLE
                } else {
                    (findViewById<View>(R.id.listLoading) as View).visibility = View.GONE
                    (findViewById<View>(R.id.listView) as RecyclerView).visibility = View.VISIBLE
                }
            },{ throwable: Throwable? ->
                Timber.e(throwable, "Failed to update airports list.")})?.addTo(compositeDisposable)

        // An error hides the spinner and shows retry plus the message. No error fetches the
        // airport list, and the empty error handler drops failures of this stream silently.
        airPortDataSource.errorLoadingSubject.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe({error: Boolean ->
                if (error) {
                    (findViewById<View>(R.id.listLoading) as View).visibility = View.GONE
                    (findViewById<View>(R.id.refresh) as SherpaButton).visibility = View.VISIBLE
                    (findViewById<View>(R.id.error_connect) as TextView).visibility = View.VISIBLE
                } else {
                    (findViewById<View>(R.id.refresh) as SherpaButton).visibility = View.GONE
                    // Each false emission adds a new fetch subscription to the same composite, so
                    // two emissions fetch and render the list twice.
                    airPortDataSource.getAirPorts().subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())
                        ?.subscribe({airportList: List<Searchable>  ->
                            updateItemList(airportList, enableExternalLink)
                        },{ throwable: Throwable? ->
                            Timber.e(throwable, "Failed to update airports list.") })?.addTo(compositeDisposable)
                    // The supported list is updated alongside the fetch, so list visibility
                    // follows the supported-airports stream rather than this fetch.
                    airportInfoViewModel.updateSupportedAirportsList()
                }
            },{})?.addTo(compositeDisposable)

        // Called only after the three repository streams are subscribed, so any loading or error
        // state it emits reaches their handlers.
        airPortDataSource.refreshAirPorts()

        locationViewModel.subscribeForAirportNotReady().subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Each not-ready event shows a generic error with the localized message, and the
                // event's value is ignored.
                Errors.showGenericError(this,  context.getString(R.string.airport_not_ready))
            },{throwable: Throwable? ->
                Timber.e(throwable, "Failed to update airports list.")}).addTo(compositeDisposable)

        locationViewModel.subscribePartnerAirportLinkSubject().subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({airport: Airport ->
                val mDialogTitle = airport.messageTitle()
                // Title and detail both come from the emitted airport, so every event builds a
                // fresh dialog for that airport.
                val mDialogMessage = airport.messageDetail()
                val dialogBuilder: CommonDialog.Builder = CommonDialog.Builder(context)
                dialogBuilder.setTitleString(mDialogTitle)
                dialogBuilder.setMessageString(mDialogMessage)
                dialogBuilder.setLeftBtnStringRes(R.string.cancel)
                dialogBuilder.setRightBtnStringRes(R.string.ok)
                val dialog = dialogBuilder.build()
                dialog.setDialogListener(object : CommonDialog.DialogClickListener {
                    override fun onLeftButtonClick() {
                        dialog.dismiss()
                    }

                    override fun onRightButtonClick() {
                        val intent = Intent(context, RetailerWebActivity::class.java)
                        // The airport's URL travels under PARAM_AIRPORT. The dialog is dismissed
                        // after startActivity so the confirm step closes as the web screen opens.
                        intent.putExtra(RetailerWebActivity.PARAM_AIRPORT, airport.uRL())
                        context.startActivity(intent)
                        dialog.dismiss()
                    }
                })
                dialog.show()
            },{throwable: Throwable? ->
                Timber.e(throwable, "Failed to open airport link.")
            }).addTo(compositeDisposable)

        // A supported-airports failure hides both the spinner and the list and offers retry. Retry
        // reloads the repository, which in turn re-runs this update.
        airportInfoViewModel.supportedAirportsErrorLoadingSubject().subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({isError : Boolean ->
                if (isError) {
                    (findViewById<View>(R.id.listLoading) as View).visibility = View.GONE
                    (findViewById<View>(R.id.refresh) as SherpaButton).visibility = View.VISIBLE
                    (findViewById<View>(R.id.listView) as RecyclerView).visibility = View.GONE
                    (findViewById<View>(R.id.error_connect) as TextView).visibility = View.VISIBLE
                } else {
            (findViewById<View>(R.id.refresh) as SherpaButton).visibility = View.GONE
                } },{throwable: Throwable? ->
                Timber.e(throwable, "Failed to update airports list.")})
            .addTo(compositeDisposable)
    }

    override fun unbindViewModel() {
        super.unbindViewModel()
        // Disposal follows super.unbindViewModel, and it ends every subscription added above,
        // including the nested airport-list fetches.
        compositeDisposable?.dispose()
    }


}
