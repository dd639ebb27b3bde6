/*
 * Drives the airport, home and browsing screens under Robolectric against a backend started fresh
 * for each test, and checks both the visible texts and what the orders manager reads back from the
 * server. Screens open as a user reaches them: BrowseUi.next takes the intent that the launching
 * activity started and sets up a matching activity, so every step depends on the one before it.
 * Waits are polling loops. AppHarness.waitUntil checks a condition, and waitFor and pump also run
 * the main looper's clock for screens that post delayed work. homeAtSea is the shared starting
 * point: a guest Home with SEA chosen and a gate set. Server state such as the clock or a
 * retailer's accepting flag is set through BackendServer before a screen loads it.
 */
package com.velbero.jobs

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ExpandableListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import com.velbero.AppHarness
import com.velbero.R
import com.velbero.business.OrdersManager
import com.velbero.data.OrderSummaryItem
import com.velbero.data.RetailerMenuItem
import com.velbero.di.Dependencies
import com.velbero.jobs.BrowseUi.clickCompound
import com.velbero.jobs.BrowseUi.clickRow
import com.velbero.jobs.BrowseUi.findText
import com.velbero.jobs.BrowseUi.findTexts
import com.velbero.jobs.BrowseUi.launchToMain
import com.velbero.jobs.BrowseUi.next
import com.velbero.jobs.BrowseUi.pump
import com.velbero.jobs.BrowseUi.waitFor
import com.velbero.ui.common.actvities.LocationPickerActivity
import com.velbero.ui.common.adapters.PickerListAdapter
import com.velbero.ui.common.views.LocationPickerView
import com.velbero.ui.common.widgets.ConfirmationDialog
import com.velbero.ui.common.widgets.SherpaButton
import com.velbero.ui.home.activities.SelectAirportActivity
import com.velbero.ui.main.activities.MainActivity
import com.velbero.ui.onboarding.activities.LandingActivity
import com.velbero.ui.retailers.activities.ExploreRetailersActivity
import com.velbero.ui.retailers.activities.MenuItemDetailsActivity
import com.velbero.ui.retailers.activities.RetailerDetailsActivity
import com.velbero.ui.retailers.activities.RetailerWebActivity
import com.velbero.ui.retailers.activities.RetailersListActivity
import com.velbero.ui.trips.activities.SelectSupportedAirportActivity
import java.time.Duration
import java.time.LocalTime
import java.time.ZoneId
import java.time.ZonedDateTime
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * Airport, home and browsing jobs and the screens no menu reaches: home feed, choose the current airport, set the
 * delivery gate, browse retailers, a retailer's menu, add an item with options to the cart, edit a cart item, Explore
 * retailers and Select supported airport. Run on a tall
 * screen, so Home and the lists lay out every row.
 */
@Config(qualifiers = "w400dp-h3000dp")
@RunWith(RobolectricTestRunner::class)
class BrowseJobsTest {

    /**
     * Created in setUp and stopped in tearDown, so each test starts with its own backend. Tests
     * that change a retailer's state do it through this field before opening the screen that reads
     * it.
     */
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        // The backend is started before any activity is built, because launchToMain and homeAtSea
        // talk to it right away.
        server = AppHarness.startBackend()
        // Pike Street Burgers keeps 5 AM - 11:30 PM at SEA, and the retailer list leaves out a closed retailer: the
        // server's clock is moved on to the next noon there, so a run at any hour finds it open.
        val sea = ZonedDateTime.now(ZoneId.of("America/Los_Angeles"))
        // floorMod turns the signed gap to today's noon into the wait until the next noon. At 3 PM
        // the gap is -10,800 s and floorMod gives 75,600 s (21 h), which is tomorrow's noon. At 9
        // AM it gives 10,800 s. At exactly noon it gives 0.
        server.advanceClock(Math.floorMod(Duration.between(sea, sea.with(LocalTime.NOON)).seconds, 86_400L))
    }

    @After
    fun tearDown() {
        // Stopped after every test, even a failed one, so the next setUp never meets a running
        // backend.
        server.stop()
    }

    @Test
    fun homeFeedShowsAirportGateCuratedListsAndAllRetailers() {
        // Every assertion below needs an airport and a gate, so the test starts from homeAtSea
        // rather than launchToMain.
        val main = homeAtSea()
        val texts = AppHarness.visibleTexts(main)
        // Passing texts.toString() as the message prints everything visible on Home if the
        // assertion fails.
        assertTrue(texts.toString(), texts.containsAll(listOf("Add flight", "SEA", "Breakfast at the gate", "Local spots", "All SEA retailers")))
        assertTrue(texts.toString(), texts.contains("Sound Coffee Roasters") && texts.contains("Pike Street Burgers"))

        // Order now on an item card opens the item; on a retailer card, the retailer's menu.
        orderNow(main, "Caffe Latte")
        // The item screen gets the menu item as a parcelable extra. Reading its name straight from
        // the intent shows which card's Order now was tapped, without waiting for the screen to
        // draw.
        assertEquals("Caffe Latte", next(main, MenuItemDetailsActivity::class.java).intent
            .getParcelableExtra<RetailerMenuItem>(MenuItemDetailsActivity.EXTRA_MENU_ITEM)!!.itemName)
        orderNow(main, "Pike Street Burgers")
        val details = next(main, RetailerDetailsActivity::class.java)
        // Menu sections start closed, so openSections expands them on each poll. An item name only
        // becomes visible once its section is open.
        AppHarness.waitUntil("the burgers menu") { openSections(details).contains("Veggie Burger") }
    }

    @Test
    fun chooseAirport_partnerAirportAsksThenOpensPartnerSite() {
        // launchToMain stops at Home with no airport chosen yet. That is why Browse airports in
        // More lists every airport.
        val main = launchToMain()
        // More's Browse airports is the other way in.
        clickRow(main, main.getString(R.string.browse_airports))
        val select = next(main, SelectAirportActivity::class.java)
        // The list loads on its own, so the test waits for PDX to be shown before it checks BOS or
        // clicks.
        AppHarness.waitUntil("airports listed") { AppHarness.visibleTexts(select).contains("PDX") }
        // Only ready and partner airports are listed (BOS is neither).
        assertFalse(AppHarness.visibleTexts(select).contains("BOS"))
        clickRow(select, "PDX")
        // getLatestDialog returns null until any dialog has been shown, so the safe call keeps the
        // poll from throwing.
        AppHarness.waitUntil("the partner dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("Ordering at PDX", dialog.findViewById<TextView>(R.id.dialogTitle).text.toString())
        // The web screen is started from the airport screen's own shadow, because the dialog
        // belongs to that activity and not to Main.
        dialog.findViewById<View>(R.id.rightButton).performClick()
        val web = shadowOf(select).nextStartedActivity
        assertEquals(RetailerWebActivity::class.java.name, web.component!!.className)
        assertEquals("https://partner.example/pdx", web.getStringExtra(RetailerWebActivity.PARAM_AIRPORT))
        // Unlike a ready airport (see homeAtSea), choosing a partner airport leaves the airport
        // screen open.
        assertFalse("a partner airport is not made current", select.isFinishing)
    }

    @Test
    fun setDeliveryGate_forcedPickerThenChangeGateFromHome() {
        val main = homeAtSea { picker ->
            // The picker opened for a new airport can't be closed with Back.
            picker.onBackPressed()
            assertFalse(picker.isFinishing)
        }
        // The gate is read before the change, so chooseOtherGate can pick a different one and the
        // final wait proves that Home really updated.
        val before = gateShown(main)
        main.findViewById<View>(R.id.locationGate).performClick()
        val picker = next(main, LocationPickerActivity::class.java)
        val chosen = chooseOtherGate(picker, before)
        picker.findViewById<View>(R.id.setLocationButton).performClick()
        assertTrue(picker.isFinishing)
        // Home changes its gate label asynchronously after the picker finishes, so the test polls
        // instead of reading it once.
        AppHarness.waitUntil("home shows gate $chosen") { gateShown(main) == chosen }
    }

    @Test
    fun browseRetailersThenMenuStatusAndHours() {
        val main = homeAtSea()
        var header: View = findText(main.window.decorView, "All SEA retailers")!!
        // The walk goes up from the section title to the nearest ancestor that holds the section's
        // action button. It assumes some ancestor has one.
        while (header.findViewById<View>(R.id.actionButton) == null) header = header.parent as View
        header.findViewById<View>(R.id.actionButton).performClick()
        val list = next(main, RetailersListActivity::class.java)
        // The test waits for one known row, then reads all texts once, so the checks below see a
        // single rendering.
        AppHarness.waitUntil("retailers listed") { AppHarness.visibleTexts(list).contains("Pike Street Burgers") }
        val texts = AppHarness.visibleTexts(list)
        assertTrue(texts.toString(), texts.containsAll(listOf("Harbor News & Gifts", "Pike Street Burgers", "Sound Coffee Roasters")))
        // A retailer from another airport (ATL) must not appear in SEA's list.
        assertFalse(texts.contains("Peachtree Grill"))

        // The delivery gate set from the list's Deliver at: the list follows the gate chosen.
        list.findViewById<View>(R.id.deliverAt).performClick()
        val picker = next(list, LocationPickerActivity::class.java)
        // The current gate comes from the list's own Deliver at label, not from Home.
        val gate = chooseOtherGate(picker, list.findViewById<TextView>(R.id.gateName).text.toString())
        picker.findViewById<View>(R.id.setLocationButton).performClick()
        AppHarness.waitUntil("the list at gate $gate") { list.findViewById<TextView>(R.id.gateName).text.toString() == gate }
        // After the gate change the list reloads, so its rows are waited for again before one is
        // clicked.
        AppHarness.waitUntil("the list again") { AppHarness.visibleTexts(list).contains("Sound Coffee Roasters") }

        clickRow(list, "Sound Coffee Roasters")
        val details = next(list, RetailerDetailsActivity::class.java)
        AppHarness.waitUntil("the menu") { openSections(details).contains("Caffe Latte") }
        val shown = AppHarness.visibleTexts(details)
        assertTrue(shown.toString(), shown.containsAll(listOf("Coffee", "Drip Coffee")))
        // The hours text is upper-cased before the check, so the test accepts any letter case of
        // OPEN.
        assertTrue(shown.toString(), details.findViewById<TextView>(R.id.workingHours).text.toString().uppercase().contains("OPEN"))
    }

    @Test
    fun addItemWithOptions_requiredOption_otherRetailerClearsCart_editItem() {
        val main = homeAtSea()
        clickRow(main, "Sound Coffee Roasters")
        val coffee = next(main, RetailerDetailsActivity::class.java)
        AppHarness.waitUntil("the menu") { openSections(coffee).contains("Caffe Latte") }
        clickRow(coffee, "Caffe Latte")
        var item = next(coffee, MenuItemDetailsActivity::class.java)
        // Options load after the screen opens. They are matched by prefix because an option's text
        // can carry more after the size.
        AppHarness.waitUntil("the options") { AppHarness.visibleTexts(item).any { it.startsWith("16 oz") } }
        val add = item.findViewById<View>(R.id.addToCartButton)
        // The add button is enabled asynchronously, and a click before then would prove nothing
        // about the required option.
        AppHarness.waitUntil("add enabled") { add.isEnabled }

        // The size is required: nothing is sent until one is picked.
        add.performClick()
        // The 500 ms gives any request that was sent time to reach the server. serverItems is
        // empty while no order is open.
        pump(500)
        assertTrue(serverItems().isEmpty())

        // clickCompound matches by prefix and pumps 100 ms after each click, so both choices are
        // in place before the add.
        clickCompound(item, "16 oz")
        clickCompound(item, "Oat milk")
        add.performClick()
        AppHarness.waitUntil("the item on the server") { serverItems().isNotEmpty() }
        // The add ends with its confirmation; only then can the user reach the cart's Edit.
        AppHarness.waitUntil("the added confirmation") { ShadowDialog.getLatestDialog() is ConfirmationDialog }
        val added = ShadowDialog.getLatestDialog()
        val latte = serverItems().single()
        assertEquals("Caffe Latte", latte.itemName)
        // Names are sorted so the check does not depend on the order in which the server returns
        // options.
        assertEquals(listOf("16 oz", "Oat milk"), latte.options!!.map { it.optionName }.sorted())
        assertEquals("r-sea-coffee", openOrder().retailerId)

        // Editing a cart item: the cart's Edit opens this screen with the cart line; one more, then UPDATE CART.
        val edit = Intent(RuntimeEnvironment.getApplication(), MenuItemDetailsActivity::class.java)
            .putExtra(MenuItemDetailsActivity.EXTRA_MENU_ITEM, RetailerMenuItem(latte.itemId, latte.itemName, latte.itemDescription,
                latte.itemPrice, latte.itemPriceDisplay, latte.itemImageURL, latte.itemImageThumbURL, "", latte.allowedThruSecurity))
            .putExtra(MenuItemDetailsActivity.EXTRA_RETAILER_ID, "r-sea-coffee")
            .putExtra(MenuItemDetailsActivity.EXTRA_PREVIOUS_SELECION, latte.also { it.retailerId = "r-sea-coffee" })
        // The activity is built directly from that intent, not through next, because no activity
        // in the test started it.
        item = Robolectric.buildActivity(MenuItemDetailsActivity::class.java, edit).setup().get()
        AppHarness.waitUntil("the options") { AppHarness.visibleTexts(item).any { it.startsWith("16 oz") } }
        val update = item.findViewById<SherpaButton>(R.id.addToCartButton)
        // With a previous selection the button reads UPDATE CART instead of add.
        assertTrue(AppHarness.visibleTexts(item).contains("UPDATE CART"))
        // The earlier choices come back checked; one more.
        item.findViewById<View>(R.id.increment).performClick()
        item.findViewById<EditText>(R.id.specialInstructions).setText("Sauce on the side")
        update.performClick()
        // singleOrNull also needs the cart to still hold a single line. The update must change the
        // existing line, not add a second one.
        AppHarness.waitUntil("quantity 2 on the server") { serverItems().singleOrNull()?.itemQuantity == 2 }
        assertEquals("Sauce on the side", serverItems().single().itemComment)
        assertEquals(listOf("16 oz", "Oat milk"), serverItems().single().options!!.map { it.optionName }.sorted())
        // `it !== added` rejects the first add's confirmation, which is still the latest dialog
        // until the update shows its own.
        AppHarness.waitUntil("the updated confirmation") { ShadowDialog.getLatestDialog().let { it is ConfirmationDialog && it !== added } }

        // Adding from another retailer: the cart holds one retailer's items, so adding asks to clear it.
        clickRow(main, "Pike Street Burgers")
        val burgers = next(main, RetailerDetailsActivity::class.java)
        AppHarness.waitUntil("the menu") { openSections(burgers).contains("Veggie Burger") }
        clickRow(burgers, "Veggie Burger")
        item = next(burgers, MenuItemDetailsActivity::class.java)
        val addVeggie = item.findViewById<View>(R.id.addToCartButton)
        // The check also waits for the item's name, so the click lands on this item's screen once
        // its content is shown.
        AppHarness.waitUntil("add enabled") { addVeggie.isEnabled && AppHarness.visibleTexts(item).contains("Veggie Burger") }
        addVeggie.performClick()
        AppHarness.waitUntil("the clear-cart dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(item.getString(R.string.clear_cart_dialog_title), dialog.findViewById<TextView>(R.id.dialogTitle).text.toString())
        // rightButton is the dialog's confirming action. It clears the coffee order and starts one
        // at r-sea-burgers.
        dialog.findViewById<View>(R.id.rightButton).performClick()
        // Both conditions are needed. The open order switches retailer before its item shows up on
        // the server.
        AppHarness.waitUntil("the new order's item on the server") { openOrder().retailerId == "r-sea-burgers" && serverItems().isNotEmpty() }
        assertEquals(listOf("Veggie Burger"), serverItems().map { it.itemName })
    }

    @Test
    fun retailerNotAccepting_menuSaysClosedAndItemCantBeAdded() {
        val main = homeAtSea()
        // The flag is set before the retailer screen opens, so its menu loads in the not-accepting
        // state.
        server.setRetailerAccepting("r-sea-coffee", false)
        clickRow(main, "Sound Coffee Roasters")
        val details = next(main, RetailerDetailsActivity::class.java)
        AppHarness.waitUntil("the menu") { openSections(details).contains("Drip Coffee") }
        val closed = details.findViewById<TextView>(R.id.retailerClosedMessage)
        // isShown needs the view and all its ancestors to be visible, not just the view itself.
        assertTrue(closed.isShown && closed.text.isNotBlank())
        clickRow(details, "Drip Coffee")
        val item = next(details, MenuItemDetailsActivity::class.java)
        val message = item.findViewById<TextView>(R.id.retailerUnavailableMessage)
        // The item screen learns the retailer's state asynchronously, so the message's visibility
        // is polled.
        AppHarness.waitUntil("the unavailable message") { message.isShown }
        assertTrue(message.text.isNotBlank())
    }

    @Test
    fun exploreRetailersAndSupportedAirportsOpenFromTheirIntents() {
        // The result is unused. The call only brings the app to a checked-in Home before screens
        // are built by hand.
        launchToMain()
        val app = RuntimeEnvironment.getApplication()
        // Explore is built straight from an intent that carries only the IATA code, as an outside
        // launch would send it.
        val explore = Robolectric.buildActivity(ExploreRetailersActivity::class.java,
            Intent(app, ExploreRetailersActivity::class.java).putExtra(ExploreRetailersActivity.EXTRA_AIRPORT_IATA_CODE, "SEA")).setup().get()
        AppHarness.waitUntil("SEA's retailers to explore") { AppHarness.visibleTexts(explore).contains("Pike Street Burgers") }
        assertTrue(AppHarness.visibleTexts(explore).containsAll(listOf("Sound Coffee Roasters", "Harbor News & Gifts")))

        val supported = Robolectric.buildActivity(SelectSupportedAirportActivity::class.java).setup().get()
        AppHarness.waitUntil("supported airports") { AppHarness.visibleTexts(supported).any { it.contains("SEA") } }
        // The row's text contains SEA among other words, so the first visible text containing SEA
        // is used as the row to click.
        clickRow(supported, AppHarness.visibleTexts(supported).first { it.contains("SEA") })
        val list = next(supported, RetailersListActivity::class.java)
        // Only the code passed on to the retailers list is checked. next has already set that
        // screen up.
        assertEquals("SEA", list.intent.getStringExtra(RetailersListActivity.EXTRA_AIRPORT_IATA_CODE))
    }

    // ---- helpers ----

    /**
     * Choosing the airport, then the delivery gate, as a new user does them: launcher, guest check-in, Home's Select airport card, SEA, then the picker
     * Home opens for the new airport, Set location with the gate it offers; returns Main once Home lists SEA's retailers.
     */
    private fun homeAtSea(onForcedPicker: (Activity) -> Unit = {}): MainActivity {
        // The helper is the new-user path: Home's Select airport card, SEA, then the picker that
        // the new airport forces open.
        val main = launchToMain()
        main.findViewById<View>(R.id.selectAirportButton).performClick()
        val select = next(main, SelectAirportActivity::class.java)
        AppHarness.waitUntil("airports listed") { AppHarness.visibleTexts(select).contains("SEA") }
        clickRow(select, "SEA")
        // For a ready airport the select screen finishes itself. This is the opposite of the
        // partner case in chooseAirport.
        AppHarness.waitUntil("select airport finishes") { select.isFinishing }
        val picker = next(main, LocationPickerActivity::class.java)
        // lastSelection stays null until the picker has offered a gate, so Set location is tapped
        // only after there is one to set.
        AppHarness.waitUntil("a gate offered") { (picker.findViewById<View>(R.id.locationPickerView) as LocationPickerView).lastSelection != null }
        // The hook runs while the picker is still the forced one, before any gate is set.
        onForcedPicker(picker)
        picker.findViewById<View>(R.id.setLocationButton).performClick()
        AppHarness.waitUntil("picker finishes") { picker.isFinishing }
        // Home's retailer header appears only after the airport and gate are both set, so it marks
        // the end of the flow.
        AppHarness.waitUntil("home lists SEA retailers") { AppHarness.visibleTexts(main).contains("All SEA retailers") }
        return main
    }

    /** Taps Order now on the curated card showing [title]. */
    private fun orderNow(main: Activity, title: String) {
        // A title can appear in several places on Home, so the first match that has an Order now
        // button among its ancestors is used. generateSequence stops at the first parent that is
        // not a View.
        var card: View = findTexts(main.window.decorView, title).first { v ->
            generateSequence(v as View) { it.parent as? View }.any { it.findViewById<View>(R.id.orderNowButton) != null }
        }
        // The walk then climbs from that match to its nearest ancestor that holds the button.
        while (card.findViewById<View>(R.id.orderNowButton) == null) card = card.parent as View
        card.findViewById<View>(R.id.orderNowButton).performClick()
    }

    /** Turns the picker's gate wheel to a gate other than [current]; returns that gate. */
    private fun chooseOtherGate(picker: Activity, current: String): String {
        // The picker scrolls to the current gate after short delays: let the clock run.
        waitFor("gates listed") { pickerAdapter(picker, R.id.gateListView).itemCount > 1 }
        // The adapter is read again after the wait. itemCount above 1 means there is at least one
        // other row to pick.
        val gates = pickerAdapter(picker, R.id.gateListView)
        // The first row whose name differs from the current gate is chosen, so the result is
        // always a change.
        val other = (0 until gates.itemCount).first { gates.data[it].displayName != current }
        // What the snap helper does when the user scrolls the gate wheel to that row.
        gates.setSelectedItemPosition(other)
        // The pump lets the picker react to the new selection before Set location is tapped.
        pump(500)
        return gates.data[other].displayName
    }

    /** Taps open every section of a retailer's menu (they start closed); returns what the screen then shows. */
    private fun openSections(details: Activity): List<String> {
        val menu = details.findViewById<ExpandableListView>(R.id.retailerDetailsListView)
        // The adapter is null until the menu loads, and then no group is expanded. Called inside a
        // wait, each poll opens sections that arrived since the last one.
        for (i in 0 until (menu.expandableListAdapter?.groupCount ?: 0)) if (!menu.isGroupExpanded(i)) menu.expandGroup(i)
        // Idling the main looper runs the layout posted by expandGroup, so the children are drawn
        // before the texts are read.
        shadowOf(Looper.getMainLooper()).idle()
        return AppHarness.visibleTexts(details)
    }

    /**
     * The label is the your_location string followed by the gate name. The gate is what follows
     * that prefix, trimmed.
     */
    private fun gateShown(main: Activity): String = AppHarness.visibleTexts(main)
        .first { it.startsWith(main.getString(R.string.your_location)) }.substringAfter(main.getString(R.string.your_location)).trim()

    @Suppress("UNCHECKED_CAST")
    private fun pickerAdapter(picker: Activity, listId: Int) =
        picker.findViewById<RecyclerView>(listId).adapter as PickerListAdapter

    /**
     * blockingFirst waits on the test thread for the orders manager's first emission of the open
     * order.
     */
    private fun openOrder() = Dependencies.get().obtain(OrdersManager::class).getOpenOrder().blockingFirst()

    /**
     * The list is read back from the server's order summary, so the cart checks hold even when the
     * screen is behind.
     */
    private fun serverItems(): List<OrderSummaryItem> {
        val order = openOrder()
        // An order with an empty id is treated as no order, and the result is empty without asking
        // for a summary.
        if (order.orderId.isEmpty()) return emptyList()
        return Dependencies.get().obtain(OrdersManager::class).getOrderSummary(order.orderId).blockingFirst().items ?: emptyList()
    }
}

/** Driving the app's screens as a user does, for the browse and trips job tests. */
internal object BrowseUi {

    /**
     * Landing checks in and starts Main. The Select airport text marks the Home tab as ready.
     */
    fun launchToMain(): MainActivity {
        val landing = Robolectric.buildActivity(LandingActivity::class.java).setup().get()
        val main = next(landing, MainActivity::class.java)
        AppHarness.waitUntil("the home tab") { AppHarness.visibleTexts(main).contains(main.getString(R.string.select_airport)) }
        return main
    }

    /** [AppHarness.waitUntil] with the main looper's clock running, for screens that post delayed work. */
    fun waitFor(what: String, timeoutMs: Long = 15_000, condition: () -> Boolean) {
        // The timeout is measured in wall time, with 15 s by default. Each failed check runs 50 ms
        // of pump before the next one.
        val end = System.currentTimeMillis() + timeoutMs
        while (!condition()) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            pump(50)
        }
    }

    /**
     * The argument is wall time. Each step advances the looper 50 ms and sleeps 20 ms, so the
     * looper clock runs ahead: pump(500) makes up to about 25 steps, or about 1.25 s of looper
     * time.
     */
    fun pump(ms: Long) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            // The sleep gives background threads, such as backend replies, time to post their
            // results between looper steps.
            Thread.sleep(20)
        }
    }

    /** The shown text views reading [text], or [text] as their first line. */
    fun findTexts(root: View, text: String): List<TextView> {
        // Hidden subtrees are skipped entirely, so text on a hidden screen or tab never matches.
        if (!root.isShown) return emptyList()
        // A view matches when its whole text equals the given text, or when that text is its first
        // line followed by a newline.
        if (root is TextView && root.text.toString().let { it == text || it.startsWith(text + "\n") }) return listOf(root)
        if (root is ViewGroup) return (0 until root.childCount).flatMap { findTexts(root.getChildAt(it), text) }
        return emptyList()
    }

    /**
     * The first match is found in depth-first order, which is the order of the view tree.
     */
    fun findText(root: View, text: String): TextView? = findTexts(root, text).firstOrNull()

    /** Clicks the first list row (a clickable ancestor) showing [text] on [activity]. */
    fun clickRow(activity: Activity, text: String) {
        // Matches are tried in tree order. A match with no clickable ancestor is skipped, and the
        // next match is tried.
        for (found in findTexts(activity.window.decorView, text)) {
            var view: View? = found
            // The walk climbs to the nearest ancestor with a click listener. It stops at the first
            // parent that is not a View.
            while (view != null && !view.hasOnClickListeners()) view = view.parent as? View
            if (view != null) return run { view.performClick() }
        }
        // The failure message lists every visible text, to show what the screen held instead.
        throw AssertionError("no row '$text' on $activity: ${AppHarness.visibleTexts(activity)}")
    }

    /** Opens what [from] started of type [type], skipping other starts (such as Main again after a re-check-in). */
    fun <T : Activity> next(from: Activity, type: Class<T>): T {
        // Set once a start of the wanted type is found. The loop below reads it on later polls.
        var found: Intent? = null
        AppHarness.waitUntil("${type.simpleName} started") {
            while (found == null) {
                // Each poll takes the started intents off the queue. Starts of other types are
                // discarded for good, and an empty queue ends the poll so it can retry.
                val intent = shadowOf(from).nextStartedActivity ?: break
                if (intent.component?.className == type.name) found = intent
            }
            found != null
        }
        // setup() takes the activity through create, start and resume with the found intent, as
        // the system would after the start.
        return Robolectric.buildActivity(type, found).setup().get()
    }

    fun clickCompound(activity: Activity, prefix: String) {
        // The search is depth-first and returns the first CompoundButton in tree order whose text
        // starts with the prefix.
        fun find(v: View): CompoundButton? {
            if (v is CompoundButton && v.text.toString().startsWith(prefix)) return v
            if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i))?.let { return it }
            return null
        }
        (find(activity.window.decorView) ?: throw AssertionError("no option $prefix")).performClick()
        // The pump lets the screen react to the change, such as price or enabled state, before the
        // next action.
        pump(100)
    }
}
