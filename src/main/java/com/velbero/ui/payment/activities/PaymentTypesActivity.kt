/*
 * Shows the user's stored payment cards and runs the Braintree drop-in card entry. While resumed,
 * it binds the card view and subscribes to the payments view model's add-card, up-navigation,
 * selection and message streams, all disposed again in onPause. A request to add a card arrives as
 * a client token, which launches the drop-in screen. Its answer comes back through
 * onActivityResult, where the drop-in result is handed to the view model and the list reloaded, or
 * an error message is passed on. When launched with EXTRA_FROM_CART set, selecting a card also
 * closes the screen.
 */
package com.velbero.ui.payment.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import com.braintreepayments.api.dropin.DropInActivity
import com.braintreepayments.api.dropin.DropInRequest
import com.braintreepayments.api.dropin.DropInResult
import com.velbero.R
import com.velbero.business.Analytics
import com.velbero.di.Dependencies
import com.velbero.extensions.addTo
import com.velbero.ui.common.actvities.BaseActivity
import com.velbero.ui.common.views.ReactiveView
import com.velbero.ui.payment.views.PaymentTypesView
import com.velbero.viewmodels.PaymentsViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import timber.log.Timber

/**
 * Hosts PaymentTypesView (the stored cards) and starts the card entry with the client token the
 * view model fetches when a card is to be added.
 */
class PaymentTypesActivity : BaseActivity() {

    private val paymentsViewModel = Dependencies.get().obtain(PaymentsViewModel::class)

    private lateinit var view: ReactiveView
    /**
     * Replaced on every resume and disposed on every pause, so no subscription outlives the
     * visible screen.
     */
    private var disposables: CompositeDisposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment_types)
        view = findViewById<PaymentTypesView>(R.id.paymentTypesView)
        Analytics.trackScreen("Payment types")
    }

    override fun onResume() {
        super.onResume()
        view.bindViewModel()
        // A new container is needed because a disposed CompositeDisposable immediately disposes
        // anything added to it later.
        disposables = CompositeDisposable()

        // Observed on the main thread because starting an activity and showing toasts must run
        // there; each emitted token opens one drop-in screen.
        paymentsViewModel.subscribeForAddPaymentNav()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ clientToken -> startCardEntry(clientToken) },
                { e -> Timber.e(e, "Failed to start the card entry.") })
            .addTo(disposables)

        // Up navigation from the view model simply closes this activity.
        paymentsViewModel.subscribeForUpNavigationSubject()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ finish() }, { e -> Timber.e(e, "Failed to navigate up.") })
            .addTo(disposables)

        // Opened from checkout, a tapped card is the choice made, so the screen closes on it.
        if (intent.getBooleanExtra(EXTRA_FROM_CART, false)) {
            paymentsViewModel.subscribeForPaymentSelected()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ finish() }, { e -> Timber.e(e, "Failed to select payment.") })
                .addTo(disposables)
        }

        paymentsViewModel.subscribeForMessages()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ message -> Toast.makeText(this, message, Toast.LENGTH_LONG).show() },
                { e -> Timber.e(e, "Failed to show message.") })
            .addTo(disposables)
    }

    override fun onPause() {
        super.onPause()
        view.unbindViewModel()
        // Disposed rather than cleared; the next onResume creates a fresh container.
        disposables?.dispose()
    }

    /**
     * The client token authorises the drop-in, and the request code lets onActivityResult
     * recognise its answer among others.
     */
    private fun startCardEntry(clientToken: String) {
        val dropInRequest = DropInRequest().clientToken(clientToken)
        startActivityForResult(dropInRequest.getIntent(this), REQUEST_CODE_ADD_PAYMENT)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results of other requests are left to the base class call above.
        if (requestCode != REQUEST_CODE_ADD_PAYMENT) {
            return
        }
        when (resultCode) {
            Activity.RESULT_OK -> {
                // A missing result skips the add, but the list is still reloaded below.
                val result = data?.getParcelableExtra<DropInResult>(DropInResult.EXTRA_DROP_IN_RESULT)
                if (result != null) {
                    paymentsViewModel.addPaymentMethod(result)
                }
                // The card is stored by the gateway; the list is read again to show it.
                paymentsViewModel.list()
            }
            Activity.RESULT_CANCELED -> Timber.d("Card entry cancelled.")
            else -> {
                // Any code other than OK or CANCELED counts as a failure. The extra may be absent
                // or not an Exception, in which case error is null and the fallback string is
                // used.
                val error = data?.getSerializableExtra(DropInActivity.EXTRA_ERROR) as? Exception
                Timber.e(error, "Card entry failed.")
                paymentsViewModel.errorMessage(error?.message ?: getString(R.string.error_get_client_token))
            }
        }
    }

    companion object {
        const val EXTRA_FROM_CART = "from_cart"
        const val REQUEST_CODE_ADD_PAYMENT = 4040
    }
}
