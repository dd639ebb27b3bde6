/*
 * Cart and checkout tests for a user who is signed in through SignedInJobsTest. JobsFixture sets
 * up the state directly (a gate, a vaulted card, items in the open order), and the tests then
 * drive the cart tab and the checkout screen. After each UI action the tests read the server back
 * through orders, so every case checks both what is shown and what was stored. checkoutFromCart is
 * the shared path: open the cart, wait until Continue is ready, follow to CheckoutActivity, and
 * wait for the chosen gate. Waits are condition pumps or waitForText, because quotes and summaries
 * arrive asynchronously.
 */
package com.velbero.jobs

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.velbero.R
import com.velbero.di.Dependencies
import com.velbero.jobs.JobsFixture.addToCart
import com.velbero.jobs.JobsFixture.chooseGate
import com.velbero.jobs.JobsFixture.openMain
import com.velbero.jobs.JobsFixture.orders
import com.velbero.jobs.JobsFixture.pump
import com.velbero.jobs.JobsFixture.rowOf
import com.velbero.jobs.JobsFixture.shows
import com.velbero.jobs.JobsFixture.textView
import com.velbero.jobs.JobsFixture.texts
import com.velbero.jobs.JobsFixture.vaultCard
import com.velbero.jobs.JobsFixture.viewsOf
import com.velbero.jobs.JobsFixture.waitForText
import com.velbero.ui.cart.CheckoutActivity
import com.velbero.ui.main.activities.MainActivity
import com.velbero.ui.main.fragments.CartFragment
import com.velbero.ui.orders.activities.TrackOrderActivity
import com.velbero.viewmodels.CartViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Cart and checkout jobs on the backend stand-in, for a user signed in through the phone and profile flow:
 * view the cart, remove an item, apply/remove a coupon, toggle a discount, check out
 * (delivery with tip, instructions and card; missing card; empty gate; delivery not available at the gate, pickup),
 * the cart badge refreshed when MainActivity resumes.
 */
class CartJobsTest : SignedInJobsTest() {

    private fun cartScreen(vararg waitFor: String): MainActivity {
        // Main opens straight on the cart tab, and each given text must appear before the screen
        // is returned.
        val main = openMain(MainActivity.EXTRA_NAV_TARGET_CART)
        waitFor.forEach { waitForText(main, it) }
        return main
    }

    /** Cart → Continue once the retailer is known to accept orders → the checkout screen with its quote. */
    private fun checkoutFromCart(item: String, gate: String): CheckoutActivity {
        val main = cartScreen(item)
        val cartViewModel = Dependencies.get().obtain(CartViewModel::class)
        val continueButton = main.findViewById<View>(R.id.continueButton)
        // All three conditions are required before the click: the view model knows the current
        // retailer, the button is enabled, and its tag equals 1.
        pump("Continue to be enabled") { cartViewModel.currentRetailer != null && continueButton.isEnabled && continueButton.tag == 1 }
        continueButton.performClick()
        // peek does not consume the start, so JobsFixture.follow can still take it and build the
        // checkout.
        pump("checkout to open") { shadowOf(main).peekNextStartedActivity() != null }
        val checkout = JobsFixture.follow(main, CheckoutActivity::class.java)
        // The checkout is treated as ready once its quote shows the chosen gate.
        waitForText(checkout, gate)
        return checkout
    }

    private fun placeOrderButton(checkout: CheckoutActivity) = checkout.findViewById<View>(R.id.placeOrderButton)

    @Test
    fun viewCart() {
        addToCart("i-drip", "i-croissant")
        // $6.70 is the subtotal for the two items together. The wait covers the summary rows as
        // well as the items.
        val main = cartScreen("Drip Coffee", "Butter Croissant", "Sound Coffee Roasters", "Subtotal", "$6.70", "Total")
        val continueButton = main.findViewById<View>(R.id.continueButton)
        pump("Continue to be enabled") { continueButton.isEnabled && continueButton.tag == 1 }

        // Opened again with the server gone, the cart shows its error view.
        JobsFixture.closeAll()
        server.stop()
        // Exactly one CartFragment must exist. single() throws otherwise.
        val cart = openMain(MainActivity.EXTRA_NAV_TARGET_CART).supportFragmentManager.fragments.filterIsInstance<CartFragment>().single()
        pump("the cart's error view") { cart.requireView().findViewById<View>(R.id.cant_connect).isShown }
    }

    @Test
    fun removeItemsFromCart() {
        val orderId = addToCart("i-drip", "i-croissant")
        val main = cartScreen("Drip Coffee", "Butter Croissant")

        // Each removal waits for the summary the previous one reloaded (its tax), so no late answer redraws a removed row.
        for ((name, left, tax) in listOf(Triple("Drip Coffee", 1, "$0.68"), Triple("Butter Croissant", 0, "$0.38"))) {
            waitForText(main, tax)
            waitForText(main, name)
            // The overflow button on the item's row opens a popup whose Delete asks for
            // confirmation.
            rowOf(textView(main, name)).findViewById<View>(R.id.ibMore).performClick()
            JobsFixture.choosePopupItem("Delete")
            waitForText(main, "Remove this item from your cart?")
            JobsFixture.confirmDialog()
            pump("$name to leave the cart") { !shows(main, name) }
            // The server count is checked too, so the row going away is not taken alone as proof
            // of the removal.
            pump("the server's cart to hold $left") { orders.getCartItemCount(orderId).blockingFirst().count == left }
        }
        // The last item gone, the order is closed and the cart shows its empty state.
        pump("the order to be closed") { orders.getOpenOrder().blockingFirst().orderId.isEmpty() }
        waitForText(main, "Your cart is empty")
    }

    @Test
    fun applyAndRemoveCoupon() {
        val orderId = addToCart("i-drip")
        val main = cartScreen("Drip Coffee")

        // The code is typed in lower case and expected in upper case, both on screen and on the
        // server.
        main.findViewById<EditText>(R.id.coupon).setText("save10")
        val apply = main.findViewById<View>(R.id.applyButton)
        pump("Apply to show") { apply.isShown }
        apply.performClick()
        waitForText(main, "SAVE10 applied")
        waitForText(main, "Coupon (SAVE10)")
        // The test waits until no dialog is shown before its next tap on the cart.
        pump("the confirmation to close") { JobsFixture.shownDialogs().isEmpty() }
        assertEquals("SAVE10", orders.getOrderSummary(orderId).blockingFirst().internal.couponCode)

        main.findViewById<View>(R.id.deleteButton).performClick()
        pump("the coupon row to go") { !shows(main, "Coupon (SAVE10)") }
        // orEmpty treats a null coupon code like an empty one after the removal.
        assertEquals("", orders.getOrderSummary(orderId).blockingFirst().internal.couponCode.orEmpty())
    }

    @Test
    fun refusedCouponsShowTheServersReason() {
        addToCart("i-drip")
        val main = cartScreen("Drip Coffee")
        // Each refusal shows the server's own message. The second one refuses because the subtotal
        // is below the coupon's minimum.
        for ((code, reason) in listOf("bogus" to "The coupon code BOGUS is not valid.",
                "fiveoff" to "FIVEOFF needs an order of at least $15.00.")) {
            main.findViewById<EditText>(R.id.coupon).setText(code)
            val apply = main.findViewById<View>(R.id.applyButton)
            pump("Apply to show") { apply.isShown && apply.isEnabled }
            apply.performClick()
            waitForText(main, reason)
        }
        // Neither refused code may leave a coupon row behind.
        assertTrue(!shows(main, "Coupon ("))
    }

    @Test
    fun toggleMilitaryDiscount() {
        val orderId = addToCart("i-drip")
        val main = cartScreen("Military discount")
        // The switch is looked up again on every call, because the list is rebuilt and old views
        // are dropped.
        fun militarySwitch() = viewsOf(main, SwitchCompat::class.java)
            .first { rowOf(it).findViewById<TextView>(R.id.text).text.contains("Military discount") }
        // The applied flag is read from the server's order summary, not from the switch.
        fun applied() = orders.getOrderSummary(orderId).blockingFirst().discounts
            .first { it.textDisplay == "Military discount" }.fieldDisplayRules.applied

        militarySwitch().performClick()
        // The discount row only appears after the server has answered, so the server check comes
        // after this wait.
        waitForText(main, "-$0.30")
        assertTrue(applied())

        // The list is rebuilt meanwhile, its switch row briefly gone.
        pump("the switch to be on") { runCatching { militarySwitch().isChecked }.getOrDefault(false) }
        militarySwitch().performClick()
        pump("the discount row to go") { !shows(main, "-$0.30") }
        assertTrue(!applied())
    }

    @Test
    fun checkoutDeliveryWithTipInstructionsAndCard() {
        // The gate and card are set before the cart is opened, so the checkout's first quote
        // already uses them.
        chooseGate("SEA-B1")
        vaultCard()
        addToCart("i-drip")
        val checkout = checkoutFromCart("Drip Coffee", "Gate B1")
        waitForText(checkout, "**** **** **** 1111")

        // Tip 20% instead of the default 15%: a new quote, and the tip row follows it.
        val tips = viewsOf(checkout, RecyclerView::class.java).first { it.id == R.id.tip_container }
        // Exactly one Custom option exists. The rowOf(it).parent == tips check keeps matches
        // inside the tip list only.
        assertEquals(1, viewsOf(checkout, TextView::class.java).count { it.text.toString() == "Custom" && rowOf(it).parent == tips })
        rowOf(viewsOf(checkout, TextView::class.java).first { it.text.toString() == "20%" && rowOf(it).parent == tips }).performClick()
        pump("the 20% tip quote") {
            // The wait is for the new quote's tip amount, not for the tap, because the value comes
            // from the server.
            viewsOf(checkout, TextView::class.java).any { it.id == R.id.tipping_priceDetails && it.text.toString() == "$0.65" }
        }
        viewsOf(checkout, EditText::class.java).first { it.id == R.id.delivery_instructions }.setText("Window seat, blue jacket")

        pump("Place order to be enabled") { placeOrderButton(checkout).isEnabled }
        placeOrderButton(checkout).performClick()
        pump("the order to be placed") { shadowOf(checkout).peekNextStartedActivity() != null }
        // Order tracking only: the checkout, still in front a moment, starts nothing after it (no location picker).
        BrowseUi.pump(1000)
        assertEquals(TrackOrderActivity::class.java.name, shadowOf(checkout).peekNextStartedActivity()?.component?.className)
        val track = JobsFixture.follow(checkout, TrackOrderActivity::class.java)
        assertTrue(shows(track, "18-28 min"))

        // The placed order is read back to check its fulfillment type, retailer and tip.
        val placed = orders.getOrdersList("a").blockingFirst().single()
        assertEquals("d", placed.fullfillmentType)
        assertEquals("Sound Coffee Roasters", placed.retailerName)
        assertTrue(orders.getOrderSummary(placed.orderId).blockingFirst().orderData.any { it.textDisplay == "Tip" && it.valueDisplay == "$0.65" })
    }

    @Test
    fun checkoutWithoutCardOrGate() {
        chooseGate("SEA-B1")
        addToCart("i-drip")
        val checkout = checkoutFromCart("Drip Coffee", "Gate B1")
        // With no vaulted card the payment row reads Select payment, yet Place order still becomes
        // enabled.
        waitForText(checkout, "Select payment")

        pump("Place order to be enabled") { placeOrderButton(checkout).isEnabled }
        placeOrderButton(checkout).performClick()
        waitForText(checkout, "Please select a payment method")

        // A quote for an empty gate fails before any call; the user is told the summary could not be updated.
        Dependencies.get().obtain(CartViewModel::class).requestFulfillmentQuote("", "default", 0)
        waitForText(checkout, "Could not update the order summary")
        assertTrue(orders.getOrdersList("a").blockingFirst().isEmpty())
    }

    @Test
    fun deliveryNotAvailableAtGateThenPickup() {
        // Magnolia Coffee (open all day) delivers to the Domestic terminal only; gate E2 is International.
        chooseGate("ATL-E2", airport = "ATL")
        vaultCard()
        addToCart("i-atl-coldbrew", retailer = "r-atl-coffee")
        val checkout = checkoutFromCart("Cold Brew", "Gate E2")
        waitForText(checkout, "Delivery isn't available at your selected location")
        // The latest shown dialog is the delivery notice, and its ok button closes it.
        JobsFixture.shownDialogs().last().findViewById<View>(R.id.ok).performClick()

        val tabs = viewsOf(checkout, TabLayout::class.java).first { it.id == R.id.tabs }
        // Tab index 1 is the second tab. This test places its order from it, and the order comes
        // back with type p.
        tabs.getTabAt(1)!!.view.performClick()
        pump("Place order to be enabled for pickup") { placeOrderButton(checkout).isEnabled }
        placeOrderButton(checkout).performClick()
        pump("the order to be placed") { shadowOf(checkout).peekNextStartedActivity() != null }
        JobsFixture.follow(checkout, TrackOrderActivity::class.java)
        val placed = orders.getOrdersList("a").blockingFirst().single()
        assertEquals("p", placed.fullfillmentType)
        assertEquals("Magnolia Coffee", placed.retailerName)
    }

    @Test
    fun deliveryInstructionsRequiredBeforePlacing() {
        // Peachtree Grill needs delivery instructions: without them Place order asks for them and places nothing.
        chooseGate("ATL-A5", airport = "ATL")
        vaultCard()
        addToCart("i-biscuit", retailer = "r-atl-grill")
        val checkout = checkoutFromCart("Biscuit & Gravy", "Gate A5")
        pump("Place order to be enabled") { placeOrderButton(checkout).isEnabled }
        placeOrderButton(checkout).performClick()
        waitForText(checkout, "Delivery instructions needed")
        // Nothing reached the server, and the dialog is closed before the instructions are filled
        // in.
        assertTrue(orders.getOrdersList("a").blockingFirst().isEmpty())
        JobsFixture.shownDialogs().last().findViewById<View>(R.id.ok).performClick()

        viewsOf(checkout, EditText::class.java).first { it.id == R.id.delivery_instructions }.setText("Table 4 by the window")
        pump("Place order to be enabled") { placeOrderButton(checkout).isEnabled }
        placeOrderButton(checkout).performClick()
        pump("the order to be placed") { shadowOf(checkout).peekNextStartedActivity() != null }
        JobsFixture.follow(checkout, TrackOrderActivity::class.java)
        assertEquals("Peachtree Grill", orders.getOrdersList("a").blockingFirst().single().retailerName)
    }

    @Test
    fun cartBadgeRefreshesOnResume() {
        val orderId = addToCart("i-drip", "i-croissant")
        val intent = android.content.Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
        // A controller is kept so the test can pause and resume Main itself.
        val controller = JobsFixture.start(MainActivity::class.java, intent)
        val main = controller.get()
        val tabs = main.findViewById<View>(R.id.bottomNavigation)
        // Only texts inside the bottom navigation count, so the same number elsewhere on screen
        // cannot match.
        fun badge(text: String) = viewsOf(main, TextView::class.java).any { it.text.toString() == text && isInside(it, tabs) }
        pump("the cart badge to show 2") { badge("2") }

        controller.pause()
        // The item is added on the server while Main is paused, so only the resume can show the
        // new count.
        orders.addToCart(com.velbero.data.CartItem(orderId = orderId, item = com.velbero.data.RetailerMenuItem(itemId = "i-muffin"))).blockingFirst()
        controller.resume()
        pump("the cart badge to show 3") { badge("3") }
    }

    private fun isInside(view: View, ancestor: View): Boolean {
        var v: View? = view
        // The walk compares identity with each ancestor and stops at the first parent that is not
        // a View.
        while (v != null) { if (v === ancestor) return true; v = v.parent as? View }
        return false
    }
}
