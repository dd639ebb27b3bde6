/*
 * Builds the add-flight-by-airport form and wires its rows to the trips view model. Each row's
 * click only notifies the view model, and the chosen from and to airports come back through two Rx
 * streams subscribed in bindViewModel, which write the names into the row labels on the main
 * thread. The date row opens a Material date picker. limitRange and RangeValidator limit that
 * picker to today onward, and the picked UTC day is turned into a LocalDate for the view model.
 * Every label update looks children up by id, so the layout inflated in setUpView must already be
 * in place.
 */
package com.velbero.ui.trips.views

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.velbero.R
import com.velbero.data.Airline
import com.velbero.data.Airport
import com.velbero.extensions.addTo
import com.velbero.extensions.formatFlightDate
import com.velbero.ui.common.views.ReactiveView
import com.velbero.ui.common.widgets.SherpaButton
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.MaterialDatePicker
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.TimeZone
import org.threeten.bp.LocalDate
import timber.log.Timber

class AddFlightByAirportView : BaseAddFlightView, ReactiveView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * This runs once XML inflation of this view finishes, so setUpView is called only on that
     * path; building the view in code with these constructors does not set it up.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        setUpView()
    }

    fun setUpView() {
        // Children are inflated into this frame first, and every findViewById below, including the
        // one in updateFlightDateData, depends on it.
        inflate(context, R.layout.view_add_flight_by_airport, this)


        val currentDate = LocalDate.now()
        // Shows today's date in the date row before the user picks one.
        updateFlightDateData(currentDate)

        // The airport rows only notify the view model; the from and to labels change only when the
        // view model's airport streams emit.
        findViewById<FrameLayout>(R.id.fromAirportButton).setOnClickListener {
            tripsViewModel.onFromAirportClicked()
        }

        findViewById<FrameLayout>(R.id.toAirportButton).setOnClickListener {
            tripsViewModel.onToAirportClicked()
        }

        findViewById<FrameLayout>(R.id.airlineButton).setOnClickListener {
            tripsViewModel.onAirlineClicked()
        }

        findViewById<FrameLayout>(R.id.dateButton).setOnClickListener {
            var builder =
                MaterialDatePicker.Builder.datePicker()
            builder.setTitleText("SELECT A DATE")
            builder.setCalendarConstraints(limitRange().build())
            val picker = builder.build()
            // The view must be hosted by an AppCompatActivity, because any other context makes
            // this cast throw ClassCastException.
            picker.show((context as AppCompatActivity).supportFragmentManager, "MATERIAL_DATE_PICKER")
            picker.addOnPositiveButtonClickListener {
                // The picked date is read from the picker's selection, which is a UTC midnight in
                // epoch milliseconds, so it does not depend on the header's format.
                val selectedDate: Long? = it

                // Fields are read in UTC to keep the picked day; in a zone such as UTC-5 the same
                // midnight would read as 19:00 of the previous day.
                val c = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
                // If there is no selection, the calendar keeps the current date, so today is
                // submitted.
                if (selectedDate != null) {
                    c.timeInMillis = selectedDate
                }
                // Calendar months are 0-based, so a MONTH of 0 becomes LocalDate month 1.
                val localDate = LocalDate.of(
                    c.get(Calendar.YEAR),
                    (c.get(Calendar.MONTH) + 1),
                    c.get(Calendar.DAY_OF_MONTH)
                )
                // The date label is not set here; only the view model receives the new date.
                tripsViewModel.updateFlightByAirportDate(localDate)
            }
        }

        findViewById<SherpaButton>(R.id.searchFlightButton).setOnClickListener {
            tripsViewModel.searchFlightByAirport()
        }

        // Asks the airport view model to refresh its airport and airline lists each time the view
        // is set up.
        airportInfoViewModel.updateAirportList()
        airportInfoViewModel.updateAirlineList()
    }

    /**
     * Builds constraints that start the calendar at today's month and disable every earlier day,
     * using today's UTC midnight as the bound for both.
     */
    private fun limitRange() : CalendarConstraints.Builder {
        val constraintsBuilderRange = CalendarConstraints.Builder()
        // The picker's days are UTC midnights, so today's is the start.
        val calendarStart: Calendar = GregorianCalendar.getInstance(TimeZone.getTimeZone("UTC"))
        // Clearing zeroes the time fields. Without it, set() keeps the current time of day, so
        // minDate would land after today's midnight and today itself would fail isValid.
        calendarStart.clear()
        // today comes from the device's zone, so the bound is the UTC midnight of the local
        // calendar day.
        val today = LocalDate.now()
        // The month is shifted back by 1 for Calendar's 0-based months.
        calendarStart.set(
            today.year,
            today.monthValue - 1,
            today.dayOfMonth
        )
        val minDate = calendarStart.timeInMillis
        constraintsBuilderRange.setStart(minDate)
        constraintsBuilderRange.setValidator(
            RangeValidator(minDate)
        )
        return constraintsBuilderRange
    }

    override fun bindViewModel() {
        super.bindViewModel()

        // A fresh CompositeDisposable collects both subscriptions so they can be disposed
        // together.
        compositeDisposable = CompositeDisposable()

        tripsViewModel
            .subscribeForFromAirportDataUpdates()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { airport ->
                    updateFromAirportData(airport)
                }, { error ->
                    Timber.e(error, "Failed to update airport data")
                }
            )
            .addTo((compositeDisposable))

        tripsViewModel
            .subscribeForToAirportDataUpdates()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { airport ->
                    updateToAirportData(airport)
                }, { error ->
                    Timber.e(error, "Failed to update airport data")
                }
            )
            .addTo((compositeDisposable))

    }

    /**
     * Writes the emitted airport's name into the from row's label.
     */
    private fun updateFromAirportData(airport: Airport) {
        val textView = findViewById<TextView>(R.id.fromAirportName)
        updateHintText(textView, airport.airportName)
    }

    private fun updateToAirportData(airport: Airport) {
        val textView = findViewById<TextView>(R.id.toAirportName)
        updateHintText(textView, airport.airportName)
    }

    override fun updateAirlineData(airline: Airline) {
        val textView = findViewById<TextView>(R.id.airlineName)
        updateHintText(textView, airline.airlineName)
    }

    override fun updateFlightDateData(date: LocalDate) {
        val textView = findViewById<TextView>(R.id.dateText)
        updateHintText(textView, date.formatFlightDate().toString())
    }

    override fun updateSearchLoading(loading: Boolean) {
        findViewById<SherpaButton>(R.id.searchFlightButton).updateLoadingIndicator(loading)
    }

    /**
     * Keeps only days at or after minDate. Today passes because its midnight equals minDate, while
     * yesterday's midnight is 86,400,000 ms smaller and is disabled.
     */
    internal class RangeValidator(private val minDate: Long) : CalendarConstraints.DateValidator {

        /**
         * Rebuilds the validator by reading the one long that writeToParcel writes, so the two
         * must stay in step for the picker to restore its constraints.
         */
        constructor(parcel: Parcel) : this(parcel.readLong())

        override fun isValid(date: Long): Boolean {
            return minDate <= date
        }
        override fun writeToParcel(dest: Parcel?, flags: Int) {
            dest?.writeLong(minDate)
        }

        override fun describeContents(): Int = 0

        /**
         * The companion named CREATOR is the static field Android's Parcel looks up to rebuild
         * RangeValidator instances.
         */
        companion object CREATOR : Parcelable.Creator<RangeValidator> {
            override fun createFromParcel(parcel: Parcel): RangeValidator {
                return RangeValidator(parcel)
            }

            override fun newArray(size: Int): Array<RangeValidator?> {
                return arrayOfNulls(size)
            }
        }

    }

}
