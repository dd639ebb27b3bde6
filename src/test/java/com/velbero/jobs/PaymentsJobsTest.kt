package com.velbero.jobs

import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.braintreepayments.api.dropin.DropInActivity
import com.velbero.R
import com.velbero.di.Dependencies
import com.velbero.jobs.JobsFixture.payments
import com.velbero.jobs.JobsFixture.pump
import com.velbero.jobs.JobsFixture.rowOf
import com.velbero.jobs.JobsFixture.shows
import com.velbero.jobs.JobsFixture.tap
import com.velbero.jobs.JobsFixture.textView
import com.velbero.jobs.JobsFixture.texts
import com.velbero.jobs.JobsFixture.waitForText
import com.velbero.ui.payment.activities.PaymentTypesActivity
import com.velbero.viewmodels.PaymentsViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Payment cards on the backend stand-in, for a signed-in user: list, add through the drop-in card screen
 * (stand-in), delete, choose the primary card, and pick a card for checkout.
 */
class PaymentsJobsTest : SignedInJobsTest() {

    private fun paymentsScreen(fromCart: Boolean = false) = JobsFixture.start(PaymentTypesActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), PaymentTypesActivity::class.java).putExtra(PaymentTypesActivity.EXTRA_FROM_CART, fromCart))

    @Test
    fun addCardsThroughDropInChoosePrimaryDeleteAndPickForCheckout() {
        // Each list request shows the spinner (true) until it ends (false).
        val loads = Dependencies.get().obtain(PaymentsViewModel::class).subscribeForLoading().test()
        fun listsDone() = loads.values().count { it } == loads.values().count { !it }
        val page = paymentsScreen()
        val screen = page.get()
        waitForText(screen, "You have no payment methods")

        for ((button, number) in listOf(R.id.emptyButton to "4111 1111 1111 1111", R.id.addButton to "5555 5555 5555 4444")) {
            screen.findViewById<View>(button).performClick()
            pump("the card screen to be started") { shadowOf(screen).peekNextStartedActivityForResult() != null }
            val request = shadowOf(screen).nextStartedActivityForResult
            assertEquals(DropInActivity::class.java.name, request.intent.component!!.className)
            page.pause()
            val dropIn = JobsFixture.start(DropInActivity::class.java, request.intent).get()
            val form = dropIn.window.decorView
            form.findViewWithTag<EditText>("card_number").setText(number)
            form.findViewWithTag<EditText>("expiry").setText("12/39")
            form.findViewWithTag<EditText>("cvv").setText("123")
            form.findViewWithTag<View>("add_card").performClick()
            pump("the card to be vaulted") { dropIn.isFinishing }
            shadowOf(screen).receiveResult(request.intent, shadowOf(dropIn).resultCode, shadowOf(dropIn).resultIntent)
            page.resume()
            waitForText(screen, "**** **** **** " + number.takeLast(4))
        }
        // The screen asks for the list on the card screen's result and again on resume; a user waits for both.
        pump("the card lists to load") { listsDone() }
        val list = screen.findViewById<RecyclerView>(R.id.list)
        fun firstRow() = texts(screen).first { it.startsWith("**** **** **** ") }

        // Tapping a card makes it the primary card, listed first: the Mastercard, then the Visa.
        for (card in listOf("4444", "1111")) {
            tap(textView(screen, card))
            pump("the chosen card to lead the list") { firstRow().contains(card) }
        }
        assertTrue(list.childCount == 2)

        // ⋮ → Delete on the Visa card: gone from the screen and from the server.
        rowOf(textView(screen, "1111")).findViewById<View>(R.id.moreButton).performClick()
        JobsFixture.choosePopupItem("Delete")
        pump("the Visa card to go") { !shows(screen, "1111") }
        assertEquals(listOf("4444"), payments.getPaymentMethods().blockingFirst().map { it.paymentTypeId })

        // Opened from checkout, tapping a card chooses it and closes the screen.
        val fromCart = paymentsScreen(fromCart = true).get()
        waitForText(fromCart, "4444")
        tap(textView(fromCart, "4444"))
        pump("the screen to close") { fromCart.isFinishing }
        // Checkout sends the primary card's token: the server's card.
        assertEquals(payments.getPaymentMethods().blockingFirst().map { it.token },
            Dependencies.get().obtain(PaymentsViewModel::class).paymentMethods.filter { it.primary }.map { it.token })

        // With no connection, the screen still lists the card it knows once its list request has ended.
        server.stop()
        val offline = paymentsScreen().get()
        pump("the list request to end") { listsDone() && !offline.findViewById<View>(R.id.loadingView).isShown }
        waitForText(offline, "4444")
    }
}
