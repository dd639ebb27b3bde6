/*
 * Builds the add-flight-by-number form. The airline row and the search button notify the trips
 * view model, and every edit of the flight number field is pushed to it as a string. The date row
 * opens a Material date picker limited to today onward. The picked UTC midnight is turned into a
 * LocalDate and passed to updateFlightByAirportDate. The overrides below write the labels for
 * airline and date and the search button's loading state.
 */
package com.velbero.ui.trips.views

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.velbero.R
import com.velbero.data.Airline
import com.velbero.extensions.formatFlightDate
import com.velbero.ui.common.views.ReactiveView
import com.velbero.ui.common.widgets.SherpaButton
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.MaterialDatePicker
import com.jakewharton.rxbinding2.widget.RxTextView
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.TimeZone
import org.threeten.bp.LocalDate

class AddFlightByFlightView : BaseAddFlightView, ReactiveView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * setUpView runs only when this view is inflated from XML.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        setUpView()
    }

    fun setUpView() {
        inflate(context, R.layout.view_add_flight_by_flight, this)

        val currentDate = LocalDate.now()
        // This needs the layout inflated above, since it looks up the date label, and it shows
        // today before any pick.
        updateFlightDateData(currentDate)

        findViewById<FrameLayout>(R.id.airlineButton).setOnClickListener {
            tripsViewModel.onAirlineClicked()
        }

        findViewById<FrameLayout>(R.id.dateButton).setOnClickListener {
            var builder =
                MaterialDatePicker.Builder.datePicker()
            builder.setTitleText("SELECT A DATE")
            builder.setCalendarConstraints(limitRange().build())
            val picker = builder.build()
            // The view needs an AppCompatActivity host, because any other context makes this cast
            // throw.
            picker.show((context as AppCompatActivity).supportFragmentManager, "MATERIAL_DATE_PICKER")
            picker.addOnPositiveButtonClickListener {
                // The picked date is the picker's selection, a UTC midnight in epoch milliseconds.
                val selectedDate: Long? = it

                // Fields are read in UTC so the picked midnight maps to its own day; with no
                // selection, the calendar stays at the current instant.
                val c = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
                if (selectedDate != null) {
                    c.timeInMillis = selectedDate
                }
                // Calendar.MONTH is 0-based, so it is shifted up by 1 for LocalDate.of.
                val localDate = LocalDate.of(
                    c.get(Calendar.YEAR),
                    (c.get(Calendar.MONTH) + 1),
                    c.get(Calendar.DAY_OF_MONTH)
                )
                tripsViewModel.updateFlightByAirportDate(localDate)
            }
        }

        // textChanges emits the field's current text on subscribe and then every change, so the
        // view model starts with the initial text and then sees each keystroke.
        RxTextView.textChanges(findViewById<EditText>(R.id.flightNumberText))
            .subscribe ({tripsViewModel.updateFlightNumber(it.toString())}, {})

        findViewById<SherpaButton>(R.id.searchFlightButton).setOnClickListener {
            tripsViewModel.searchFlightByFlight()
        }
    }

    /**
     * Starts the calendar at today's month and disables earlier days, both bounded by today's UTC
     * midnight.
     */
    private fun limitRange() : CalendarConstraints.Builder {
        val constraintsBuilderRange = CalendarConstraints.Builder()
        // The picker's days are UTC midnights, so today's is the start.
        val calendarStart: Calendar = GregorianCalendar.getInstance(TimeZone.getTimeZone("UTC"))
        // Zeroes the time fields so minDate is exactly midnight; otherwise today's midnight would
        // fall below the bound and be disabled.
        calendarStart.clear()
        val today = LocalDate.now()
        // Calendar months are 0-based, hence monthValue - 1.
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
     * Accepts a day when it is at or after minDate, so today can be picked and any earlier
     * midnight is disabled.
     */
    internal class RangeValidator(private val minDate: Long) : CalendarConstraints.DateValidator {

        /**
         * Reads back the single long that writeToParcel writes, which the picker relies on when it
         * restores its constraints.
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
         * The companion named CREATOR is the field Android uses to rebuild a RangeValidator from a
         * Parcel.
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
