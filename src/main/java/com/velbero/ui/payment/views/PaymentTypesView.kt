/*
 * Shows the user's saved payment methods from a view model obtained through Dependencies,
 * switching between a loading indicator, an empty state and a list. onFinishInflate inflates the
 * layout and wires the buttons, toolbar and adapter callbacks to view-model actions. bindViewModel
 * then subscribes to the view model's streams, with every result delivered on the main thread, and
 * finishes by asking for the list. Each list that arrives is reordered in showPayments so primary
 * entries come first before it reaches the adapter. unbindViewModel disposes the subscriptions
 * from the latest bind, so bind and unbind are meant to be called in pairs after inflation.
 */
package com.velbero.ui.payment.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import com.velbero.R
import com.velbero.di.Dependencies
import com.velbero.extensions.addTo
import com.velbero.extensions.setGone
import com.velbero.extensions.setVisible
import com.velbero.service.response.Payment
import com.velbero.ui.common.views.ReactiveView
import com.velbero.ui.payment.PaymentsAdapter
import com.velbero.viewmodels.PaymentsViewModel

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.util.Collections
import java.util.Comparator

import kotlinx.android.synthetic.main.view_payments.view.*

import timber.log.Timber

class PaymentTypesView : RelativeLayout, ReactiveView {

    /**
     * Obtained when the view is constructed, before inflation, so it is available to every
     * listener set up later.
     */
    private val paymentsViewModel: PaymentsViewModel =
        Dependencies.get().obtain(
            PaymentsViewModel::class
        )

    /**
     * A new container is created on each bind and disposed on unbind. It stays null until the
     * first bind, and the safe call in unbindViewModel allows for that.
     */
    private var compositeDisposable: CompositeDisposable? = null
    /**
     * Set only in onFinishInflate. The delete streams bound in bindViewModel call into it, so
     * those emissions must not arrive before inflation.
     */
    private lateinit var adapter: PaymentsAdapter

    /**
     * The adapter calls this when a row's delete control is used. Here it forwards the payment to
     * the view model.
     */
    interface DeleteClickListener {
        fun onDeleteClicked(payment: Payment)
    }

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun onFinishInflate() {
        super.onFinishInflate()

        // Synthetic references such as emptyButton, list and toolbar resolve only after this
        // inflate, so all the wiring below has to follow it.
        View.inflate(context, R.layout.view_payments, this)

        emptyButton.setOnClickListener { paymentsViewModel.addPayment() }
        addButton.setOnClickListener { paymentsViewModel.addPayment() }
        toolbar.setNavigationOnClickListener { paymentsViewModel.onUpNavigationClicked() }

        Timber.d("${PaymentsViewModel::class.java.simpleName}", "payment init")

        // The adapter reports a tapped row by its position, which is passed to selectPayment
        // unchanged.
        adapter = PaymentsAdapter(context) { index ->
            paymentsViewModel.selectPayment(index)
        }

        adapter.deleteClickListener = object : PaymentTypesView.DeleteClickListener {
            override fun onDeleteClicked(payment: Payment) {
                paymentsViewModel.deletePayment(payment)
            }
        }

        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter
        list.setHasFixedSize(true)

        val dividerItemDecoration =
            DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        list.addItemDecoration(dividerItemDecoration)
    }

    override fun bindViewModel() {

        Timber.d("${PaymentsViewModel::class.java.simpleName}", "bindViewModel")

        compositeDisposable = CompositeDisposable()

        // showLoading also hides the empty view and the list. Content comes back only when a later
        // payments emission calls showPayments or showEmpty.
        paymentsViewModel.subscribeForLoading()
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ loading ->
                if (loading) {
                    showLoading()
                } else {
                    hideLoading()
                }
            }, { e ->
                Timber.e("Failed to update loading.")
            }).addTo(compositeDisposable)

        paymentsViewModel.subscribeForMessages()
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ errorResId ->
            }, { e ->
                Timber.e(e, "Failed to show error.")
            }).addTo(compositeDisposable)

        // A null or empty result shows the empty state. Any other result is cast to a mutable
        // list, because showPayments resets primary flags and sorts it in place.
        paymentsViewModel.subscribeForPayments()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ paymentMethods ->
                Timber.d(
                    "${PaymentsViewModel::class.java.simpleName}",
                    "cache response " + paymentMethods.size
                )
                if (paymentMethods == null || paymentMethods.isEmpty()) {
                    Timber.d(
                        "${PaymentsViewModel::class.java.simpleName}",
                        "empty"
                    )
                    showEmpty()
                } else {
                    showPayments(paymentMethods as MutableList<Payment>)
                }
            }, { e ->
                Timber.e(e, "Failed to update payments")
            }).addTo(compositeDisposable)

        paymentsViewModel.subscribeForAddPaymentLoading()
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ loading ->
                emptyButton.updateLoadingIndicator(loading)
            }, { e ->
            }).addTo(compositeDisposable)

        // Each emission is a pair whose two parts are passed to notifyItemLoading as its two
        // arguments.
        paymentsViewModel.subscribeForDeletePaymentLoading()
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ id ->
                adapter.notifyItemLoading(id.first, id.second)
            }, { e ->
            }).addTo(compositeDisposable)

        paymentsViewModel.subscribeForDeletePayment()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ paymentMethod ->
                adapter.deletePayment(paymentMethod)
            }, { e ->
            }).addTo(compositeDisposable)

        // Called only after every subscription is in place, so the results this request produces
        // reach the handlers above.
        paymentsViewModel.list()
    }

    /**
     * Chooses the primary entry from view-model state, moves it to the top and hands the list to
     * the adapter. It also makes the list and add button visible.
     */
    private fun showPayments(paymentMethods: MutableList<Payment>) {
        hideEmpty()
        addButton.setVisible()
        list.setVisible()

        Timber.d("${PaymentsViewModel::class.java.simpleName}", "PaymentTypesView A")

        // Reset every payment so the view stays in sync
        paymentMethods.forEach { it.primary = false }

        // In the case a new payment was added
        if (paymentsViewModel.lastPaymentAdded != null) {
            // A just-added payment takes priority over a tapped row. The last element of the
            // incoming order becomes primary, and the tapped-row record is cleared.
            paymentMethods.last().primary = true
            Timber.d(
                "${PaymentsViewModel::class.java.simpleName}",
                "primary Selected A " + paymentMethods.last().paymentTypeId
            )
            paymentsViewModel.lastPaymentSelected = null
            Timber.d("${PaymentsViewModel::class.java.simpleName}", "PaymentTypesView B")
        }
        // In the case a payment row was tapped
        else if (paymentsViewModel.lastPaymentSelected != null) {
            // Matches entries by token, so every entry whose token equals the tapped payment's
            // token becomes primary.
            paymentMethods.forEach {
                if (it.token.compareTo(paymentsViewModel.lastPaymentSelected!!.token) == 0) {
                    if (!it.primary) {
                        it.primary = true
                    }

                    Timber.d(
                        "${PaymentsViewModel::class.java.simpleName}",
                        "primary Selected B " + it.paymentTypeId
                    )
                }
            }
            paymentsViewModel.lastPaymentAdded = null
            Timber.d("${PaymentsViewModel::class.java.simpleName}", "PaymentTypesView C")
        }

        // Primary payments first
        Collections.sort(paymentMethods, object : Comparator<Payment> {
            // Returns o2's flag minus o1's flag. For a primary o1 and a non-primary o2 this gives
            // 0 - 1 = -1, so primary entries sort first. Collections.sort is stable, so the other
            // entries keep their order. For example, [A, B*, C] becomes [B*, A, C].
            override fun compare(o1: Payment?, o2: Payment?): Int {
                val first = if (o1?.primary!!) 1 else 0
                return (if (o2?.primary!!) 1 else 0) - first
            }
        })

        Timber.d("${PaymentsViewModel::class.java.simpleName}", "PaymentTypesView D")

        Timber.d(
            "${PaymentsViewModel::class.java.simpleName}",
            "Payment Adapter populated Size " + paymentMethods!!.size
        )
        // The adapter receives the same list object that was just reordered in place.
        adapter.update(paymentMethods)

        Timber.d("${PaymentsViewModel::class.java.simpleName}", "PaymentTypesView E")
    }

    /**
     * Shows the empty message and hides the list and add button. The loading view is left
     * unchanged.
     */
    private fun showEmpty() {
        emptyText.text = context.getString(R.string.empty_payments)
        emptyView.setVisible()
        hideContent()
    }

    private fun hideEmpty() {
        emptyView.setGone()
    }

    private fun hideLoading() {
        loadingView.setGone()
    }

    private fun showLoading() {
        loadingView.setVisible()
        hideEmpty()
        hideContent()
    }

    /**
     * Hides the list and the add button together, so neither is visible during loading or in the
     * empty state.
     */
    private fun hideContent() {
        list.setGone()
        addButton.setGone()
    }

    /**
     * Disposing stops all of this view's handlers. The view model itself is not notified here.
     */
    override fun unbindViewModel() {
        compositeDisposable?.dispose()
    }
}
