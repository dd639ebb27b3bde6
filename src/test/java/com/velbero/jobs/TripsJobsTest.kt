/*
 * Drives the trip screens end to end under Robolectric against a local backend: adding a flight by
 * number or by route, choosing the current trip and deleting one. Navigation goes through
 * BrowseUi, whose next follows the activity a screen started, while AppHarness polls visible texts
 * until a state appears. Forms live inside a view pager and are located by their view type. The
 * date is set twice: the Material date picker is exercised for today, then the TripsViewModel is
 * given a later day so a flight is still ahead. Every result is checked on the server through
 * TripsManager as well as on Home.
 */
package com.velbero.jobs

import android.app.Activity
import android.os.Bundle
import android.os.Parcel
import android.view.View
import android.widget.EditText
import android.widget.GridView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import com.google.android.material.datepicker.MaterialDatePicker
import com.velbero.AppHarness
import com.velbero.R
import com.velbero.business.AuthManager
import com.velbero.business.TripsManager
import com.velbero.data.Airline
import com.velbero.data.SearchByFlight
import com.velbero.di.Dependencies
import com.velbero.jobs.BrowseUi.clickRow
import com.velbero.jobs.BrowseUi.launchToMain
import com.velbero.jobs.BrowseUi.next
import com.velbero.jobs.BrowseUi.pump
import com.velbero.ui.home.activities.SelectAirportActivity
import com.velbero.ui.main.activities.MainActivity
import com.velbero.ui.trips.activities.AddFlightActivity
import com.velbero.ui.trips.activities.ChooseFlightActivity
import com.velbero.ui.trips.activities.SelectAirlineActivity
import com.velbero.ui.trips.activities.SelectFromAirportActivity
import com.velbero.ui.trips.activities.SelectToAirportActivity
import com.velbero.ui.trips.activities.TripsListActivity
import com.velbero.ui.trips.views.AddFlightByAirportView
import com.velbero.ui.trips.views.AddFlightByFlightView
import com.velbero.viewmodels.TripsViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.threeten.bp.LocalDate
import java.time.ZoneOffset
import java.util.Locale

/**
 * Trips and flights jobs: add a flight by flight number, by route, my trips and the current trip, delete a trip,
 * flight details on Home's trip card.
 */
@Config(qualifiers = "w400dp-h3000dp")
@RunWith(RobolectricTestRunner::class)
class TripsJobsTest {

    /**
     * A fresh backend per test, so the trip counts asserted start from zero.
     */
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = AppHarness.startBackend()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    @Test
    fun addFlightByNumber_showsTripCardWithFlightDetailsOnHome() {
        val main = launchToMain()
        main.findViewById<View>(R.id.addFlightButton).performClick()
        val add = next(main, AddFlightActivity::class.java)
        // The pager holds both forms; the one searching by flight number is found by its class
        // anywhere under the pager.
        val form = add.findViewById<View>(R.id.viewPager).let { findOfType(it, AddFlightByFlightView::class.java) }

        // No airline and no number: the search is refused.
        form.findViewById<View>(R.id.searchFlightButton).performClick()
        // With no airline and no number, the search is refused with invalid_search_data on the
        // same screen.
        AppHarness.waitUntil("the refusal") { AppHarness.visibleTexts(add).contains(add.getString(R.string.invalid_search_data)) }

        pickAirline(add, form, "Alaska Airlines")
        // Picking today shows the picker can be used; the next line then moves the date ahead.
        pickTodayInPicker(add, form)
        // Two days on, so the card shows the server's date and time (flight_time) rather than "Tomorrow ...".
        pickDaysOn(2)
        form.findViewById<EditText>(R.id.flightNumberText).setText("100")
        form.findViewById<View>(R.id.searchFlightButton).performClick()
        val choose = next(add, ChooseFlightActivity::class.java)
        AppHarness.waitUntil("the flight found") { choose.findViewById<View>(R.id.addFlightButton)?.isShown == true }
        choose.findViewById<View>(R.id.addFlightButton).performClick()

        val home = next(choose, MainActivity::class.java)
        // The new trip appears on the Home card with its airline code and number.
        AppHarness.waitUntil("the trip card") { AppHarness.visibleTexts(home).contains("Flight AS 100") }
        val texts = AppHarness.visibleTexts(home)
        // The add-flight prompt is gone once a trip exists.
        assertFalse(texts.contains(home.getString(R.string.add_flight)))
        // The card's status, departure gate and time (the flight leaves SEA from A2 at 8:15 AM PT).
        assertTrue(texts.toString(), home.findViewById<TextView>(R.id.status).text.isNotBlank())
        assertTrue(texts.toString(), home.findViewById<TextView>(R.id.gateName).text.contains("A2"))
        assertTrue(texts.toString(), home.findViewById<TextView>(R.id.flightTime).text.endsWith(" 8:15 AM PT"))
        // The server holds exactly one trip for this session.
        assertEquals(1, trips().size)
        // The card's Select airport button opens the airport choice from a trip.
        home.findViewById<View>(R.id.selectAirport).performClick()
        // Succeeds only if the card's button starts the airport choice.
        next(home, SelectAirportActivity::class.java)
    }

    @Test
    fun addFlightByRoute_missingFieldsRefused() {
        val main = launchToMain()
        main.findViewById<View>(R.id.addFlightButton).performClick()
        val add = next(main, AddFlightActivity::class.java)
        // The route form is the other page of the same pager.
        val form = add.findViewById<View>(R.id.viewPager).let { findOfType(it, AddFlightByAirportView::class.java) }

        form.findViewById<View>(R.id.fromAirportButton).performClick()
        val from = next(add, SelectFromAirportActivity::class.java)
        AppHarness.waitUntil("airports") { AppHarness.visibleTexts(from).contains("SEA") }
        clickRow(from, "SEA")
        // Choosing a row closes the airport list and returns the value to the form.
        AppHarness.waitUntil("from chosen") { from.isFinishing }
        // To airport and airline missing.
        form.findViewById<View>(R.id.searchFlightButton).performClick()
        // Only the origin is set, so the search is still refused.
        AppHarness.waitUntil("the refusal") { AppHarness.visibleTexts(add).contains(add.getString(R.string.invalid_search_data)) }

        form.findViewById<View>(R.id.toAirportButton).performClick()
        val to = next(add, SelectToAirportActivity::class.java)
        AppHarness.waitUntil("airports") { AppHarness.visibleTexts(to).contains("ATL") }
        clickRow(to, "ATL")
        AppHarness.waitUntil("to chosen") { to.isFinishing }
        pickAirline(add, form, "United Airlines")
        pickTodayInPicker(add, form)
        // One day on, unlike the by-number test.
        pickDaysOn(1)
        form.findViewById<View>(R.id.searchFlightButton).performClick()
        val choose = next(add, ChooseFlightActivity::class.java)
        AppHarness.waitUntil("the flight found") { choose.findViewById<View>(R.id.addFlightButton)?.isShown == true }
        choose.findViewById<View>(R.id.addFlightButton).performClick()
        val home = next(choose, MainActivity::class.java)
        AppHarness.waitUntil("the trip card") { AppHarness.visibleTexts(home).contains("Flight UA 301") }
        // Exactly one trip reaches the server.
        assertEquals(1, trips().size)
    }

    @Test
    fun myTrips_makeOneCurrent_thenDeleteIt() {
        // Trips are added before the app is launched, so Home starts with them.
        addTrip("AS", "100") // SEA -> ATL
        addTrip("DL", "200") // ATL -> SEA
        val main = launchToMain()
        // Home shows some flight first; which one is not fixed here.
        AppHarness.waitUntil("the next trip on Home") { AppHarness.visibleTexts(main).any { it.startsWith("Flight ") } }
        main.findViewById<View>(R.id.myTripsButton).performClick()
        val list = next(main, TripsListActivity::class.java)
        // Rows render the route with this exact spacing; both directions must show.
        AppHarness.waitUntil("two trips") { AppHarness.visibleTexts(list).count { it == "SEA   image   ATL" || it == "ATL   image   SEA" } == 2 }

        // Tapping a row makes that trip current and closes the list.
        clickRow(list, "ATL   image   SEA")
        AppHarness.waitUntil("back to Home") { list.isFinishing }
        AppHarness.waitUntil("the chosen trip on Home") { AppHarness.visibleTexts(main).contains("Flight DL 200") }

        // Deleting a trip: row menu, Delete.
        main.findViewById<View>(R.id.myTripsButton).performClick()
        val again = next(main, TripsListActivity::class.java)
        // The more button shows once rows are bound.
        AppHarness.waitUntil("two trips") { again.findViewById<View>(R.id.moreButton)?.isShown == true }
        val more = again.findViewById<View>(R.id.moreButton)
        more.performClick()
        // The row's popup menu (androidx, which Robolectric doesn't shadow): pick Delete in it.
        val holder = again.findViewById<RecyclerView>(R.id.tripsListView).findContainingViewHolder(more)!!
        // The holder keeps its PopupMenu in a lazy property; its private delegate field is read by
        // reflection and its value forced to reach the menu.
        val popup = holder.javaClass.getDeclaredField("popup\$delegate").apply { isAccessible = true }.get(holder) as Lazy<*>
        (popup.value as PopupMenu).menu.performIdentifierAction(R.id.delete, 0)
        // The server drops the trip first; the list then shows one row.
        AppHarness.waitUntil("one trip left on the server") { trips().size == 1 }
        AppHarness.waitUntil("one row left") { AppHarness.visibleTexts(again).count { it.contains("   image   ") } == 1 }
    }

    // ---- helpers ----

    private fun trips() = Dependencies.get().obtain(TripsManager::class).getTripsList(true).blockingFirst()

    /** A trip made as adding a flight by number makes one, through the app's TripsManager, as set-up for the trips list. */
    private fun addTrip(airline: String, number: String) {
        // The guest session the launcher would make; Landing's check-in goes on with it.
        Dependencies.get().obtain(AuthManager::class).checkIn(false).blockingFirst()
        val tripsManager = Dependencies.get().obtain(TripsManager::class)
        // Searches for the flight one day ahead; first() throws if the search finds nothing.
        val flight = tripsManager.searchFlightByFlight(SearchByFlight(Airline(airlineIataCode = airline), number, LocalDate.now().plusDays(1)))
            .blockingFirst().first()
        // Adds the first result by its unique id, as the choose-flight screen does.
        tripsManager.addFlight(flight.info.uniqueId).blockingFirst()
    }

    /** What the date picker's OK does for the day [days] after today (the form starts at today, when flights may have left). */
    private fun pickDaysOn(days: Long) =
        Dependencies.get().obtain(TripsViewModel::class).updateFlightByAirportDate(LocalDate.now().plusDays(days))

    /**
     * The form's date picker: its state parcels while it is open (leaving the app), and today's cell can be picked,
     * on a phone set to a day-month-year locale (the picker's header then reads like "15 Dec 2026").
     */
    private fun pickTodayInPicker(add: AppCompatActivity, form: View) {
        // The default locale is saved and restored after, so later tests keep it.
        val locale = Locale.getDefault()
        Locale.setDefault(Locale.UK)
        form.findViewById<View>(R.id.dateButton).performClick()
        // Lets the picker's dialog fragment be shown.
        pump(200)
        val picker = add.supportFragmentManager.findFragmentByTag("MATERIAL_DATE_PICKER") as MaterialDatePicker<*>
        // Writes the saved state into a Parcel; state that cannot be parcelled throws here.
        Parcel.obtain().writeBundle(Bundle().also { picker.onSaveInstanceState(it) })
        // Calendar cells hold days as UTC midnight in epoch milliseconds, so today is built the
        // same way.
        val today = java.time.LocalDate.now().atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli()
        val grid = picker.requireDialog().findViewById<RecyclerView>(R.id.mtrl_calendar_months).getChildAt(0).findViewById<GridView>(R.id.month_grid)
        val cell = (0 until grid.count).first { grid.adapter.getItem(it) == today }
        // The child index is the adapter position minus the first visible position, because the
        // grid only holds views for visible cells.
        grid.performItemClick(grid.getChildAt(cell - grid.firstVisiblePosition), cell, grid.adapter.getItemId(cell))
        val ok = picker.requireDialog().findViewById<View>(R.id.confirm_button)
        // The confirm button is enabled only once a day is selected.
        assertTrue("today can be picked", ok.isEnabled)
        ok.performClick()
        pump(200)
        // Restored only when every step above passed.
        Locale.setDefault(locale)
    }

    private fun pickAirline(add: Activity, form: View, name: String) {
        form.findViewById<View>(R.id.airlineButton).performClick()
        val airlines = next(add, SelectAirlineActivity::class.java)
        AppHarness.waitUntil("airlines") { AppHarness.visibleTexts(airlines).contains(name) }
        clickRow(airlines, name)
        AppHarness.waitUntil("airline chosen") { airlines.isFinishing }
        // Lets the chosen airline reach the form after the list closes.
        pump(200)
    }

    private fun <T : View> findOfType(root: View, type: Class<T>): T {
        // Depth-first, checking the root before its children, so the first match in layout order
        // wins.
        if (type.isInstance(root)) return type.cast(root)
        if (root is android.view.ViewGroup) for (i in 0 until root.childCount) {
            // A subtree with no match throws; the exception is caught so the search moves on to
            // the next child.
            try { return findOfType(root.getChildAt(i), type) } catch (e: NoSuchElementException) { }
        }
        // Thrown when nothing under root matches; a caller higher up catches it and keeps
        // searching.
        throw NoSuchElementException(type.simpleName)
    }
}
