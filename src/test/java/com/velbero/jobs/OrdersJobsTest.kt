/*
 * Runs order flows end to end through real screens: each test places an order through JobsFixture,
 * then opens the tracking, main, history or details screens and checks both what they show and
 * which screens they start. A start is checked in two steps: started reads the next intent without
 * removing it, and JobsFixture.follow then removes it and starts that screen. server.advanceClock
 * moves the backend's time forward, so the order's status changes and it moves from the active
 * orders to the past ones.
 */
package com.velbero.jobs

import android.content.Intent
import android.view.View
import com.velbero.R
import com.velbero.data.Order
import com.velbero.di.Dependencies
import com.velbero.jobs.JobsFixture.openMain
import com.velbero.jobs.JobsFixture.placeOrder
import com.velbero.jobs.JobsFixture.pump
import com.velbero.jobs.JobsFixture.shows
import com.velbero.jobs.JobsFixture.tap
import com.velbero.jobs.JobsFixture.textView
import com.velbero.jobs.JobsFixture.waitForText
import com.velbero.ui.main.activities.MainActivity
import com.velbero.ui.orders.activities.OrderDetailsActivity
import com.velbero.ui.orders.activities.OrdersHistoryActivity
import com.velbero.ui.orders.activities.TrackOrderActivity
import com.velbero.viewmodels.CartViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Order jobs on the backend stand-in, for a signed-in user with a delivery order placed at Sound Coffee Roasters:
 * track the order just placed, active orders and an order's status (the stand-in's clock moves it),
 * order history and a past order's details, contact support by e-mail (about an order, and in general).
 */
class OrdersJobsTest : SignedInJobsTest() {

    /**
     * Waits for any start from from and returns that intent without removing it, so a later follow
     * or nextStartedActivity still finds it.
     */
    private fun started(from: android.app.Activity): Intent {
        pump("a screen to be started") { shadowOf(from).peekNextStartedActivity() != null }
        return shadowOf(from).peekNextStartedActivity()
    }

    @Test
    fun trackOrderJustPlaced() {
        // As after checkout: the gate chosen and the cart's retailer known.
        JobsFixture.chooseGate("SEA-B1")
        // The cart view model loads the retailer as after checkout, and the test waits for
        // currentRetailer before it places the order.
        val cart = Dependencies.get().obtain(CartViewModel::class).apply { getRetailerForId(JobsFixture.RETAILER) }
        pump("the cart's retailer") { cart.currentRetailer != null }
        val submitted = placeOrder()
        val intent = Intent(RuntimeEnvironment.getApplication(), TrackOrderActivity::class.java)
            .putExtra(TrackOrderActivity.EXTRA_ORDER_INFO, submitted)
            .putExtra(TrackOrderActivity.EXTRA_ORDER_AIRPORT_CODE, "SEA")
        val track = JobsFixture.start(TrackOrderActivity::class.java, intent).get()
        waitForText(track, "18-28 min")
        waitForText(track, "Sound Coffee Roasters will deliver to gate Gate B1 at SEA")

        // Close goes to the Orders tab.
        track.findViewById<View>(R.id.closeButton).performClick()
        val main = started(track)
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        assertEquals(MainActivity.EXTRA_NAV_TARGET_ORDERS, main.getStringExtra(MainActivity.EXTRA_NAV_TARGET))
        // The main-screen intent was only peeked, so this removes it; the next started call then
        // sees the intent from the track button.
        shadowOf(track).nextStartedActivity

        track.findViewById<View>(R.id.trackOrderButton).performClick()
        assertEquals(OrderDetailsActivity::class.java.name, started(track).component!!.className)
        // follow removes the same details intent that started peeked and starts the screen with
        // it.
        val details = JobsFixture.follow(track, OrderDetailsActivity::class.java)
        assertEquals(submitted.orderId, details.intent.getParcelableExtra<Order>(OrderDetailsActivity.EXTRA_ORDER)!!.orderId)
        assertTrue(details.intent.getBooleanExtra(OrderDetailsActivity.EXTRA_ORDER_IS_ACTIVE, false))
        waitForText(details, "Sound Coffee Roasters")

        // A pickup order gets the pickup wording.
        val pickup = JobsFixture.start(TrackOrderActivity::class.java, Intent(intent).putExtra(TrackOrderActivity.EXTRA_ORDER_INFO, placeOrder("p")))
        waitForText(pickup.get(), "Pickup 8-18 min")
    }

    @Test
    fun activeOrdersAndStatus() {
        placeOrder()
        val main = openMain(MainActivity.EXTRA_NAV_TARGET_ORDERS)
        waitForText(main, "Sound Coffee Roasters")
        waitForText(main, "Order placed")

        // Two minutes on, the order is being prepared: the Orders tab shows it when opened again.
        server.advanceClock(130)
        val later = openMain(MainActivity.EXTRA_NAV_TARGET_ORDERS)
        waitForText(later, "Being prepared")

        tap(textView(later, "Sound Coffee Roasters"))
        val details = JobsFixture.follow(later, OrderDetailsActivity::class.java)
        assertTrue(details.intent.getBooleanExtra(OrderDetailsActivity.EXTRA_ORDER_IS_ACTIVE, false))
        waitForText(details, "Accepted by Sound Coffee Roasters")
        waitForText(details, "Delivered")
    }

    @Test
    fun orderHistoryAndPastOrderDetails() {
        placeOrder()
        // An hour on, the order is no longer active, so the Orders tab shows the history link but
        // not the order's retailer.
        server.advanceClock(3600)
        val main = openMain(MainActivity.EXTRA_NAV_TARGET_ORDERS)
        waitForText(main, "View order history")
        assertFalse(shows(main, "Sound Coffee Roasters"))

        tap(textView(main, "View order history"))
        assertEquals(OrdersHistoryActivity::class.java.name, started(main).component!!.className)
        val history = JobsFixture.follow(main, OrdersHistoryActivity::class.java)
        waitForText(history, "Sound Coffee Roasters")

        tap(textView(history, "Sound Coffee Roasters"))
        val details = JobsFixture.follow(history, OrderDetailsActivity::class.java)
        // With true as the default, this passes only when the extra is present and false.
        assertFalse(details.intent.getBooleanExtra(OrderDetailsActivity.EXTRA_ORDER_IS_ACTIVE, true))
        waitForText(details, "Sound Coffee Roasters")
    }

    @Test
    fun contactSupportByEmail() {
        placeOrder()
        val main = openMain(MainActivity.EXTRA_NAV_TARGET_ORDERS)
        waitForText(main, "Sound Coffee Roasters")
        tap(textView(main, "Sound Coffee Roasters"))
        val details = JobsFixture.follow(main, OrderDetailsActivity::class.java)
        // The order passed to the details screen gives the orderIdDisplay that the expected
        // subject needs.
        val order = details.intent.getParcelableExtra<Order>(OrderDetailsActivity.EXTRA_ORDER)!!

        details.findViewById<View>(R.id.helpButton).performClick()
        assertSupportMail(started(details), "Help with order ${order.orderIdDisplay}")

        // More → Help: the same address, the general subject.
        val more = openMain(MainActivity.EXTRA_NAV_TARGET_MORE)
        waitForText(more, "Help")
        // An exact match here, unlike textView's contains, so a longer label that holds "Help" is
        // not tapped.
        tap(JobsFixture.viewsOf(more, android.widget.TextView::class.java).first { it.text.toString() == "Help" })
        assertSupportMail(started(more), "Support request")
    }

    /**
     * Support mail is sent as a chooser wrapping a SENDTO mailto intent; the address and subject
     * are checked on the inner intent.
     */
    private fun assertSupportMail(chooser: Intent, subject: String) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val mail = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto", mail.data!!.scheme)
        assertEquals("help@app-vendor.example", mail.data!!.schemeSpecificPart)
        assertEquals(subject, mail.getStringExtra(Intent.EXTRA_SUBJECT))
    }
}
