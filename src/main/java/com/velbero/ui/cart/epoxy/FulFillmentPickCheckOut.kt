/*
 * Builds the pickup part of checkout from arguments that the companion factory packs into a
 * bundle. onCreate unpacks those arguments, and onCreateView inflates the layout and fills the fee
 * row, the total row and one of three payment states, with fillSummaryRow styling each label,
 * value and category triple. While the fragment is resumed, a location request runs on RxJava, and
 * each time it emits it rewrites the pickup description text; onPause clears that subscription.
 * Create instances through newInstance, or supply the same keys, because onCreate force-unwraps
 * each argument.
 */
package com.velbero.ui.cart.epoxy

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment

import com.velbero.R
import com.velbero.data.FulfillmentData
import com.velbero.data.InternalOrderSummary
import com.velbero.data.OrderInfoDisplay
import com.velbero.di.Dependencies
import com.velbero.extensions.addTo
import com.velbero.extensions.setGone
import com.velbero.extensions.setVisible
import com.velbero.service.response.Payment
import com.velbero.ui.cart.dialogs.InfoDialog
import com.velbero.ui.payment.activities.PaymentTypesActivity
import com.velbero.utilities.CustomImageSpan
import com.velbero.utilities.Truss
import com.velbero.viewmodels.CartViewModel
import com.velbero.viewmodels.LocationViewModel
import com.bumptech.glide.Glide

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * Shows pickup fee, total, payment choice and a pickup description for a checkout fulfillment
 * option.
 */
class FulFillmentPickCheckOut : Fragment() {

    /**
     * Holds the location subscription from onResume to onPause; clear() empties it but leaves it
     * open for the next resume.
     */
    private val disposables = CompositeDisposable()
    private val locationViewModel = Dependencies.get().obtain<LocationViewModel>()
    private val cartViewModel = Dependencies.get().obtain<CartViewModel>()

    private lateinit var parentView: View
    private lateinit var paymentMethodTitle: String
    private lateinit var paymentMethodSubtitle: String
    private lateinit var paymentMethodIconUrl: String
    lateinit var retailerDisplayLocation: String
    lateinit var data: FulfillmentData
    var paymentMethods: List<Payment>? = null
    lateinit var summary: InternalOrderSummary
    /**
     * Stays false until onCreate reads it from arguments.
     */
    private var hasNoPaymentCard = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keys must match those written in newInstance, including the spelling "summery"; a
        // missing parcelable or string makes the !! throw NullPointerException here.
        data = arguments?.getParcelable("data")!!
        summary = arguments?.getParcelable("summery")!!
        retailerDisplayLocation = arguments?.getString("retailerDisplayLocation")!!
        // getBoolean yields false for a missing key, so this !! can only fail when arguments
        // itself is null.
        hasNoPaymentCard = arguments?.getBoolean("hasNoPaymentCard")!!
        paymentMethodTitle = arguments?.getString("paymentMethodTitle")!!
        paymentMethodSubtitle = arguments?.getString("paymentMethodSubtitle")!!
        paymentMethodIconUrl = arguments?.getString("paymentMethodIconUrl")!!
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        parentView = inflater.inflate(R.layout.view_checkout_pickup_fulfillment, container, false)

        // Pickup availability controls the time label here and the hiding of whole rows near the
        // end of this method.
        var fullfillmentPickup = data.fullfillmentPickup
        parentView.findViewById<TextView>(R.id.time).let {
            if (fullfillmentPickup.isAvailable) {
                it.setVisible()
            } else {
                it.setGone()
            }
            // The text is set even when the label is gone, so it is ready if visibility changes
            // later.
            it.text = fullfillmentPickup.fullfillmentTimeRangeEstimateDisplay.toString()
        }
        val deliveryChargeText = parentView.findViewById<TextView>(R.id.deliver_charge_text)
        val deliveryChargeCategory = parentView.findViewById<TextView>(R.id.deliver_charge_category)
        val deliveryChargePriceDetails = parentView.findViewById<TextView>(R.id.deliver_charge_priceDetails)

        // An empty list means fillSummaryRow adds no info icon and no click listener for this row.
        val dto = ArrayList<OrderInfoDisplay>()
        // With every colour argument empty, the label is gray and the fee is grayMid, and the
        // empty category hides the category view.
        fillSummaryRow(
            requireContext(), "", dto,
            context?.getString(R.string.pickup_charge)!!,
            data.fullfillmentPickup.fullfillmentFeeDisplay, "",
            "", "",
            deliveryChargeText, deliveryChargePriceDetails, deliveryChargeCategory,
        )

        val totalText = parentView.findViewById<TextView>(R.id.total_text)
        val totalPriceDetails = parentView.findViewById<TextView>(R.id.total_priceDetails)
        val totalAdditionDetails = parentView.findViewById<TextView>(R.id.total_category)
        totalText.text = view?.context?.getString(R.string.total)
        totalPriceDetails.text = data.fullfillmentDelivery.totalDisplay
        // This visibility and the text set just below are replaced by the fillSummaryRow call that
        // follows, which works from the pickup disclaimer.
        if (data.fullfillmentPickup.disclaimerText.isEmpty()) {
            totalAdditionDetails.setGone()
        } else {
            totalAdditionDetails.setVisible()
        }
        totalAdditionDetails.text =
            Truss().pushSpan(StyleSpan(Typeface.ITALIC)).append(data.fullfillmentDelivery.disclaimerText).build()

        val dtoTotal = ArrayList<OrderInfoDisplay>()
        // Non-empty label and value colours go through Color.parseColor instead of the gray
        // defaults, while the empty category colour still falls back to grayMid.
        fillSummaryRow(
            requireContext(), "#000000", dtoTotal,
            context?.getString(R.string.total)!!,
            data.fullfillmentPickup.totalDisplay, "#000000",
            data.fullfillmentPickup.disclaimerText, "",
            totalText, totalPriceDetails, totalAdditionDetails,
        )

        // Three payment states are checked in priority order: pickup without a card hides all
        // payment UI, no stored card shows a select prompt, and otherwise the chosen method card
        // is shown.
        if (fullfillmentPickup.allowWithoutCreditCard) {
            parentView.findViewById<TextView>(R.id.payment_method).visibility = View.GONE
            parentView.findViewById<ConstraintLayout>(R.id.ccl_payment).visibility = View.GONE
            parentView.findViewById<ConstraintLayout>(R.id.ccl_payment_2).visibility = View.GONE
        } else if (hasNoPaymentCard) {
            parentView.findViewById<View>(R.id.ccl_payment_2).visibility = View.GONE
            val paymentText = parentView.findViewById<TextView>(R.id.payment_text)
            val paymentPriceDetails = parentView.findViewById<TextView>(R.id.payment_priceDetails)
            val paymentAdditionDetails = parentView.findViewById<TextView>(R.id.payment_category)
            // Tapping the prompt opens PaymentTypesActivity with the from_cart extra set to true.
            parentView.findViewById<ConstraintLayout>(R.id.ccl_payment).setOnClickListener {
                val intent = Intent(context, PaymentTypesActivity::class.java)
                intent.putExtra("from_cart", true)
                startActivity(intent)
            }
            val dto2 = ArrayList<OrderInfoDisplay>()
            // The value ">" appears as the row's right-hand text, and the label colour string is
            // parsed by Color.parseColor.
            fillSummaryRow(
                requireContext(), "#BF3A31", dto2,
                context?.getString(R.string.payment_select)!!, ">", "",
                "", "",
                paymentText, paymentPriceDetails, paymentAdditionDetails
            )

        } else {
            // The prompt row is hidden and the method card is filled; Glide loads the icon URL
            // into paymentTypeIcon with centerInside scaling.
            parentView.findViewById<View>(R.id.ccl_payment).visibility = View.GONE
            Glide
                .with(parentView)
                .load(paymentMethodIconUrl)
                .centerInside()
                .into(parentView.findViewById<ImageView>(R.id.paymentTypeIcon))
            val paymentType = parentView.findViewById<TextView>(R.id.paymentType)
            // popSpan closes the bold span after the title, so the newline and subtitle carry only
            // the light gray colour.
            paymentType.text = Truss()
                .pushSpan(StyleSpan(Typeface.BOLD))
                .append(paymentMethodTitle)
                .popSpan()
                .pushSpan(ForegroundColorSpan(Color.LTGRAY))
                .append('\n')
                .append(paymentMethodSubtitle)
                .build()
        }

        // This listener is attached in every branch, including the ones that hide ccl_payment_2.
        parentView.findViewById<ConstraintLayout>(R.id.ccl_payment_2).setOnClickListener {
            val intent = Intent(context, PaymentTypesActivity::class.java)
            intent.putExtra("from_cart", true)
            startActivity(intent)
        }

        // Runs after the payment branches, so an unavailable pickup hides the rows that any branch
        // left visible.
        if (!data.fullfillmentPickup.isAvailable) {
            parentView.findViewById<ConstraintLayout>(R.id.ccl_delivery_charge).visibility = View.GONE
            parentView.findViewById<ConstraintLayout>(R.id.ccl_total).visibility = View.GONE
            parentView.findViewById<TextView>(R.id.payment_method).visibility = View.GONE
            parentView.findViewById<View>(R.id.ccl_payment).visibility = View.GONE
            parentView.findViewById<View>(R.id.ccl_payment_2).visibility = View.GONE
        }

        // The pickup warning stays visible only when delivery is available.
        if (!data.fullfillmentDelivery.isAvailable) {
            parentView.findViewById<TextView>(R.id.pickup_warning).visibility = View.GONE
        }

        return parentView
    }

    /**
     * Writes a bold label, a value and an italic category into three TextViews. Empty colour
     * strings select the gray or grayMid resources, and a non-empty one must be a colour string
     * that Color.parseColor accepts. A non-empty infoDisplay adds an icon and a dialog on tap.
     */
    fun fillSummaryRow(
        context: Context, textDisplayHexColor: String,
        infoDisplay: List<OrderInfoDisplay>,
        textDisplay: String,
        valueDisplay: String,
        valueDisplayHexColor: String,
        categoryDisplay: String,
        categoryDisplayHexColor: String,
        text: TextView,
        priceDetails: TextView,
        category: TextView
    ) {
        // The colour and bold spans stay open, so anything appended later in the info branch
        // inherits them.
        val information = Truss()
            .pushSpan(ForegroundColorSpan(if (textDisplayHexColor.isEmpty()) ContextCompat.getColor(context, R.color.gray) else Color.parseColor(textDisplayHexColor)))
            .pushSpan(StyleSpan(Typeface.BOLD))
            .append(textDisplay)
        // Three spaces separate the label from the icon, and CustomImageSpan is drawn over the
        // placeholder text "image".
        if (infoDisplay.isNotEmpty()) {
            information
                .append("   ")
                .pushSpan(CustomImageSpan(context, R.drawable.ic_info_circle))
                .append("image")

            text.setOnClickListener {
                // The dialog receives the row's label and the same list that decided whether the
                // icon is shown.
                InfoDialog(context, textDisplay, infoDisplay).show()
            }
        }

        text.text = information.build()

        priceDetails.text = valueDisplay

        // A row with no category text hides the category view, but its italic text is still
        // assigned below.
        if (categoryDisplay.isEmpty())
            category.setGone()
        else
            category.setVisible()

        category.text = Truss()
            .pushSpan(StyleSpan(Typeface.ITALIC))
            .append(categoryDisplay)
            .build()

        if (valueDisplayHexColor.isEmpty())
            priceDetails.setTextColor(ContextCompat.getColor(context, R.color.grayMid))
        else
            priceDetails.setTextColor(Color.parseColor(valueDisplayHexColor))

        if (categoryDisplayHexColor.isEmpty())
            category.setTextColor(ContextCompat.getColor(context, R.color.grayMid))
        else
            category.setTextColor(Color.parseColor(categoryDisplayHexColor))
    }

    /**
     * Requests the delivery location on the io scheduler and handles the result on the main
     * thread. The handler builds the description from data, summary and cartViewModel and does not
     * read the emitted value.
     */
    private fun subscribe() {
        locationViewModel.getDeliveryLocation(summary.retailerAirportIataCode)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {

                if (!data.fullfillmentPickup.isAvailable) {
                    // TextUtils.isEmpty treats both null and "" as empty, so either case shows the
                    // fixed gray message.
                    val text = if (TextUtils.isEmpty(data.fullfillmentPickup.isNotAvailableReason)) {
                        HtmlCompat.fromHtml("<font color='#ABABAB'>Delivery is currently not available.</font>", HtmlCompat.FROM_HTML_MODE_COMPACT)
                    } else {
                        HtmlCompat.fromHtml("<font color='#ABABAB'>" + data.fullfillmentPickup.isNotAvailableReason + "</font>", HtmlCompat.FROM_HTML_MODE_COMPACT)
                    }
                    parentView.findViewById<TextView>(R.id.description).text = text
                } else {
                    // currentRetailer and its location are read with safe calls, so if either is
                    // null the string template inserts the text null.
                    val currentRetailer = cartViewModel.currentRetailer
                    val text = HtmlCompat.fromHtml(
                        "<font color='#1269d0'>The order will be ready for you to pickup <br />from ${summary.retailerName} located at ${currentRetailer?.location?.locationDisplayName}</font> <br /> <font color='#ABABAB'> please go straight to the pickup area <br /> instead of waiting line </font>",
                        HtmlCompat.FROM_HTML_MODE_COMPACT
                    )
                    parentView.findViewById<TextView>(R.id.description).text = text
                }
            }.addTo(disposables)
    }

    /**
     * Disposing through clear() stops any pending emission from writing into a paused fragment's
     * views.
     */
    private fun unsubscribe() = disposables.clear()

    override fun onResume() {
        super.onResume()
        // Paired with onPause, so each visible period holds at most one subscription.
        subscribe()
    }

    override fun onPause() {
        super.onPause()
        unsubscribe()
    }

    companion object {
        /**
         * Packs every value under the keys that onCreate reads; the retailerDisplayLocation string
         * is stored, but this class only reads it into a field.
         */
        fun newInstance(
            data: FulfillmentData,
            summery: InternalOrderSummary,
            retailerDisplayLocation: String,
            hasNoPaymentCard: Boolean,
            paymentMethodTitle: String,
            paymentMethodSubtitle: String,
            paymentMethodIconUrl: String,
        ): FulFillmentPickCheckOut {
            val fragment = FulFillmentPickCheckOut()
            val args = Bundle()
            args.putParcelable("data", data)
            args.putParcelable("summery", summery)
            args.putString("retailerDisplayLocation", retailerDisplayLocation)
            args.putBoolean("hasNoPaymentCard", hasNoPaymentCard)
            args.putString("paymentMethodTitle", paymentMethodTitle)
            args.putString("paymentMethodSubtitle", paymentMethodSubtitle)
            args.putString("paymentMethodIconUrl", paymentMethodIconUrl)
            fragment.arguments = args
            return fragment
        }
    }
}
