/*
 * Shows the user's referral offer, code, earnings and balance, and lets them share or copy the
 * code or open the program rules. The view inflates its own layout when its XML inflation
 * finishes, then waits for bindViewModel. That call subscribes to the shared SettingsViewModel's
 * loading and referral streams and only then asks it to fetch referral info. Loading events swap a
 * loading indicator for the content, and each referral event rewrites every text field and rebinds
 * the button handlers. unbindViewModel disposes the subscriptions, so a later bindViewModel is
 * needed to receive updates again.
 */
package com.velbero.ui.settings.views

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Typeface
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.Toast

import com.velbero.R
import com.velbero.data.Referral
import com.velbero.di.Dependencies
import com.velbero.extensions.addTo
import com.velbero.extensions.setGone
import com.velbero.extensions.setVisible
import com.velbero.ui.common.views.ReactiveView
import com.velbero.utilities.Truss
import com.velbero.viewmodels.SettingsViewModel

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.view_refer_user.view.*

import timber.log.Timber

class ReferUserView : LinearLayout, ReactiveView {
    /**
     * Created anew on each bind, because a CompositeDisposable that has been disposed immediately
     * disposes anything added to it later.
     */
    private var compositeDisposable: CompositeDisposable? = null

    private val settingsViewModel: SettingsViewModel = Dependencies.get().obtain(SettingsViewModel::class)

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)


    override fun onFinishInflate() {
        super.onFinishInflate()

        // Inflates the layout's children into this view; toolbar and the other synthetic view
        // references are only usable after this call.
        inflate(context, R.layout.view_refer_user, this)

        toolbar.setNavigationOnClickListener {
            settingsViewModel.onUpNavigationClicked()
        }

        setUpView()
    }

    fun setUpView() {

    }

    override fun bindViewModel() {
        compositeDisposable = CompositeDisposable()

        settingsViewModel.subscribeForLoading()
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ isLoading ->
                updateLoading(isLoading)
            }, { e ->
                Timber.e(e, "Failed to get referral info.")
            })
            .addTo(compositeDisposable!!)

        settingsViewModel.subscribeForReferralInfoUpdates()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ referralInfo ->
                updateReferralInfo(referralInfo)
            }, { e ->
                Timber.e(e, "Failed to get referral info.")
            })
            .addTo(compositeDisposable!!)

        // Triggered after both subscriptions exist, so the loading and referral events the request
        // produces already have a subscriber.
        settingsViewModel.getReferralInfo()
    }

    /**
     * Keeps exactly one of the content and the loading indicator visible: true hides the content,
     * false shows it.
     */
    fun updateLoading(isLoading: Boolean) {
        if (isLoading) {
            content.setGone()
            referralInfoLoadingView.setVisible()
        } else {
            content.setVisible()
            referralInfoLoadingView.setGone()
        }
    }

    fun updateReferralInfo(referralInfo: Referral) {
        referralOffer.text = referralInfo.offerTextDisplay
        // Truss applies each pushed span to the text appended until its popSpan, so here the
        // label, the space and the amount are all bold.
        earningsToDate.text = Truss()
            .pushSpan(StyleSpan(Typeface.BOLD))
            .append(context.getString(R.string.earnings_to_date))
            .append(" ")
            .append(referralInfo.totalEarnedDollarFormatted)
            .popSpan()
            .build()
        referralCode.text = referralInfo.referralCode
        currentBalance.text = Truss()
            .append(context.getString(R.string.current_balance))
            .append(" ")
            .append(referralInfo.totalBalanceDollarFormatted)
            .build()
        info.text = Truss()
            .pushSpan(StyleSpan(Typeface.BOLD))
            .append(context.getString(R.string.referral_info_title))
            .popSpan()
            .pushSpan(RelativeSizeSpan(0.77f))
            .build()
        howDoesItWork.text = Truss()
            .pushSpan(StyleSpan(Typeface.BOLD))
            .append(referralInfo.rulesOverviewTextDisplay)
            .popSpan()
            .pushSpan(RelativeSizeSpan(0.77f))
            .build()

        link.text = Truss()
            .pushSpan(StyleSpan(Typeface.BOLD))
            .pushSpan(UnderlineSpan())
            .append(context.getString(R.string.referral_program_rules))
            .popSpan()
            .build()
        // Listeners are replaced on every update, so the link and the share button always act on
        // the most recent referral data.
        link.setOnClickListener {
            settingsViewModel.goToReferralProgramRules(referralInfo.referralProgramRulesLink)
        }

        shareButton.setOnClickListener {
            settingsViewModel.shareReferralCode(referralInfo.sampleReferTextDisplay, referralInfo.referralCode)
        }

        copyButton.setOnClickListener {
            val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // Copies the text currently shown in referralCode, which this same update set from
            // referralInfo.
            val clip = ClipData.newPlainText("referral code", referralCode.text)
            clipboard.setPrimaryClip(clip)
            Toast.makeText(context, context.getString(R.string.copied_to_clipboard), Toast.LENGTH_SHORT).show()
        }

    }

    /**
     * Disposing stops both streams; the view keeps its last displayed values until it is bound
     * again.
     */
    override fun unbindViewModel() {
        compositeDisposable?.dispose()
    }
}
