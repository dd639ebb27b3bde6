/*
 * Checks the More tab, profile and settings screens of a signed-in user under Robolectric, against
 * a backend that each test starts and stops. Most tests sign in through JobsFixture, reach a
 * screen by tapping a More-tab row or building the activity directly, then type into views and
 * click them. They wait for results with waitFor, which runs queued main-thread work in 50 ms
 * steps until a condition holds. They then check visible texts and dialogs, the intents a screen
 * started, and what the backend holds: user info, sent mail, feedback.
 */
package com.velbero.jobs

import android.app.Activity
import android.app.Dialog
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import com.velbero.AppHarness
import com.velbero.R
import com.velbero.business.AuthManager
import com.velbero.business.SettingsManager
import com.velbero.di.Dependencies
import com.velbero.jobs.JobsFixture.settingsRow
import com.velbero.jobs.JobsFixture.tapSettingsRow
import com.velbero.ui.main.activities.MainActivity
import com.velbero.ui.onboarding.activities.LandingActivity
import com.velbero.ui.settings.activities.AboutUsActivity
import com.velbero.ui.settings.activities.ChangeEmailActivity
import com.velbero.ui.settings.activities.ChangePasswordActivity
import com.velbero.ui.settings.activities.FeedBackActivity
import com.velbero.ui.settings.activities.LegalActivity
import com.velbero.ui.settings.activities.ProfileActivity
import com.velbero.ui.settings.activities.ReferUserActivity
import com.velbero.ui.settings.activities.UpdateNameActivity
import com.velbero.ui.utilities.MaintenanceActivity
import com.velbero.ui.utilities.UpdateAppActivity
import com.velbero.viewmodels.SettingsViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.URL
import java.time.Duration

/**
 * More tab, settings and profile jobs: view my profile, change my name, change my email, resend the e-mail
 * verification, change my password, SMS notifications, refer a friend, feedback, legal text, about us and social
 * links, account credits, forced update and maintenance screens. Analytics.trackScreen reaching Firebase is seen in
 * LauncherStartTest.
 */
@RunWith(RobolectricTestRunner::class)
class SettingsJobsTest {

    /**
     * Set in setUp before every test and stopped in tearDown; tests read its outbox and feedback
     * and set its check-in instruction through it.
     */
    private lateinit var server: BackendServer
    /**
     * The address the tests expect the signed-in user to have; the profile checks and the mail and
     * feedback assertions compare against it.
     */
    private val email = "ann.lee@example.com"

    @Before
    fun setUp() {
        // Started anew for each test, so the outbox and feedback counts the tests check are read
        // from the backend this test started.
        server = AppHarness.startBackend()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /** A full-access user made as the phone sign-in and profile screens make one: check-in, SMS code, name, e-mail. */
    private fun signIn() = JobsFixture.signIn(server)

    /**
     * Robolectric runs work posted to the main looper only when the test idles it, so each call
     * moves the clock 50 ms and runs whatever became due; without it, responses delivered on the
     * main thread never reach the views.
     */
    private fun pump() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))

    /**
     * Each poll first pumps the looper and then checks the condition; what names the awaited state
     * for AppHarness.waitUntil.
     */
    private fun waitFor(what: String, condition: () -> Boolean) = AppHarness.waitUntil(what) { pump(); condition() }

    /**
     * Matches a substring of any visible text in any dialog JobsFixture reports as shown, so a
     * message inside longer text still counts.
     */
    private fun dialogShows(text: String) = JobsFixture.shownDialogs().any { d -> AppHarness.visibleTexts(d.window!!.decorView).any { it.contains(text) } }

    /**
     * Returns the last matching dialog in JobsFixture's list; last throws NoSuchElementException
     * when none matches, so calling it before the dialog appears fails the test.
     */
    private fun dialogWith(text: String): Dialog = JobsFixture.shownDialogs().last { d -> AppHarness.visibleTexts(d.window!!.decorView).any { it.contains(text) } }

    /**
     * Substring match, so a label such as the card or address text may be embedded in a longer
     * line.
     */
    private fun shows(activity: Activity, text: String) = AppHarness.visibleTexts(activity).any { it.contains(text) }

    /**
     * Builds the activity with no intent extras and runs its whole setup, from creation through
     * resume to visible, before returning it.
     */
    private inline fun <reified T : Activity> open(): T = Robolectric.buildActivity(T::class.java).setup().get()

    /** The More tab of the main screen, with its settings rows laid out. */
    private fun moreTab(): MainActivity {
        // The navigation extra makes the main screen open on its More tab instead of its default
        // tab.
        val main = Robolectric.buildActivity(MainActivity::class.java,
                Intent().putExtra(MainActivity.EXTRA_NAV_TARGET, MainActivity.EXTRA_NAV_TARGET_MORE)).setup().get()
        // The settings rows exist only once the list has an adapter; findViewById may return null
        // before that, hence the safe call. tapSettingsRow and settingsRow need these rows.
        waitFor("the More tab") { main.findViewById<RecyclerView>(R.id.settings)?.adapter != null }
        return main
    }

    /**
     * Reads user info through the app's SettingsManager and blocks until its first value arrives.
     */
    private fun userInfoOnServer() = Dependencies.get().obtain(SettingsManager::class).getUserInfo().blockingFirst()

    private fun profile(): ProfileActivity {
        val profile = open<ProfileActivity>()
        // Waits until the name field is filled and the address is shown, so later steps act on a
        // loaded profile.
        waitFor("the profile") { profile.findViewById<TextView>(R.id.userName).text.toString() != "" && shows(profile, email) }
        return profile
    }

    @Test
    fun viewMyProfile() {
        signIn()
        val main = moreTab()
        tapSettingsRow(main, R.string.profile)
        // Takes the intent the tap started and builds the ProfileActivity it names, as the app
        // would.
        val profile = AppHarness.follow(main, ProfileActivity::class.java)
        waitFor("the name on the profile") { profile.findViewById<TextView>(R.id.userName).text.toString() == "Ann Lee" }
        assertEquals(email, profile.findViewById<TextView>(R.id.emailAddress).text.toString())
        // A newly signed-in user starts with SMS notifications off.
        assertFalse(profile.findViewById<SwitchCompat>(R.id.smsNotificationsSwitch).isChecked)
    }

    @Test
    fun changeMyName() {
        signIn()
        val profile = profile()
        // An e-mail changed earlier in the session (as ChangeEmailView sends it) stays when the name changes.
        val settings = Dependencies.get().obtain(SettingsViewModel::class)
        settings.updateUserEmail("Ann", "Lee", "pn.ortiz@example.net")
        // The update is asynchronous; polling the info stream makes sure the changed address is
        // stored before the name screen reads it.
        waitFor("the new e-mail") { settings.subscribeForUserInfoUpdates().blockingFirst().email == "pn.ortiz@example.net" }
        profile.findViewById<View>(R.id.userItem).performClick()
        val update = AppHarness.follow(profile, UpdateNameActivity::class.java)
        val first = update.findViewById<EditText>(R.id.firstName)
        val last = update.findViewById<EditText>(R.id.lastName)
        waitFor("the current name") { first.text.toString() == "Ann" && last.text.toString() == "Lee" }

        // The same name, then an empty one, are refused before anything is sent.
        update.findViewById<View>(R.id.updateButton).performClick()
        // The first click sends the unchanged name, so the screen must refuse it with
        // same_name_error.
        waitFor("same_name_error") { shows(update, update.getString(R.string.same_name_error)) }
        first.setText("")
        update.findViewById<View>(R.id.updateButton).performClick()
        waitFor("name_is_empty") { shows(update, update.getString(R.string.name_is_empty)) }

        first.setText("Bob")
        last.setText("Stone")
        update.findViewById<View>(R.id.updateButton).performClick()
        waitFor("name_updated_message") { dialogShows(update.getString(R.string.name_updated_message)) }
        // The confirmation dialog then closes the screen by itself; no button is pressed.
        waitFor("the dialog to close the screen") { update.isFinishing }
        val info = userInfoOnServer()
        // Joining the three fields checks in one assertion that the new name arrived and the
        // earlier address was kept.
        assertEquals("Bob Stone pn.ortiz@example.net", "${info.firstName} ${info.lastName} ${info.email}")
    }

    @Test
    fun changeMyEmail() {
        signIn()
        val profile = profile()
        // A name changed earlier in the session (as UpdateNameView sends it) stays when the e-mail changes.
        val settings = Dependencies.get().obtain(SettingsViewModel::class)
        settings.updateUserName("Bob", "Stone", email)
        waitFor("the new name") { settings.subscribeForUserInfoUpdates().blockingFirst().firstName == "Bob" }
        profile.findViewById<View>(R.id.updateEmailButton).performClick()
        val change = AppHarness.follow(profile, ChangeEmailActivity::class.java)
        waitFor("the current e-mail") { change.findViewById<EditText>(R.id.emailAddress).text.toString() == email }
        val newEmail = change.findViewById<EditText>(R.id.newEmailAddress)

        newEmail.setText("not-an-email")
        change.findViewById<View>(R.id.updateButton).performClick()
        // A value without the form of an address is refused locally with wrong_email.
        waitFor("wrong_email") { shows(change, change.getString(R.string.wrong_email)) }

        newEmail.setText("bob.stone@example.com")
        change.findViewById<View>(R.id.updateButton).performClick()
        waitFor("change_email_dialog_message") { dialogShows(change.getString(R.string.change_email_dialog_message)) }
        val info = userInfoOnServer()
        assertEquals("bob.stone@example.com Bob Stone", "${info.email} ${info.firstName} ${info.lastName}")
        // The backend mails the new address a message whose body holds the verify-email link; !!
        // fails the test if no mail was sent.
        assertTrue(server.lastMessageTo("bob.stone@example.com")!!.body.contains("verify-email"))
    }

    @Test
    fun resendEmailVerification() {
        signIn()
        val profile = profile()
        val notVerified = profile.findViewById<TextView>(R.id.emailVerificationErrorText)
        assertTrue(notVerified.isShown)
        // Counting mails to the address before and after shows the tap sent exactly one more.
        val before = server.outbox.count { it.to == email }
        notVerified.performClick()
        waitFor("resend_email_dialog_message") { dialogShows(profile.getString(R.string.resend_email_dialog_message)) }
        assertEquals(before + 1, server.outbox.count { it.to == email })

        // Following the link in that mail verifies the address: the profile no longer asks for it.
        URL(server.baseUrl + "verify-email?token=" + server.lastMessageTo(email)!!.code).readText()
        val again = profile()
        // The profile first shows the user info it holds, then the server's.
        waitFor("the address verified") { !again.findViewById<TextView>(R.id.emailVerificationErrorText).isShown }
    }

    @Test
    fun changeMyPassword() {
        signIn()
        val profile = profile()
        profile.findViewById<View>(R.id.changePasswordButton).performClick()
        val change = AppHarness.follow(profile, ChangePasswordActivity::class.java)
        val old = change.findViewById<EditText>(R.id.oldPassword)
        val new = change.findViewById<EditText>(R.id.newPassword)

        old.setText("anything1")
        new.setText("short")
        change.findViewById<View>(R.id.changePasswordButton).performClick()
        // A five-character new password is refused on the screen with wrong_password before any
        // request.
        waitFor("wrong_password") { shows(change, change.getString(R.string.wrong_password)) }

        new.setText("newpass123")
        change.findViewById<View>(R.id.changePasswordButton).performClick()
        waitFor("change_password_dialog_message") { dialogShows(change.getString(R.string.change_password_dialog_message)) }
        // The new password signs in.
        val token = Dependencies.get().obtain(AuthManager::class).signIn(email, "newpass123").blockingFirst().token
        assertTrue(token.isNotEmpty())

        // A wrong current password is refused by the server, and its message is shown.
        val again = open<ChangePasswordActivity>()
        again.findViewById<EditText>(R.id.oldPassword).setText("wrongpass1")
        again.findViewById<EditText>(R.id.newPassword).setText("other12345")
        again.findViewById<View>(R.id.changePasswordButton).performClick()
        // The server's refusal text is shown word for word, not a local string.
        waitFor("the server's refusal") { shows(again, "Your current password is not correct.") }
    }

    @Test
    fun smsNotificationsOnAndOff() {
        signIn()
        val profile = profile()
        val switch = profile.findViewById<SwitchCompat>(R.id.smsNotificationsSwitch)
        // The switch's track and thumb are compiled 9-patches (their npTc chunk), drawn without the marker lines.
        for (image in listOf(R.drawable.abc_switch_track_mtrl_alpha, R.drawable.abc_btn_switch_to_on_mtrl_00001, R.drawable.abc_btn_switch_to_on_mtrl_00012))
            // ISO_8859_1 maps each byte to one character, so searching the decoded text finds a
            // byte sequence in binary data.
            assertTrue(String(profile.resources.openRawResource(image).readBytes(), Charsets.ISO_8859_1).contains("npTc"))

        // On: a confirmation dialog first, then the request.
        switch.performClick()
        waitFor("the SMS dialog") { dialogShows(profile.getString(R.string.sms_dialog_title)) }
        // While the dialog is open nothing has been sent; the server still reports notifications
        // off.
        assertFalse(userInfoOnServer().isSMSNotificationsEnabled)
        // The right button confirms; only then is the request sent.
        dialogWith(profile.getString(R.string.sms_dialog_title)).findViewById<View>(R.id.rightButton).performClick()
        // The dialog closes once the request ends, so its disappearance marks the server call as
        // done.
        waitFor("the request to end") { !dialogShows(profile.getString(R.string.sms_dialog_title)) }
        assertTrue(userInfoOnServer().isSMSNotificationsEnabled)

        // Off: sent at once.
        switch.performClick()
        // Turning off needs no dialog, so the test polls the server directly.
        waitFor("SMS off, on the server") { !userInfoOnServer().isSMSNotificationsEnabled }
    }

    @Test
    fun referAFriend() {
        signIn()
        val main = moreTab()
        tapSettingsRow(main, R.string.refer_user)
        val refer = AppHarness.follow(main, ReferUserActivity::class.java)
        val code = refer.findViewById<TextView>(R.id.referralCode)
        // The code is loaded asynchronously; the FLY prefix marks that the real code has arrived.
        waitFor("the referral code") { code.text.startsWith("FLY") }

        refer.findViewById<View>(R.id.copyButton).performClick()
        val clipboard = refer.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Copy puts the shown code as the first clipboard item.
        assertEquals(code.text.toString(), clipboard.primaryClip!!.getItemAt(0).text.toString())

        refer.findViewById<View>(R.id.shareButton).performClick()
        val chooser = shadowOf(refer).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // Sharing goes through a chooser that wraps an ACTION_SEND intent; the shared text ends
        // with the code.
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("Use my referral code: " + code.text))

        refer.findViewById<View>(R.id.link).performClick()
        val rules = AppHarness.follow(refer, LegalActivity::class.java)
        // The referral rules reuse LegalActivity, titled with the referral title instead of the
        // legal one.
        assertEquals(refer.getString(R.string.refer_user_title), rules.findViewById<Toolbar>(R.id.toolbar).title.toString())
        assertTrue(shadowOf(rules.findViewById<WebView>(R.id.webView)).lastLoadedUrl.startsWith("http"))
    }

    @Test
    fun sendFeedback() {
        signIn()
        val main = moreTab()
        tapSettingsRow(main, R.string.feed_back)
        val feedback = AppHarness.follow(main, FeedBackActivity::class.java)
        val comment = feedback.findViewById<EditText>(R.id.comment_content)

        comment.setText("Too short")
        feedback.findViewById<View>(R.id.send).performClick()
        waitFor("tell_us_more") { dialogShows(feedback.getString(R.string.tell_us_more)) }
        // The too-short comment was refused locally: the server received no feedback.
        assertTrue(server.feedback.isEmpty())
        // Dismissed so that the later dialogShows check cannot match this dialog.
        dialogWith(feedback.getString(R.string.tell_us_more)).dismiss()

        comment.setText("The gate delivery was quick and warm.")
        // Ticking the contact box is what makes the server record allowContact as "1".
        feedback.findViewById<View>(R.id.ch_allow_to_contact).performClick()
        feedback.findViewById<View>(R.id.send).performClick()
        waitFor("the thanks dialog") { dialogShows("Thanks for your feedback") }
        // single fails unless exactly one feedback was sent, so the refused attempt must not have
        // reached the server.
        val sent = server.feedback.single()
        assertEquals("The gate delivery was quick and warm.", sent["comments"])
        assertEquals("1", sent["allowContact"])
        assertEquals("Ann Lee", sent["name"])
        assertEquals(email, sent["email"])
    }

    @Test
    fun legalText() {
        signIn()
        val main = moreTab()
        tapSettingsRow(main, R.string.legal)
        val legal = AppHarness.follow(main, LegalActivity::class.java)
        assertEquals(main.getString(R.string.legal_title), legal.findViewById<Toolbar>(R.id.toolbar).title.toString())
        assertEquals("https://app-vendor.example/privacy-policy/", shadowOf(legal.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
    }

    @Test
    fun aboutUsAndSocialLinks() {
        // No sign-in: About us and its links work without an account.
        val main = moreTab()
        tapSettingsRow(main, R.string.about_us)
        val about = AppHarness.follow(main, AboutUsActivity::class.java)
        // Each social view maps to the string resource holding its URL.
        val links = mapOf(R.id.facebook to R.string.fb_url, R.id.linkedIn to R.string.linkedInWebURL,
                R.id.twitter to R.string.twitterWebURL, R.id.instagram to R.string.instagramWebURL)
        for ((view, url) in links) {
            about.findViewById<View>(view).performClick()
            // nextStartedActivity removes the intent it returns, so each loop pass sees only the
            // intent of its own click.
            val intent = shadowOf(about).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, intent.action)
            assertEquals(about.getString(url), intent.dataString)
        }
    }

    @Test
    fun accountCredits() {
        signIn()
        // The promo code is applied through AuthManager; blockingFirst waits until the server has
        // answered.
        Dependencies.get().obtain(AuthManager::class).applyPromoCode("WELCOME5").blockingFirst()
        val main = moreTab()
        waitFor("the credits on the More tab") {
            // After the code, the credits row shows the balance as $5.00.
            settingsRow(main, R.string.account_credits).findViewById<TextView>(R.id.accountCredits).text.toString() == "$5.00"
        }
        // The row has no screen behind it: a tap opens nothing.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities()
        tapSettingsRow(main, R.string.account_credits)
        // Null means the tap started nothing after the queue was cleared.
        assertNull(shadowOf(main).nextStartedActivity)
    }

    @Test
    fun forcedUpdateAndMaintenance() {
        // Maintenance, as the check-in orders it, from the launcher.
        server.setCoreInstruction("AS_9001", "Back at noon")
        // The launcher's check-in receives the maintenance instruction set on the server just
        // before.
        val landing = Robolectric.buildActivity(LandingActivity::class.java).setup().get()
        var started: Intent? = null
        waitFor("the maintenance screen") {
            // Drains started intents one by one until one names MaintenanceActivity;
            // generateSequence stops at the first null, so the poll repeats until the launcher has
            // started it.
            started = generateSequence { shadowOf(landing).nextStartedActivity }
                    .firstOrNull { it.component?.className == MaintenanceActivity::class.java.name }
            started != null
        }
        // Built from the launcher's intent, so the message it carries reaches the screen.
        val maintenance = Robolectric.buildActivity(MaintenanceActivity::class.java, started).setup().get()
        assertEquals("Back at noon", maintenance.findViewById<TextView>(R.id.message).text.toString())
        maintenance.findViewById<View>(R.id.okButton).performClick()
        // OK does not close the maintenance screen.
        assertFalse(maintenance.isFinishing)

        // Without a message the screen says the service is unavailable.
        val plain = open<MaintenanceActivity>()
        // Opened with no intent and so no message, it falls back to api_error_message.
        assertEquals(plain.getString(R.string.api_error_message), plain.findViewById<TextView>(R.id.message).text.toString())

        // Update: "Update" opens the store listing; either button closes the screen.
        val update = open<UpdateAppActivity>()
        // UpdateAppActivity shows its dialog as part of setup; dialogWith would throw if it had
        // not.
        val dialog = dialogWith(update.getString(R.string.update_required))
        dialog.findViewById<View>(R.id.rightButton).performClick()
        pump()
        // The store link uses the market scheme with the app's own package name.
        assertEquals("market://details?id=" + update.packageName, shadowOf(update).nextStartedActivity.dataString)
        assertTrue(update.isFinishing)
        val declined = open<UpdateAppActivity>()
        // Cleared so that the null check below sees only what the left button might start.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities()
        dialogWith(declined.getString(R.string.update_required)).findViewById<View>(R.id.leftButton).performClick()
        pump()
        assertTrue(declined.isFinishing)
        // Declining closes the screen without opening the store.
        assertNull(shadowOf(declined).nextStartedActivity)
    }
}
