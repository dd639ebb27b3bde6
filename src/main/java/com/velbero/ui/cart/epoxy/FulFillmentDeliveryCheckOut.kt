/*
 * Builds the delivery part of a checkout screen as a fragment. onCreate reads fulfillment, summary
 * and payment values from the arguments, and onCreateView then fills a fixed layout with
 * availability, location, charge, tip, total, instructions and payment rows. Most label and value
 * rows go through fillSummaryRow, which applies shared colour and style defaults. Picking the
 * location, choosing or entering a tip, and typing instructions are sent out as local broadcasts
 * with action "Click", while the payment rows start PaymentTypesActivity. The fragment must be
 * created through newInstance, because onCreate force-unwraps every argument it stores.
 */
package com.velbero.ui.cart.epoxy

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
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
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.velbero.R
import com.velbero.SherpaApp
import com.velbero.data.FulfillmentData
import com.velbero.data.InternalOrderSummary
import com.velbero.data.OrderInfoDisplay
import com.velbero.data.TipData
import com.velbero.di.Dependencies
import com.velbero.extensions.SpacesItemDecoration
import com.velbero.extensions.setGone
import com.velbero.extensions.setVisible
import com.velbero.ui.cart.adapter.TipsAdapter
import com.velbero.ui.cart.dialogs.CustomTipDialog
import com.velbero.ui.cart.dialogs.InfoDialog
import com.velbero.ui.payment.activities.PaymentTypesActivity
import com.velbero.utilities.CustomImageSpan
import com.velbero.utilities.Truss
import com.velbero.viewmodels.CheckOutViewModel
import com.bumptech.glide.Glide
import com.google.android.material.textfield.TextInputEditText

import timber.log.Timber

class FulFillmentDeliveryCheckOut : Fragment() {

    /**
     * Set in onCreate from the "data" argument; onCreateView reads it throughout, so it must not
     * be touched before onCreate.
     */
    lateinit var data: FulfillmentData
    /**
     * Stored from the "summery" argument but not read anywhere else in this class.
     */
    lateinit var summery: InternalOrderSummary
    /**
     * Shown as the value of the "deliver at" row, with a suffix character appended.
     */
    lateinit var retailerDisplayLocation: String
    lateinit var paymentMethodTitle: String
    lateinit var paymentMethodSubtitle: String
    /**
     * Loaded with Glide into the payment icon, but only when a payment card exists and delivery
     * doesn't allow paying without a card.
     */
    lateinit var paymentMethodIconUrl: String

    /**
     * The inflated root view; every findViewById in onCreateView goes through it, so it is
     * assigned before anything else there.
     */
    lateinit var parentView: View;
    /**
     * Stays null unless the tip list is built, and the later tip preselection checks for null
     * before using it.
     */
    var tipsPossibleAdapter: TipsAdapter? = null
    /**
     * When true and a card is required, a "select payment" row is shown instead of the stored
     * payment method.
     */
    var hasNoPaymentCard = false

    /**
     * Obtained when the fragment is constructed. The delivery instructions field is prefilled from
     * its stored comments and writes back to it on every edit.
     */
    private val checkOutViewModel: CheckOutViewModel = Dependencies.get().obtain(CheckOutViewModel::class)

    companion object {
        fun newInstance(
            data: FulfillmentData,
            summery: InternalOrderSummary,
            retailerDisplayLocation: String,
            hasNoPaymentCard: Boolean,
            paymentMethodTitle: String,
            paymentMethodSubtitle: String,
            paymentMethodIconUrl: String,
        ) =
            FulFillmentDeliveryCheckOut().apply {
                // The keys written here must match the ones read in onCreate. Each value must be
                // non-null when read back, or the !! there throws.
                arguments = Bundle().apply {
                    putParcelable("data", data)
                    putParcelable("summery", summery)
                    putString("retailerDisplayLocation", retailerDisplayLocation)
                    putBoolean("hasNoPaymentCard", hasNoPaymentCard)
                    putString("paymentMethodTitle", paymentMethodTitle)
                    putString("paymentMethodSubtitle", paymentMethodSubtitle)
                    putString("paymentMethodIconUrl", paymentMethodIconUrl)
                }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Throws if arguments are missing or lack this key, so a fragment restored without its
        // arguments cannot be created.
        data = arguments?.getParcelable<FulfillmentData>("data")!!
        summery = arguments?.getParcelable<InternalOrderSummary>("summery")!!
        retailerDisplayLocation = arguments?.getString("retailerDisplayLocation")!!
        // getBoolean gives false for a missing key, so this !! only throws when arguments itself
        // is null.
        hasNoPaymentCard = arguments?.getBoolean("hasNoPaymentCard")!!
        paymentMethodTitle = arguments?.getString("paymentMethodTitle")!!
        paymentMethodSubtitle = arguments?.getString("paymentMethodSubtitle")!!
        paymentMethodIconUrl = arguments?.getString("paymentMethodIconUrl")!!
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        parentView = inflater.inflate(
            R.layout.view_checkout_delivery_fulfillment,
            container,
            false
        )

        // Holds availability, fees, tips, totals and payment flags; almost every branch below
        // reads from this one object.
        val fullfillmentDelivery = data.fullfillmentDelivery

        val timeView = parentView.findViewById<TextView>(R.id.time)
        // The estimate text is still set below even when the view is hidden, so it is ready if
        // visibility changes.
        if (fullfillmentDelivery.isAvailable) {
            timeView.setVisible()
        } else {
            timeView.setGone()
        }
        timeView.text = fullfillmentDelivery.fullfillmentTimeRangeEstimateDisplay
            .toString()

        // Picks the description text. An available delivery gets a fixed grey message. Otherwise
        // the server's reason is shown if it is non-empty, and the remaining cases fall back to a
        // fixed "not available" text.
        val deliveryMessage = if (fullfillmentDelivery.isAvailable) {
            HtmlCompat.fromHtml(
                "<font color='#ABABAB'> We will deliver your order <br/> at the selected location. </font>",
                HtmlCompat.FROM_HTML_MODE_COMPACT
            )
        } else {
            if (!TextUtils.isEmpty(data.fullfillmentDelivery.isNotAvailableReason)) {
                HtmlCompat.fromHtml(
                        "<font color='#ab6747'>" +data.fullfillmentDelivery.isNotAvailableReason + "</font>",
                        HtmlCompat.FROM_HTML_MODE_COMPACT
                )
            } else {
                if (data.fullfillmentDelivery.isAvailableAtDeliveryLocation) {
                    HtmlCompat.fromHtml(
                            "<font color='#ab6747'>" +data.fullfillmentDelivery.isNotAvailableReason + "</font>",
                            HtmlCompat.FROM_HTML_MODE_COMPACT
                    )
                } else {
                    HtmlCompat.fromHtml(
                            "<font color='#ab6747'>" +  "Delivery is currently not available." + "</font>",
                            HtmlCompat.FROM_HTML_MODE_COMPACT
                    )
                }

            }


        }
        parentView.findViewById<TextView>(R.id.description)
            .setText(deliveryMessage)

        val deliverAtText = parentView.findViewById<TextView>(R.id.deliver_at_text)
        val deliverAtPriceDetails = parentView.findViewById<TextView>(R.id.deliver_at_priceDetails)
        val deliverAtCategory = parentView.findViewById<TextView>(R.id.deliver_at_category)

        // Tapping the location value broadcasts type "GateSelect". The fragment only announces the
        // tap and does not change the location itself.
        deliverAtPriceDetails.setOnClickListener {
            val intent = Intent("Click")
            intent.putExtra("type", "GateSelect")
            LocalBroadcastManager.getInstance(requireContext())
                .sendBroadcast(intent)
        }
        // Empty colour strings make fillSummaryRow fall back to its grey defaults. The value
        // colour is given explicitly so the location reads as a tappable link.
        fillSummaryRow(
            requireContext(),
            "",
            ArrayList(),
            getContext()?.getString(R.string.deliver_at_text)!!,
            retailerDisplayLocation + " \u25BC",
            "#00B3E3",
            "",
            "",
            deliverAtText,
            deliverAtPriceDetails,
            deliverAtCategory
        )

        val chargeText = parentView.findViewById<TextView>(R.id.deliver_charge_text)
        val chargeCategory = parentView.findViewById<TextView>(R.id.deliver_charge_category)
        val chargePriceDetails = parentView.findViewById<TextView>(R.id.deliver_charge_priceDetails)
        fillSummaryRow(
            requireContext(),
            "",
            ArrayList(),
            getContext()?.getString(R.string.delivery_charge)!!,
            data.fullfillmentDelivery.fullfillmentFeeDisplay,
            "",
            "",
            "",
            chargeText,
            chargePriceDetails,
            chargeCategory
        )

        // The tipping summary row is filled only when a tip percentage string is present.
        // Otherwise the layout keeps whatever it defines for that row.
        if (!TextUtils.isEmpty(data.fullfillmentDelivery.TipsPCT)) {
            val tippingText = parentView.findViewById<TextView>(R.id.tipping_text)
            val tippingPriceDetails = parentView.findViewById<TextView>(R.id.tipping_priceDetails)
            val tippingCategory = parentView.findViewById<TextView>(R.id.tipping_category)
            // getView() is still null while onCreateView runs, so this sets no label. The label
            // comes from fillSummaryRow() below.
            tippingText.setText(view?.context?.getString(R.string.total))
            tippingPriceDetails.setText(data.fullfillmentDelivery.TipsDisplay)
            fillSummaryRow(
                    requireContext(),
                    "#000000",
                    ArrayList(),
                    getContext()?.getString(R.string.tipping)!!,
                    data.fullfillmentDelivery.TipsDisplay!!,
                    "#000000",
                    data.fullfillmentDelivery.disclaimerText,
                    "",
                    tippingText,
                    tippingPriceDetails,
                    tippingCategory
            )
        }


        //Tips
        if (data.tipsValues?.possibleValues?.tipsData != null
            && !TextUtils.isEmpty(data.fullfillmentDelivery.totalDisplay.replace("$", ""))
        ) {
            // ArrayList copies the list but holds the same element objects, so selection flags
            // changed on the server list later also show up here.
            val tipsData = data.tipsValues?.possibleValues?.tipsData?.let { ArrayList(it) }
            // This appends the custom values into a copy of the possibleValues list, so each bind
            // of the same data shows them once. From here on, tipPosition indexes the combined
            // list (the adapter's items), and last() below is the last custom entry. This also
            // requires customValues to be present whenever possibleValues is, or the !! throws.
            tipsData?.addAll(data.tipsValues?.customValues?.tipsData!!)

            // The adapter gets the total with "$" removed. For example, "$12.50" is passed as
            // "12.50".
            tipsPossibleAdapter = TipsAdapter(
                context = requireContext(),
                items = tipsData!!,
                totalDisplay = data.fullfillmentDelivery.totalDisplay.replace("$", ""),
                tipsSelectCallBack = object : TipsAdapter.TipsSelectCallBack {
                    // Runs when a tip cell is tapped. It first makes the tapped entry the only
                    // selected one, then either opens a dialog for a fixed amount or broadcasts a
                    // percentage straight away.
                    override fun tipClicked(tipData: TipData, tipPosition: Int) {
                        // Make all tips unselected
                        for (tip in tipsData) {
                            tip.isSelected = false
                        }

                        //Select the intended one
                        tipsData[tipPosition].isSelected = true

                        tipsPossibleAdapter?.notifyDataSetChanged()

                        // One intent is built per tap. For fixed amounts it is sent only after the
                        // dialog reports a value, so cancelling sends nothing.
                        var intent = Intent("Click")
                        intent.putExtra("type", "ApplyTip")
                        if (tipData.type == "fixed_value") {
                            val tipsDialog = CustomTipDialog(tipData)

                            // A newly built dialog is not yet added, so the input callback is
                            // attached before show.
                            if (!tipsDialog.isAdded) {
                                tipsDialog.tipsInputCallBack = object :
                                    CustomTipDialog.TipsInputCallBack {
                                    override fun onTipInputFinished(value: Float) {

                                        // Both the stored value and the shown text are replaced.
                                        // For example, an input of 5.0 gives value "5.0" and
                                        // display "$5.0".
                                        tipsData[tipPosition].value =
                                            value.toString()
                                        tipsData[tipPosition].display =
                                            "$$value"

                                        tipsPossibleAdapter?.notifyDataSetChanged()

                                        // The tip string is scaled to hundredths before sending,
                                        // so "5.0" becomes "500.0". Percentage tips below are sent
                                        // unscaled.
                                        val tipValue = (tipData.value.toFloat() * 100).toString()

                                        Timber.d(TipsAdapter::class.java.simpleName, "Tip Value $tipValue")

                                        intent.putExtra("applyTipAs", "fixed_value")
                                        intent.putExtra("applyTipValue", tipValue)

                                        Timber.d(TipsAdapter::class.java.simpleName, "Broad Cast Value 2 ${SherpaApp.getInstance()?.baseContext == null}")
                                        Timber.d(TipsAdapter::class.java.simpleName, "Broad Cast Value 3 ${SherpaApp.getInstance()?.applicationContext == null}")

                                        LocalBroadcastManager.getInstance(requireContext())
                                            .sendBroadcast(intent)
                                    }

                                    // Cancelling leaves the entry selected but sends no broadcast.
                                    override fun onCancel() {
                                    }

                                }
                            }

                            tipsDialog.show(parentFragmentManager, "")
                            tipsDialog.setCancelable(false)
                        } else if (tipData.type == "percentage") {
                            intent.putExtra("applyTipAs", "percentage")
                            // The percentage is passed as the entry's raw value string.
                            intent.putExtra("applyTipValue", tipData.value)

                            LocalBroadcastManager.getInstance(requireContext())
                                .sendBroadcast(intent)
                        }
                    }

                })

            var tipRecView = parentView.findViewById<RecyclerView>(R.id.tip_container)
            tipRecView.adapter = tipsPossibleAdapter

            // Tips are laid out in a five-column grid, with the spacing decoration below adding
            // the gap between cells.
            var layoutManager = GridLayoutManager(context, 5)
            tipRecView.layoutManager = layoutManager

            val spacing =
                resources.getDimensionPixelSize(R.dimen.grid_spacing)

            tipRecView.addItemDecoration(SpacesItemDecoration(spacing))
        }

        // Restores which tip is shown as selected, using how the order currently applies its tip.
        // This runs only after the adapter exists.
        val tipsAppliedAs = data.fullfillmentDelivery.TipsAppliedAs
        if (tipsAppliedAs == "percentage" && tipsPossibleAdapter != null) {
            if (data.tipsValues?.possibleValues?.tipsData != null) {
                for (activitiesInfo in data.tipsValues?.possibleValues!!.tipsData) {
                    // Matching is exact string equality between an entry's display text and
                    // TipsPCT.
                    if (activitiesInfo.display == data.fullfillmentDelivery.TipsPCT!!) {
                        activitiesInfo.isSelected = true
                    }
                }
            }
            // Needed because the flags were set on shared objects outside the adapter's own update
            // path.
            tipsPossibleAdapter!!.notifyDataSetChanged()
        } else if (data.fullfillmentDelivery.TipsAppliedAs == "fixed_value" && tipsPossibleAdapter != null) {
            // A fixed tip is shown on the last entry of the combined list, marked default and
            // selected. Its label becomes the server's TipsDisplay, so the entered amount appears
            // in the cell. This throws if the list is empty or TipsDisplay is null.
            tipsPossibleAdapter!!.items.last().isDefault = true
            tipsPossibleAdapter!!.items.last().isSelected = true
            tipsPossibleAdapter!!.items.last().display =
                data.fullfillmentDelivery.TipsDisplay!!

            Timber.d(TipsAdapter::class.java.simpleName, "SELECTED A ${data.tipsValues?.customValues?.tipsData?.first()?.type}")
            tipsPossibleAdapter!!.notifyDataSetChanged()
        }

        // The total row shows totalDisplay as the value, with the disclaimer as an italic category
        // line that is hidden when empty.
        val totalText = parentView.findViewById<TextView>(R.id.total_text)
        val totalPriceDetails = parentView.findViewById<TextView>(R.id.total_priceDetails)
        val totalCategory = parentView.findViewById<TextView>(R.id.total_category)
        totalText.setText(view?.context?.getString(R.string.total))
        totalPriceDetails.setText(data.fullfillmentDelivery.totalDisplay)

        if (data.fullfillmentDelivery.disclaimerText.isEmpty())
            totalCategory.setGone()
        else totalCategory.setVisible()

        // The disclaimer is italicised here, but fillSummaryRow() below rebuilds the same category text
        // with the same style and visibility.
        totalCategory.setText(
            Truss()
                .pushSpan(StyleSpan(Typeface.ITALIC))
                .append(data.fullfillmentDelivery.disclaimerText)
                .build()
        )
        // Label and value use explicit colours here rather than the grey defaults.
        fillSummaryRow(
            requireContext(),
            "#000000",
            ArrayList(),
            getContext()?.getString(R.string.total)!!,
            data.fullfillmentDelivery.totalDisplay,
            "#000000",
            data.fullfillmentDelivery.disclaimerText,
            "",
            totalText,
            totalPriceDetails,
            totalCategory
        )


        // The saved comments are set before the TextWatcher below is added, so prefilling the
        // field neither writes back nor broadcasts.
        val description = parentView.findViewById<TextInputEditText>(R.id.delivery_instructions)
        if(!TextUtils.isEmpty(checkOutViewModel.getDeliveryComments())) {
            description.setText(checkOutViewModel.getDeliveryComments())
        }
        val labelText = parentView.findViewById<TextView>(R.id.label)
        // Throws if the server leaves this flag null. When true, the label turns red and the field
        // gets a red border.
        val requiresDeliveryInstructions = data.fullfillmentDelivery.requiresDeliveryInstructions!!
        if (requiresDeliveryInstructions) {
            labelText.setTextColor(
                ContextCompat.getColor(
                    parentView.context,
                    R.color.red
                )
            );
            parentView.findViewById<TextInputEditText>(R.id.delivery_instructions)
                .setBackground(
                    ContextCompat.getDrawable(
                        parentView.context,
                        R.drawable.edit_text_boundry_red
                    ));

        } else {
            parentView.findViewById<TextInputEditText>(R.id.delivery_instructions)
                .setBackground(
                    ContextCompat.getDrawable(
                        parentView.context,
                        R.drawable.edit_text_boundry_white
                    ));

        }

        // Only afterTextChanged does work; the other two callbacks are empty.
        description.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Each edit stores the full text in the view model and broadcasts it under extra
            // "onTextChanged", without a "type" extra. This requires the fragment to be attached
            // while the text changes.
            override fun afterTextChanged(s: Editable?) {
                var intent = Intent("Click")
                intent.putExtra("onTextChanged", s.toString())

                checkOutViewModel.setDeliveryComments(s.toString())
                LocalBroadcastManager.getInstance(context!!)
                    .sendBroadcast(intent)
            }
        })

        // Three cases: paying without a card hides all payment views, no card shows a "select
        // payment" row, and otherwise the stored method is shown. Both payment rows open
        // PaymentTypesActivity with "from_cart" set.
        if (fullfillmentDelivery.allowWithoutCreditCard) {

            parentView.findViewById<TextView>(R.id.payment_method).visibility = View.GONE
            parentView.findViewById<ConstraintLayout>(R.id.ccl_payment).visibility = View.GONE
            parentView.findViewById<ConstraintLayout>(R.id.ccl_payment_2).visibility = View.GONE
        } else {
            if (hasNoPaymentCard) {
                parentView.findViewById<View>(R.id.ccl_payment).visibility = View.VISIBLE

                val paymentText = parentView.findViewById<TextView>(R.id.payment_text)
                val paymentPriceDetails = parentView.findViewById<TextView>(R.id.payment_priceDetails)
                val paymentCategory = parentView.findViewById<TextView>(R.id.payment_category)
                parentView.findViewById<ConstraintLayout>(R.id.ccl_payment)
                    .setOnClickListener {
                        val intent = Intent(getContext(), PaymentTypesActivity::class.java)
                        intent.putExtra("from_cart", true)
                        startActivity(intent)
                    }

                // The label uses an explicit colour and the value is a ">" marker, so the row
                // reads as a prompt to pick a payment method.
                fillSummaryRow(
                    requireContext(),
                    "#BF3A31",
                    ArrayList(),
                    getContext()?.getString(R.string.payment_select)!!,
                    ">",
                    "",
                    "",
                    "",
                    paymentText,
                    paymentPriceDetails,
                    paymentCategory
                )


            } else {

                parentView.findViewById<View>(R.id.ccl_payment).visibility = View.GONE
                // The request is tied to parentView, so the image load follows that view's
                // lifecycle.
                Glide.with(parentView)
                    .load(paymentMethodIconUrl)
                    .centerInside()
                    .into(parentView.findViewById<ImageView>(R.id.paymentTypeIcon))


                // The title is bold. Popping the bold span before pushing the grey one keeps the
                // subtitle, on its own line, grey and not bold.
                parentView.findViewById<TextView>(R.id.paymentType)
                    .setText(
                        Truss()
                            .pushSpan(StyleSpan(Typeface.BOLD))
                            .append(paymentMethodTitle)
                            .popSpan()
                            .pushSpan(ForegroundColorSpan(Color.LTGRAY))
                            .append('\n')
                            .append(paymentMethodSubtitle)
                            .build()
                    )

                parentView.findViewById<ConstraintLayout>(R.id.ccl_payment_2)
                    .setOnClickListener {
                        val intent = Intent(getContext(), PaymentTypesActivity::class.java)
                        intent.putExtra("from_cart", true)
                        startActivity(intent)
                    }
            }
        }

        // Hide the delivery details when delivery isn't available
        if (!data.fullfillmentDelivery.isAvailable) {
            // Runs last, so it overrides every visibility set earlier. When delivery is
            // unavailable, only the time, description and anything outside these groups stay as
            // set.
            parentView.findViewById<ConstraintLayout>(R.id.ccl_gate).visibility = View.GONE
            parentView.findViewById<ConstraintLayout>(R.id.ccl_delivery_charge).visibility = View.GONE
            parentView.findViewById<ConstraintLayout>(R.id.ccl_instructions).visibility = View.GONE
            parentView.findViewById<ConstraintLayout>(R.id.ccl_total).visibility = View.GONE
            parentView.findViewById<View>(R.id.spLong).visibility = View.GONE
            parentView.findViewById<View>(R.id.addTip).visibility = View.GONE
            parentView.findViewById<View>(R.id.spLong3).visibility = View.GONE
            parentView.findViewById<View>(R.id.tip_container).visibility = View.GONE
            parentView.findViewById<View>(R.id.ccl_tipping).visibility = View.GONE
            parentView.findViewById<View>(R.id.payment_method).visibility = View.GONE
            parentView.findViewById<View>(R.id.ccl_payment).visibility = View.GONE
            parentView.findViewById<View>(R.id.ccl_payment_2).visibility = View.GONE
        }

        // Nothing is restored from savedInstanceState; each call rebuilds the view from the stored
        // arguments and the view model.
        return parentView
    }


    /**
     * Fills one label, value and category row. The label is bold, coloured by textDisplayHexColor
     * or R.color.gray when empty, and gets an info icon plus a tap-to-open InfoDialog only when
     * infoDisplay has entries. The value and category default to R.color.grayMid. The category is
     * italic and hidden when empty. A non-empty colour string that Color.parseColor cannot read
     * throws IllegalArgumentException. Every call in this class passes an empty infoDisplay.
     */
    fun fillSummaryRow(
        context: Context,
        textDisplayHexColor: String,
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

        val truss =
            Truss()
                .pushSpan(
                    ForegroundColorSpan(
                        if (textDisplayHexColor.isEmpty()) ContextCompat.getColor(
                            context,
                            R.color.gray
                        ) else
                            Color.parseColor(textDisplayHexColor)
                    )
                )
                .pushSpan(StyleSpan(Typeface.BOLD))
                .append(textDisplay)

        // The click listener is only set in this branch, so rows without info get no new listener
        // from here.
        if (infoDisplay.isNotEmpty()) {
            truss
                .append("   ")
                .pushSpan(
                    CustomImageSpan(
                        context,
                        R.drawable.ic_info_circle
                    )
                )
                .append("image")

            text.setOnClickListener {
                InfoDialog(
                    context,
                    textDisplay,
                    infoDisplay
                )
                    .show()
            }
        }
        text.setText(truss.build())
        priceDetails.setText(valueDisplay)

        // Visibility is set from the text every time, so a row shown earlier is hidden again when
        // its category becomes empty.
        if (categoryDisplay.isEmpty())
            category.setGone()
        else category.setVisible()

        category.setText(
            Truss()
                .pushSpan(StyleSpan(Typeface.ITALIC))
                .append(categoryDisplay)
                .build()
        )

        priceDetails.setTextColor(
            if (valueDisplayHexColor.isEmpty()) ContextCompat.getColor(
                context,
                R.color.grayMid
            ) else
                Color.parseColor(valueDisplayHexColor)
        )

        category.setTextColor(
            if (categoryDisplayHexColor.isEmpty()) ContextCompat.getColor(
                context,
                R.color.grayMid
            ) else
                Color.parseColor(categoryDisplayHexColor)
        )
    }
}
