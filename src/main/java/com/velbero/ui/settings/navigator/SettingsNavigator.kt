/*
 * Turns navigation events from SettingsViewModel into screen changes and outside intents.
 * subscribeForNavEvents subscribes once to each of the view model's streams and routes every
 * emission to a private handler, adding each subscription to disposables inherited from
 * ReactiveNavigator. Handlers either start an in-app activity by class through BaseNavigator, with
 * a Bundle or flags where needed, or build an implicit Intent for email, a web link or a share
 * sheet. Subjects, titles and links are read from ContextProvider when each event arrives, so
 * nothing is kept between events.
 */
package com.velbero.ui.settings.navigator

import android.content.Intent
import android.net.Uri
import android.os.Bundle

import com.velbero.R
import com.velbero.extensions.addTo
import com.velbero.providers.BaseNavigator
import com.velbero.ui.common.navigator.ReactiveNavigator
import com.velbero.ui.common.navigator.subscribeNav
import com.velbero.ui.onboarding.activities.LandingActivity
import com.velbero.ui.payment.activities.PaymentTypesActivity
import com.velbero.ui.settings.activities.AboutUsActivity
import com.velbero.ui.settings.activities.ChangeEmailActivity
import com.velbero.ui.settings.activities.ChangePasswordActivity
import com.velbero.ui.settings.activities.FeedBackActivity
import com.velbero.ui.settings.activities.LegalActivity
import com.velbero.ui.settings.activities.ProfileActivity
import com.velbero.ui.settings.activities.ReferUserActivity
import com.velbero.ui.settings.activities.UpdateNameActivity
import com.velbero.utilities.providers.ContextProvider
import com.velbero.viewmodels.SettingsViewModel

class SettingsNavigator(val contextProvider: ContextProvider, val navigator: BaseNavigator, val settingsViewModel: SettingsViewModel) : ReactiveNavigator() {

    /**
     * Only three streams carry a payload: an order id for help, a link for referral rules and a
     * text and code pair for sharing; every other stream just triggers its handler.
     */
    override fun subscribeForNavEvents() {
        settingsViewModel.subscribeForProfileNavSubject().subscribeNav { goToProfile() }.addTo(disposables)

        settingsViewModel.subscribeForAboutUsNavSubject().subscribeNav { goToAboutUs() }.addTo(disposables)

        // The emitted value is an order id; an empty string means the help request is not tied to
        // an order.
        settingsViewModel.subscribeForHelpNavSubject().subscribeNav { goToHelp(it) }.addTo(disposables)

        settingsViewModel.subscribeForPaymentsNavSubject().subscribeNav { goToPayments() }.addTo(disposables)

        settingsViewModel.subscribeForLegalNavSubject().subscribeNav { goToLegal() }.addTo(disposables)

        settingsViewModel.subscribeFeedBackNavRequestSubject().subscribeNav { goToFeedBack() }.addTo(disposables)

        settingsViewModel.subscribeForSignOutNavSubject().subscribeNav { signOut() }.addTo(disposables)

        settingsViewModel.subscribeForFacebookNavSubject().subscribeNav { goToFacebook() }.addTo(disposables)

        settingsViewModel.subscribeForLinkedInNavSubject().subscribeNav { goToLinkedIn() }.addTo(disposables)

        settingsViewModel.subscribeForTwitterNavSubject().subscribeNav { goToTwitter() }.addTo(disposables)

        settingsViewModel.subscribeForInstagramNavSubject().subscribeNav { goToInstagram() }.addTo(disposables)

        settingsViewModel.subscribeForUpNavigationSubject().subscribeNav { goToParent() }.addTo(disposables)

        settingsViewModel.subscribeForChangePasswordNavSubject().subscribeNav { goToChangePassword() }.addTo(disposables)

        settingsViewModel.subscribeForUpdateNameNavSubject().subscribeNav { goToUpdateName() }.addTo(disposables)

        settingsViewModel.subscribeForChangeEmailNavSubject().subscribeNav { goToChangeEmail() }.addTo(disposables)

        settingsViewModel.subscribeForReferUserNavSubject().subscribeNav { goToReferUser() }.addTo(disposables)

        settingsViewModel.subscribeForReferralRulesNavSubject().subscribeNav { goToReferralProgramRules(it) }.addTo(disposables)

        // first is the message text and second the referral code, matching the parameter order of
        // shareReferralCode.
        settingsViewModel.subscribeForShareReferralCodeNavSubject().subscribeNav { shareReferralCode(it.first, it.second) }.addTo(disposables)
    }

    private fun goToProfile() {
        navigator.startActivity(ProfileActivity::class.java)
    }

    private fun goToAboutUs() {
        navigator.startActivity(AboutUsActivity::class.java)
    }

    private fun goToPayments() {
        navigator.startActivity(PaymentTypesActivity::class.java)
    }

    private fun goToHelp(orderId: String) {
        // With an empty orderId the generic subject is used; otherwise the order subject resource
        // is formatted with the id, e.g. "A1" fills its placeholder.
        val subject = if (orderId.isEmpty())
            contextProvider.getString(R.string.support_email_subject)
        else contextProvider.getString(R.string.support_order_email_subject, orderId)
        // ACTION_SENDTO with a mailto URI limits the handlers to mail apps; the recipient travels
        // in the URI while the subject goes in as an extra.
        val emailIntent = Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "help@app-vendor.example", null))
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject)
        // Wrapping the intent in a chooser shows a picker titled by email_chooser_title instead of
        // sending straight to a default app.
        navigator.startActivity(Intent.createChooser(emailIntent, contextProvider.getString(R.string.email_chooser_title)))
    }

    private fun goToLegal() {
        val args = Bundle()
        // LegalActivity reads its page URL and title from these two extras;
        // goToReferralProgramRules fills the same keys with a different link and title.
        args.putString(LegalActivity.EXTRA_URL, "https://app-vendor.example/privacy-policy/")
        args.putString(LegalActivity.EXTRA_TITLE, contextProvider.getString(R.string.legal_title))
        navigator.startActivity(LegalActivity::class.java, args)
    }

    private fun goToFeedBack() {
        navigator.startActivity(FeedBackActivity::class.java)
    }

    private fun signOut() {
        // Combining both flags starts the landing screen in a fresh task and clears the existing
        // one, so Back cannot return to the signed-in settings screens.
        navigator.startActivity(LandingActivity::class.java, Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
    }

    private fun goToFacebook() {
        // ACTION_VIEW lets any app that handles the link open it; the same pattern serves the
        // other three social links, each read from its own string resource.
        navigator.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(contextProvider.getString(R.string.fb_url))))
    }

    private fun goToLinkedIn() {
        navigator.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(contextProvider.getString(R.string.linkedInWebURL))))
    }

    private fun goToTwitter() {
        navigator.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(contextProvider.getString(R.string.twitterWebURL))))
    }

    private fun goToInstagram() {
        navigator.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(contextProvider.getString(R.string.instagramWebURL))))
    }

    private fun goToParent() {
        // Up is handled by closing the current activity, returning to whatever lies beneath it in
        // the back stack, rather than starting a parent by class.
        navigator.finishActivity()
    }

    private fun goToChangePassword() {
        navigator.startActivity(ChangePasswordActivity::class.java)
    }

    private fun goToUpdateName() {
        navigator.startActivity(UpdateNameActivity::class.java)
    }

    private fun goToChangeEmail() {
        navigator.startActivity(ChangeEmailActivity::class.java)
    }

    private fun goToReferUser() {
        navigator.startActivity(ReferUserActivity::class.java)
    }

    private fun goToReferralProgramRules(referralRulesLink: String) {
        val args = Bundle()
        // The link arrives from the view model event unchanged, while the title comes from
        // refer_user_title.
        args.putString(LegalActivity.EXTRA_URL, referralRulesLink)
        args.putString(LegalActivity.EXTRA_TITLE, contextProvider.getString(R.string.refer_user_title))
        navigator.startActivity(LegalActivity::class.java, args)
    }

    private fun shareReferralCode(referralText: String, referralCode: String) {
        val sharingIntent = Intent(Intent.ACTION_SEND)
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "subject")
        // The text is the message, a space, the resource text and then the code with no separator,
        // e.g. "Join us", "Use code " and "AB12" give "Join us Use code AB12".
        sharingIntent.putExtra(Intent.EXTRA_TEXT, "$referralText ${contextProvider.getString(R.string.share_referral_code)}$referralCode")
        // The plain-text MIME type lets the chooser list apps that accept shared text.
        sharingIntent.type = "text/plain"
        navigator.startActivity(Intent.createChooser(sharingIntent, contextProvider.getString(R.string.send_referral_code_title)))
    }
}
