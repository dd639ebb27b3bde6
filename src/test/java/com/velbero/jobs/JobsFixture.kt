package com.velbero.jobs

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import com.arbuleac.countrypicker.Country
import com.velbero.AppHarness
import com.velbero.business.AccountManager
import com.velbero.business.OrdersManager
import com.velbero.business.PaymentsManager
import com.velbero.data.CartItem
import com.velbero.data.PhoneNav
import com.velbero.data.RetailerMenuItem
import com.velbero.data.source.LocationRepository
import com.velbero.di.Dependencies
import com.velbero.service.response.SubmitResponse
import com.velbero.ui.main.activities.MainActivity
import com.velbero.viewmodels.AuthViewModel
import com.velbero.viewmodels.LocationViewModel
import io.reactivex.schedulers.Schedulers
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.util.Base64
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Shared setup of the cart, checkout, orders and payments job tests: a signed-in full-access user got through the
 * app's own phone sign-in and profile calls (as the account screens make them), a cart, a gate, a card, an order;
 * and what a screen (with its dialogs) shows.
 */
internal object JobsFixture {
    const val RETAILER = "r-sea-coffee"
    const val PHONE = "2065550123"

    /** Waits while the main looper runs, its clock moving too (the checkout pager is filled from a postDelayed). */
    fun pump(what: String, timeoutMs: Long = 15_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (condition()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            Thread.sleep(10)
        }
    }

    /** Phone sign-in (SMS code from the stand-in's outbox), then name and e-mail: the session has full access. */
    fun signIn(server: BackendServer) {
        // LocalBroadcastManager is a process-wide singleton: screens earlier tests left open would still get this
        // test's broadcasts (cart deletes, checkout clicks) and act on their own, stale view models.
        LocalBroadcastManager::class.java.getDeclaredField("mInstance").apply { isAccessible = true }.set(null, null)
        val auth = Dependencies.get().obtain(AuthViewModel::class)
        val account = Dependencies.get().obtain(AccountManager::class)
        auth.checkIn(false)
        pump("a guest session") { account.checkInResponse != null }

        val codeSent = AtomicBoolean()
        val sent = auth.subscribeForConfirmPhoneNavRequest().subscribe { codeSent.set(true) }
        auth.sendCode(Country.getCountryByISO("US"), PHONE, PhoneNav(navigation = 2, country = "US"))
        pump("the SMS code") { codeSent.get() }
        sent.dispose()

        val verified = AtomicBoolean()
        val confirmed = auth.confirmPhoneResponseSubject().subscribe { if (it) verified.set(true) }
        auth.confirmPhoneCode(server.lastMessageTo("+1$PHONE")!!.code!!)
        pump("the phone check") { verified.get() }
        confirmed.dispose()
        auth.checkInAfterGuest()
        pump("a full-access session") { account.checkInResponse?.newSessionHasFullAccess == true }

        val profiled = AtomicBoolean()
        val profile = auth.completeProfileNavRequestSubject().subscribe { if (it.verified) profiled.set(true) }
        auth.validateName("Ann", "Lee", 2)
        auth.completeProfileAsGuest("ann.lee@example.com")
        pump("the profile") { profiled.get() }
        profile.dispose()
        auth.checkInAfterGuest()
        pump("a session with an e-mail") { !account.checkInResponse?.email.isNullOrEmpty() }
    }

    val orders: OrdersManager get() = Dependencies.get().obtain(OrdersManager::class)
    val payments: PaymentsManager get() = Dependencies.get().obtain(PaymentsManager::class)

    /** Puts items of [retailer] in the cart as the item screen does (initiate, add2Cart); the order id. */
    fun addToCart(vararg itemIds: String, retailer: String = RETAILER): String {
        val orderId = orders.initiateOrder(retailer).blockingFirst().orderId
        for (id in itemIds) orders.addToCart(CartItem(orderId = orderId, item = RetailerMenuItem(itemId = id))).blockingFirst()
        return orderId
    }

    /** The airport's gate map stored as Home stores it, and [gateId] chosen as the location picker chooses it. */
    fun chooseGate(gateId: String, airport: String = "SEA") {
        val locations = Dependencies.get().obtain(LocationRepository::class)
        locations.refreshAndStoreGateMap(airport).blockingAwait()
        val gate = locations.getGateForId(gateId).subscribeOn(Schedulers.io()).blockingFirst()
        Dependencies.get().obtain(LocationViewModel::class).saveLocation(gate, true)
    }

    /** A card vaulted at the gateway named in the client token, as the drop-in card screen does. */
    fun vaultCard(number: String = "4111111111111111") {
        val token = JSONObject(String(Base64.getDecoder().decode(payments.getClientToken().blockingFirst().value)))
        val form = FormBody.Builder().add("customer", token.getString("customer")).add("number", number)
            .add("expiry", "12/39").add("cvv", "123").build()
        OkHttpClient().newCall(Request.Builder().url(token.getString("vaultUrl")).post(form).build()).execute().use {
            if (!it.isSuccessful) throw AssertionError("vault refused the card: ${it.body()?.string()}")
        }
    }

    /** A delivery order to gate B1 (or with [type] "p" a pickup order) placed through the app's OrdersManager (validation, then submit). */
    fun placeOrder(type: String = "d"): SubmitResponse {
        val orderId = addToCart("i-drip")
        vaultCard()
        val token = payments.getPaymentMethods().blockingFirst().first().token
        return orders.submit(orderId, type, "SEA-B1", "0", 0, token).blockingFirst()
    }

    private val controllers = mutableListOf<ActivityController<out Activity>>()

    /** Starts [type] with [intent] as the system would; the screen is paused and destroyed at [closeAll]. */
    fun <T : Activity> start(type: Class<T>, intent: Intent): ActivityController<T> =
        Robolectric.buildActivity(type, intent).setup().also { controllers += it }

    /** Pauses and destroys every screen started here, so none stays registered for later tests' broadcasts. */
    fun closeAll() {
        controllers.asReversed().forEach { runCatching { it.pause().stop().destroy() } }
        controllers.clear()
    }

    /** Starts the [type] screen that [from] started (waiting for it), pausing [from]; other screens it started are logged. */
    fun <T : Activity> follow(from: Activity, type: Class<T>): T {
        var found: Intent? = null
        pump("${type.simpleName} to be started from ${from.javaClass.simpleName}") {
            while (found == null) {
                val next = shadowOf(from).nextStartedActivity ?: break
                if (next.component?.className == type.name) found = next
                else println("${from.javaClass.simpleName} also started $next ${next.extras?.keySet()?.associateWith { next.extras?.get(it) }}")
            }
            found != null
        }
        // As on a device, the screen left behind is paused while the new one is in front.
        controllers.firstOrNull { it.get() === from }?.pause()
        return start(type, found!!).get()
    }

    fun openMain(target: String): MainActivity = start(MainActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java).putExtra(MainActivity.EXTRA_NAV_TARGET, target)).get()

    /** The More tab's settings row titled [titleRes], the list scrolled to it. */
    fun settingsRow(main: MainActivity, titleRes: Int): View {
        val list = main.findViewById<RecyclerView>(com.velbero.R.id.settings)
        val title = main.getString(titleRes)
        for (pos in 0 until list.adapter!!.itemCount) {
            list.scrollToPosition(pos)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            val row = list.findViewHolderForAdapterPosition(pos)?.itemView ?: continue
            if (row.findViewById<TextView>(com.velbero.R.id.itemTitle)?.text?.toString() == title) return row
        }
        throw AssertionError("no settings row '$title'")
    }

    fun tapSettingsRow(main: MainActivity, titleRes: Int) {
        settingsRow(main, titleRes).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
    }

    /** Every text shown: the activity's window, the dialogs showing over it, the last toast. */
    fun texts(activity: Activity): List<String> {
        val out = mutableListOf<String>()
        roots(activity).forEach { root -> walk(root) { v -> if (v is TextView && v.text.isNotBlank()) out += v.text.toString() } }
        ShadowToast.getTextOfLatestToast()?.let { out += it }
        return out
    }

    fun shows(activity: Activity, text: String) = texts(activity).any { it.contains(text) }

    fun waitForText(activity: Activity, text: String, timeoutMs: Long = 15_000) = try {
        pump("\"$text\" on screen", timeoutMs) { shows(activity, text) }
    } catch (e: AssertionError) {
        throw AssertionError("${e.message}; shown: ${texts(activity)}")
    }

    fun shownDialogs(): List<Dialog> = ShadowDialog.getShownDialogs().filter { it.isShowing }

    private fun roots(activity: Activity): List<View> =
        listOf(activity.window.decorView) + shownDialogs().mapNotNull { it.window?.decorView }

    private fun walk(view: View, visit: (View) -> Unit) {
        if (!view.isShown) return
        visit(view)
        if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i), visit)
    }

    /** The shown views of [type] on the screen or its dialogs. */
    fun <T : View> viewsOf(activity: Activity, type: Class<T>): List<T> {
        val out = mutableListOf<T>()
        roots(activity).forEach { root -> walk(root) { v -> if (type.isInstance(v)) out += type.cast(v) } }
        return out
    }

    fun textView(activity: Activity, text: String): TextView =
        viewsOf(activity, TextView::class.java).firstOrNull { it.text.toString().contains(text) }
            ?: throw AssertionError("no \"$text\" on screen; shown: ${texts(activity)}")

    /** The list row (a RecyclerView child) holding [view]. */
    fun rowOf(view: View): View {
        var v = view
        while (v.parent !is RecyclerView) v = v.parent as? View ?: throw AssertionError("$view is not in a list")
        return v
    }

    /** Taps [view] as a finger would: the nearest view up from it that listens for clicks. */
    fun tap(view: View) {
        var v = view
        while (!v.hasOnClickListeners()) v = v.parent as? View ?: throw AssertionError("nothing clickable holds $view")
        v.performClick()
    }

    /** Taps the entry titled [title] in the popup menu shown last (the cart and card rows' ⋮ menus). */
    fun choosePopupItem(title: String) {
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow ?: throw AssertionError("no popup shown")
        val list = popup.contentView as? ListView ?: (popup.contentView as ViewGroup).let { g ->
            (0 until g.childCount).map { g.getChildAt(it) }.first { it is ListView } as ListView
        }
        val position = (0 until list.adapter.count).first { list.adapter.getItem(it).toString() == title }
        list.performItemClick(null, position, list.adapter.getItemId(position))
    }

    /** Presses the right (confirming) button of the common dialog shown last. */
    fun confirmDialog() {
        val dialog = shownDialogs().lastOrNull() ?: throw AssertionError("no dialog shown")
        dialog.findViewById<View>(com.velbero.R.id.rightButton).performClick()
    }
}

/** The job tests that start from a full-access user (JobsFixture.signIn) on a fresh backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
abstract class SignedInJobsTest {

    protected lateinit var server: BackendServer

    @Before
    fun signIn() {
        server = AppHarness.startBackend()
        JobsFixture.signIn(server)
    }

    @After
    fun stop() {
        JobsFixture.closeAll()
        server.stop()
    }
}
