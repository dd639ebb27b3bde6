/*
 * Drives the app's start-up, onboarding and account screens under Robolectric against a local
 * backend started fresh for each test, checking both what the screens show and what the account
 * and server hold afterwards. Each test either builds screens directly or reaches a signed-in
 * state through the app's own AuthManager and AuthViewModel calls. It then follows the screen
 * chain with next, which waits for an activity start, pauses the caller and builds the started
 * screen. Starts are gathered from the application's started-activity queue into one shared list,
 * which tests clear so that later checks see only new starts. Waits go through JobsFixture.pump,
 * which advances the main looper until a condition holds or 15 seconds pass.
 */
package com.velbero.jobs

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import backend.BackendServer
import com.velbero.AppHarness
import com.velbero.R
import com.velbero.business.AccountManager
import com.velbero.business.AuthManager
import com.velbero.business.PreferenceManager
import com.velbero.data.SignUpUser
import com.velbero.di.Dependencies
import com.velbero.jobs.JobsFixture.pump
import com.velbero.ui.account.activities.ConfirmPhoneActivity
import com.velbero.ui.account.activities.EnterEmailActivity
import com.velbero.ui.account.activities.FPEnterEmailActivity
import com.velbero.ui.account.activities.FPNewPasswordActivity
import com.velbero.ui.account.activities.FPVerifyEmailActivity
import com.velbero.ui.account.activities.PhoneInputActivity
import com.velbero.ui.account.activities.PromoCodeActivity
import com.velbero.ui.account.activities.SignUpNameActivity
import com.velbero.ui.account.activities.SignUpPasswordActivity
import com.velbero.ui.account.navigator.AuthNavigator
import com.velbero.ui.main.activities.MainActivity
import com.velbero.ui.onboarding.activities.LandingActivity
import com.velbero.ui.onboarding.activities.TourActivity
import com.velbero.ui.utilities.MaintenanceActivity
import com.velbero.ui.utilities.UpdateAppActivity
import com.velbero.utilities.AppLifecycleListener
import com.velbero.viewmodels.AuthViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/**
 * Start-up, onboarding and account jobs on the backend stand-in: the check-in error path, the intro tour and Landing's
 * start button, phone sign-in with the SMS code, names then e-mail, a promo/referral code, e-mail sign-up, e-mail
 * sign-in and e-mail check, a forgotten password, sign out, check-in on return to the foreground, the install referrer
 * on first launch, server-driven session control.
 */
@RunWith(RobolectricTestRunner::class)
class AccountJobsTest {

    /**
     * Replaced in setUp before every test, so no test sees another's accounts, messages or
     * instructions.
     */
    private lateinit var server: BackendServer
    /**
     * Every activity start pulled from the application's queue so far; next and several tests
     * clear it so that counts cover only the starts that followed.
     */
    private val started = mutableListOf<Intent>()
    /**
     * Kept without a country code: screens get it as typed, while the server's outbox and the
     * confirm screen use it with "+1" in front.
     */
    private val phone = "2065550177"

    /**
     * The server's outbox is read directly by tests for SMS codes and reset tokens.
     */
    @Before fun setUp() { server = AppHarness.startBackend() }
    /**
     * Wrapped in runCatching because some tests have already stopped the server to simulate a lost
     * connection.
     */
    @After fun tearDown() { runCatching { server.stop() } }

    // ---------------------------------------------------------------- helpers

    private inline fun <reified T : Any> dep(): T = Dependencies.get().obtain(T::class)

    /**
     * Moves every queued start into started; the elvis return ends the loop once the queue yields
     * null.
     */
    private fun drain() {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        while (true) started += app.nextStartedActivity ?: return
    }

    /**
     * Drains first so the answer includes starts made since the last call, then takes the latest
     * intent whose component names that class.
     */
    private fun startedOf(type: Class<*>): Intent? { drain(); return started.lastOrNull { it.component?.className == type.name } }

    /** Waits for [from] to start a [type] screen, leaves [from] as the system would, and opens the new one. */
    private fun <T : Activity> next(from: ActivityController<*>?, type: Class<T>): ActivityController<T> {
        // Builds the new screen from the very intent the app started, so its extras reach it.
        pump("${type.simpleName} to start") { startedOf(type) != null }
        val intent = startedOf(type)!!
        // Cleared before the new screen is built, so later lookups only see starts made by that
        // screen.
        started.clear()
        // A null caller is allowed when the starting screen was not built through a controller
        // here.
        from?.pause()?.stop()
        return settle(Robolectric.buildActivity(type, intent).setup())
    }

    /**
     * The navigation extra defaults to 4; tests pass no other value.
     */
    private fun <T : Activity> open(type: Class<T>, navigation: Int = 4): ActivityController<T> =
        settle(Robolectric.buildActivity(type, Intent(RuntimeEnvironment.getApplication(), type)
            .putExtra(AuthNavigator.PARAM_NAVIGATION, navigation)).setup())

    /** The screens subscribe to the view model on a computation thread: give them the moment a user would. */
    private fun <C> settle(screen: C): C {
        // Ten rounds of idling plus a 10 ms sleep give about 100 ms for work posted from other
        // threads to land on the main looper.
        repeat(10) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
        return screen
    }

    /**
     * Matches substrings, so "+1 2065550177" is found inside a longer label.
     */
    private fun shows(activity: Activity, text: String): Boolean = AppHarness.visibleTexts(activity).any { it.contains(text) }

    private fun waitText(activity: Activity, text: String) = pump("\"$text\" on ${activity.javaClass.simpleName}") { shows(activity, text) }

    private fun type(activity: Activity, id: Int, text: String) = activity.findViewById<EditText>(id).setText(text)

    /**
     * performClick returns true only when a click listener ran, so a click on a view that ignores
     * taps fails the test here.
     */
    private fun click(activity: Activity, id: Int) { assertTrue(activity.findViewById<View>(id).performClick()) }

    /**
     * A check-in with no session gives the guest session that sign-up and sign-in calls start
     * from.
     */
    private fun guest() = dep<AuthManager>().checkIn(false).blockingFirst()

    /** The app's own phone sign-in calls (what the phone sign-in screens make): a full-access session with no e-mail yet. */
    private fun signedInByPhone() {
        guest()
        val auth = dep<AuthManager>()
        val phoneId = auth.requestPhoneVerification("1", phone).blockingFirst().phoneId
        auth.validatePhone(phoneId, server.lastMessageTo("+1$phone")!!.code!!).blockingFirst()
        auth.checkIn(false).blockingFirst()
    }

    /**
     * Throws if no check-in has been answered yet.
     */
    private fun account() = dep<AccountManager>().checkInResponse!!

    // ---------------------------------------------------------------- check-in, tour, install referrer

    @Test
    fun checkInFailureShowsErrorOnLanding() {
        // Stopping the server before Landing is built makes its start-up check-in fail.
        server.stop()
        val landing = Robolectric.buildActivity(LandingActivity::class.java).setup().get()
        waitText(landing, landing.getString(R.string.error_checkin))
        // The error must keep the user on Landing: no Main screen is started.
        assertTrue(startedOf(MainActivity::class.java) == null)
    }

    @Test
    fun firstLaunchShowsTourThenSkipLeadsToLanding_referrerUnavailable() {
        // As on a device, the check-in answers after the tour has opened; its Main must not cover the tour.
        val checkIn = java.util.concurrent.CountDownLatch(1).also { server.checkInHold = it }
        val landing = Robolectric.buildActivity(LandingActivity::class.java).setup()
        val tour = next(landing, TourActivity::class.java).get()
        // The pager having children and the skip button being shown mark the first tour page as
        // drawn.
        pump("the first tour page") { tour.viewPager.childCount > 0 && tour.skipButton.isShown }
        checkIn.countDown()
        // Loading turns false once the check-in has been answered, which is when a wrongly routed
        // Main would have been started.
        pump("the check-in's answer") { !dep<AuthViewModel>().subscribeForLoading().blockingFirst() }
        assertTrue(startedOf(MainActivity::class.java) == null)
        // The install referrer service can't be reached here; the first-use flag is cleared all the same.
        assertFalse(dep<PreferenceManager>().isFirstTimeLaunch())
        tour.skipButton.performClick()
        // The tour came from next, not a controller, so nothing is passed to be paused.
        val again = next(null, LandingActivity::class.java).get()
        // Landing's start button asks for sign-up, which opens Landing again (no tour the second time).
        started.clear()
        click(again, R.id.startButton)
        pump("Landing from its start button") { startedOf(LandingActivity::class.java) != null }
        // The tour is shown only on the first launch, so the second Landing must not reopen it.
        assertTrue(startedOf(TourActivity::class.java) == null)
    }

    @Test
    fun installReferrerIsAcceptedByTheServer() {
        guest()
        // The server reports an accepted referrer with logged equal to "1".
        assertEquals("1", dep<AuthManager>().sendInstallReferrer("utm_source=test").blockingFirst().logged)
    }

    // ---------------------------------------------------------------- phone sign-in, profile, promo code

    @Test
    fun phoneSignInWithSmsCode() {
        guest()
        val input = open(PhoneInputActivity::class.java)
        type(input.get(), R.id.phoneNumber, phone)
        click(input.get(), R.id.sendCode)
        val confirm = next(input, ConfirmPhoneActivity::class.java)
        // The confirm screen shows the number with its country prefix and a space.
        assertTrue(shows(confirm.get(), "+1 $phone"))
        val sms = server.lastMessageTo("+1$phone")!!.code!!
        // A wrong code always differs from the real one: if the SMS held "0000" the test types
        // "1111", otherwise "0000".
        type(confirm.get(), R.id.codeInput, if (sms == "0000") "1111" else "0000")
        click(confirm.get(), R.id.continueButton)
        waitText(confirm.get(), "The verification code is not correct.")
        type(confirm.get(), R.id.codeInput, sms)
        click(confirm.get(), R.id.continueButton)
        // Full access but no e-mail yet: the profile is completed next.
        next(confirm, SignUpNameActivity::class.java)
        // Reaching the name screen is the sign that the code was accepted; the account then has
        // full access and the bare number.
        assertTrue(account().newSessionHasFullAccess)
        assertEquals(phone, account().phoneNumber)
    }

    @Test
    fun phoneErrors() {
        guest()
        val input = open(PhoneInputActivity::class.java)
        type(input.get(), R.id.phoneNumber, "abc")
        click(input.get(), R.id.sendCode)
        // A number of letters only is refused with the wrong_phone message and no confirm screen
        // is opened.
        waitText(input.get(), input.get().getString(R.string.wrong_phone))
        type(input.get(), R.id.phoneNumber, phone)
        click(input.get(), R.id.sendCode)
        val confirm = next(input, ConfirmPhoneActivity::class.java).get()
        // No connection (an error that is no ApiException): a resend says so, a confirmation offers a retry.
        server.stop()
        click(confirm, R.id.resendCodeButton)
        waitText(confirm, confirm.getString(R.string.error_add_phone))
        // The outbox is still readable after the stop, so the correct code can be typed; only the
        // call itself fails.
        type(confirm, R.id.codeInput, server.lastMessageTo("+1$phone")!!.code!!)
        click(confirm, R.id.continueButton)
        // A failed confirmation shows both the refresh control and the connection error together.
        pump("the retry offer") { confirm.findViewById<View>(R.id.refresh).isShown && confirm.findViewById<View>(R.id.error_connect).isShown }
    }

    @Test
    fun completeProfileNamesThenEmail() {
        signedInByPhone()
        val name = open(SignUpNameActivity::class.java)
        click(name.get(), R.id.nextButton)
        // Pressing next with both names empty shows name_is_empty.
        waitText(name.get(), name.get().getString(R.string.name_is_empty))
        type(name.get(), R.id.firstName, "Ann")
        type(name.get(), R.id.lastName, "Lee")
        click(name.get(), R.id.nextButton)
        val email = next(name, EnterEmailActivity::class.java)
        // The e-mail screen names the user from the names just entered.
        assertTrue(shows(email.get(), "for Ann Lee"))
        type(email.get(), R.id.emailEditText, "ann@")
        click(email.get(), R.id.nextButton)
        // "ann@" has no domain and is refused with wrong_email.
        waitText(email.get(), email.get().getString(R.string.wrong_email))
        type(email.get(), R.id.emailEditText, "ann.lee@example.com")
        click(email.get(), R.id.nextButton)
        next(email, PromoCodeActivity::class.java)
        assertEquals("ann.lee@example.com", account().email)
        assertEquals("Ann", account().firstName)
        // The server sent a message to the new address, so saving it triggered one.
        assertEquals("ann.lee@example.com", server.lastMessageTo("ann.lee@example.com")!!.to)
    }

    @Test
    fun applyPromoCode() {
        signedInByPhone()
        // Gives the account an e-mail, as the profile steps would, before the promo screen opens.
        dep<AuthManager>().signUpAsGuest("Ann", "Lee", "ann.lee@example.com").blockingFirst()
        val promo = open(PromoCodeActivity::class.java)
        click(promo.get(), R.id.applyButton)
        // An empty code is refused on the screen with invalid_promo_code; an unknown one brings
        // the server's own text.
        waitText(promo.get(), promo.get().getString(R.string.invalid_promo_code))
        type(promo.get(), R.id.promoCodeInput, "NOPE")
        click(promo.get(), R.id.applyButton)
        waitText(promo.get(), "That code is not valid.")
        type(promo.get(), R.id.promoCodeInput, "WELCOME5")
        click(promo.get(), R.id.applyButton)
        pump("Main on the More tab") { startedOf(MainActivity::class.java) != null }
        // A valid code leads to Main with the More tab as its target.
        assertEquals(MainActivity.EXTRA_NAV_TARGET_MORE, startedOf(MainActivity::class.java)!!.getStringExtra(MainActivity.EXTRA_NAV_TARGET))
        // The code is now on the account: a second use is refused.
        val again = runCatching { dep<AuthManager>().applyPromoCode("WELCOME5").blockingFirst() }
        assertTrue(again.exceptionOrNull()?.message!!.contains("already been applied"))
    }

    // ---------------------------------------------------------------- e-mail sign-up and sign-in, forgotten password

    @Test
    fun emailSignUpWithPassword() {
        guest()
        val vm = dep<AuthViewModel>()
        vm.validateName("Bo", "Ray", 4)
        // Synchronized because the view model emits on other threads while pump reads the list on
        // the test thread.
        val checked = java.util.Collections.synchronizedList(mutableListOf<Int>())
        // Subscribed before checkEmail so the navigation request it emits is not missed.
        vm.subscribeForApplyPromoCodeNavRequest().subscribe { checked += it }
        vm.checkEmail("bo.ray@example.com", 4)
        // The password screen is opened only after the view model has taken the name and the
        // e-mail check has answered.
        pump("the e-mail check") { checked.isNotEmpty() }
        val screen = open(SignUpPasswordActivity::class.java)
        type(screen.get(), R.id.password, "short")
        click(screen.get(), R.id.createAccount)
        // "short" is refused with wrong_password; "secret123" then creates the account.
        waitText(screen.get(), screen.get().getString(R.string.wrong_password))
        type(screen.get(), R.id.password, "secret123")
        click(screen.get(), R.id.createAccount)
        // After sign-up the flow moves on to phone input.
        next(screen, PhoneInputActivity::class.java)
        // The new account exists with that password.
        assertTrue(dep<AuthManager>().signIn("bo.ray@example.com", "secret123").blockingFirst().token.isNotEmpty())
    }

    @Test
    fun emailSignInAndEmailCheck() {
        guest()
        dep<AuthManager>().signUp(SignUpUser().apply { firstName = "Cy"; lastName = "Wu"; email = "cy@example.com"; password = "secret123" }).blockingFirst()
        // Clearing the account and checking in again starts the sign-in from a plain guest
        // session, not the new account's.
        dep<AccountManager>().clear()
        guest()
        val vm = dep<AuthViewModel>()
        val messages = java.util.Collections.synchronizedList(mutableListOf<String>())
        val signIn = java.util.Collections.synchronizedList(mutableListOf<String>())
        val promo = java.util.Collections.synchronizedList(mutableListOf<Int>())
        val main = java.util.Collections.synchronizedList(mutableListOf<Int>())
        vm.subscribeForMessages().subscribe { messages += it }
        vm.subscribeForSignInNavRequest().subscribe { signIn += it }
        vm.subscribeForApplyPromoCodeNavRequest().subscribe { promo += it }
        vm.subscribeForMainNavRequest().subscribe { main += it }

        vm.checkEmail("cy@example.com", 4)
        // A registered address asks for sign-in, carrying the address itself.
        pump("a registered e-mail to lead to sign-in") { signIn == listOf("cy@example.com") }
        vm.checkEmail("new@example.com", 4)
        // A free address asks for the promo step, carrying the navigation value 4 that was passed
        // in.
        pump("a free e-mail to lead to the promo step") { promo == listOf(4) }

        vm.signIn("cy@example.com", "wrong-pass")
        pump("the wrong password message") { "The e-mail or password is not correct." in messages }
        vm.signIn("cy@example.com", "secret123")
        // A good password leads, through check-in, to a single Main request carrying 1.
        pump("check-in after sign-in to open Main") { main == listOf(1) }
        assertEquals("cy@example.com", account().email)
        assertTrue(account().newSessionHasFullAccess)
    }

    @Test
    fun forgotPassword() {
        guest()
        dep<AuthManager>().signUp(SignUpUser().apply { firstName = "Di"; lastName = "Oz"; email = "di@example.com"; password = "secret123" }).blockingFirst()
        val enter = open(FPEnterEmailActivity::class.java)
        type(enter.get(), R.id.emailAddress, "di@")
        click(enter.get(), R.id.nextButton)
        waitText(enter.get(), enter.get().getString(R.string.wrong_email))
        type(enter.get(), R.id.emailAddress, "di@example.com")
        click(enter.get(), R.id.nextButton)
        val verify = next(enter, FPVerifyEmailActivity::class.java)
        type(verify.get(), R.id.codeInput, "ABCDEF")
        click(verify.get(), R.id.continueButton)
        // "ABCDEF" is refused on the screen with wrong_change_password_token, before any server
        // check.
        waitText(verify.get(), verify.get().getString(R.string.wrong_change_password_token))
        val token = server.lastMessageTo("di@example.com")!!.code!!
        // A well-formed but wrong token, always different from the real one: "333333" if the
        // e-mail held "222222", otherwise "222222"; the server refuses it with
        // error_validate_fp_token.
        type(verify.get(), R.id.codeInput, if (token == "222222") "333333" else "222222")
        click(verify.get(), R.id.continueButton)
        waitText(verify.get(), verify.get().getString(R.string.error_validate_fp_token))
        type(verify.get(), R.id.codeInput, token)
        click(verify.get(), R.id.continueButton)
        val newPassword = next(verify, FPNewPasswordActivity::class.java)
        type(newPassword.get(), R.id.newPassword, "newsecret1")
        click(newPassword.get(), R.id.changePasswordButton)
        val updated = newPassword.get().getString(R.string.password_updated)
        // The dialog is searched through its own window, since it is not part of the activity's
        // views.
        pump("the password-updated dialog") { ShadowDialog.getLatestDialog()?.window?.decorView?.let { findText(it, updated) } != null }
        // Closing the flow leads to the e-mail entry screen; signing in with the new password must
        // then succeed.
        next(newPassword, EnterEmailActivity::class.java)
        assertTrue(dep<AuthManager>().signIn("di@example.com", "newsecret1").blockingFirst().token.isNotEmpty())
    }

    // ---------------------------------------------------------------- sign-out

    @Test
    fun signOutFromMoreTab() {
        signedInByPhone()
        dep<AuthManager>().signUpAsGuest("Ann", "Lee", "ann.lee@example.com").blockingFirst()
        dep<AuthManager>().checkIn(false).blockingFirst()
        // Kept to check afterwards that the server has ended this session too.
        val token = dep<AccountManager>().sessionToken
        // Opens Main on its More tab and taps the sign-out settings row, which shows a
        // confirmation dialog.
        JobsFixture.tapSettingsRow(JobsFixture.openMain(MainActivity.EXTRA_NAV_TARGET_MORE), R.string.sign_out)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // The left button is the one this dialog signs out with.
        dialog.findViewById<View>(R.id.leftButton).performClick()
        pump("Landing after sign-out") { startedOf(LandingActivity::class.java) != null }
        // Sign-out leaves the account with the no-session marker.
        assertEquals(AccountManager.NO_SESSION_TOKEN, dep<AccountManager>().sessionToken)
        // The old session is gone on the server too.
        dep<AccountManager>().saveToken(token)
        // With the old token put back, an authenticated call now fails.
        assertTrue(runCatching { dep<AuthManager>().applyPromoCode("WELCOME5").blockingFirst() }.isFailure)

        // Back as a guest on a new main screen, "Sign in / Sign up" opens one phone screen: the closed screen's
        // settings no longer navigate.
        JobsFixture.closeAll()
        guest()
        JobsFixture.tapSettingsRow(JobsFixture.openMain(MainActivity.EXTRA_NAV_TARGET_MORE), R.string.sign_in_up)
        pump("phone sign-in") { startedOf(PhoneInputActivity::class.java) != null }
        // Gives a second, duplicate start time to appear before the count.
        settle(Unit); drain()
        // Exactly one phone screen is started for one tap.
        assertEquals(1, started.count { it.component?.className == PhoneInputActivity::class.java.name })
    }

    /**
     * Depth-first search that returns the first shown TextView whose whole text equals text;
     * partial matches do not count.
     */
    private fun findText(view: View, text: String): TextView? {
        if (view is TextView && view.isShown && view.text.toString() == text) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) findText(view.getChildAt(i), text)?.let { return it }
        return null
    }

    // ---------------------------------------------------------------- foreground check-in, session control

    @Test
    fun checkInOnReturnToForeground() {
        guest()
        // SherpaApp adds the listener to ProcessLifecycleOwner, whose counts outlive one test here; a lifecycle of
        // the test's own brings the app to the foreground.
        val app = object : LifecycleOwner {
            // A fresh registry per test, so start and stop counts begin from nothing.
            val registry = LifecycleRegistry(this)
            override fun getLifecycle(): Lifecycle = registry
        }
        // The same listener class the app uses, attached to this test's lifecycle instead.
        app.registry.addObserver(AppLifecycleListener())
        // Every check-in from now on carries this instruction, which the app answers by opening
        // the update screen.
        server.setCoreInstruction("AS_9002")
        // Three returns to the foreground, each ended by a stop, so that every later return is
        // checked as well.
        repeat(3) {
            app.registry.handleLifecycleEvent(Lifecycle.Event.ON_START)
            pump("the foreground check-in to open the update screen") { startedOf(UpdateAppActivity::class.java) != null }
            // One update screen for the one instruction, however often the app came back before.
            settle(Unit); drain()
            // However many times the app came back before, each return opens exactly one update
            // screen.
            assertEquals(1, started.count { it.component?.className == UpdateAppActivity::class.java.name })
            started.clear()
            app.registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        }
        // The account keeps the instruction code from the last check-in.
        assertEquals("AS_9002", account().coreInstructionCode)
    }

    @Test
    fun serverDrivenSessionControl() {
        // Check-in core instructions, as Landing routes them.
        server.setCoreInstruction("AS_9001", "Back soon")
        val landing = Robolectric.buildActivity(LandingActivity::class.java).setup()
        val maintenance = next(landing, MaintenanceActivity::class.java).get()
        // The maintenance screen shows the message sent with the instruction.
        assertTrue(shows(maintenance, "Back soon"))
        server.setCoreInstruction("AS_9002")
        Robolectric.buildActivity(LandingActivity::class.java).setup()
        // A new Landing with the update instruction starts the update screen instead.
        pump("the update screen") { startedOf(UpdateAppActivity::class.java) != null }
        server.setCoreInstruction("")

        // The error handler (ErrorInterceptor and foreground check-in): session-ending codes clear the account and
        // open Landing; AS_9006 only clears it.
        val handler = dep<Dependencies.ErrorHandler>()
        // Each code gets its own fresh guest session, so the checks do not depend on one another.
        for (code in listOf("AS_9003", "AS_015", "AS_9006")) {
            guest()
            // Draining between two clears throws away starts queued by earlier steps, so only the
            // handler's starts are looked at.
            started.clear(); drain(); started.clear()
            // Calls the app's error handler directly with an error carrying the code.
            handler(com.velbero.service.response.Error(code, "ended"))
            assertEquals(code, AccountManager.NO_SESSION_TOKEN, dep<AccountManager>().sessionToken)
            // The code is also the assertion message: Landing must be started for every code
            // except AS_9006.
            assertEquals(code, code != "AS_9006", startedOf(LandingActivity::class.java) != null)
        }
        // A stale session on any call: the server answers AS_015 and the interceptor ends it.
        guest()
        // A token the server does not know makes any authenticated call fail with a session error.
        dep<AccountManager>().saveToken("stale")
        started.clear(); drain(); started.clear()
        assertTrue(runCatching { dep<AuthManager>().applyPromoCode("WELCOME5").blockingFirst() }.isFailure)
        assertEquals(AccountManager.NO_SESSION_TOKEN, dep<AccountManager>().sessionToken)
        // The interceptor clears the stale token and sends the user to Landing.
        assertTrue(startedOf(LandingActivity::class.java) != null)
    }
}
