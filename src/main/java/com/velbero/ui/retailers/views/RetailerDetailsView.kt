/*
 * Shows a retailer's details screen: a toolbar title, an expandable menu list, today's
 * opening-hours status, an offers line, a closed banner and a cart bar. The view inflates its
 * layout in onFinishInflate and wires the adapter and click listeners. bindViewModel then
 * subscribes to the retailer-details and cart view models and asks for details of the retailer
 * passed in the hosting Activity's intent. Each detail update feeds the adapter, the restrictions
 * notice, the header and the info lines, while the error and loading streams switch between the
 * list, the spinner and the error/refresh controls. All subscriptions sit in one
 * CompositeDisposable that unbindViewModel disposes.
 */
package com.velbero.ui.retailers.views

import android.app.Activity
import android.content.Context
import android.graphics.PorterDuff
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.ExpandableListView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat

import com.velbero.R
import com.velbero.data.Airport
import com.velbero.data.Retailer
import com.velbero.data.RetailerMenu
import com.velbero.data.RetailerMenuItem
import com.velbero.data.RetailerPing
import com.velbero.di.Dependencies
import com.velbero.extensions.addTo
import com.velbero.extensions.LocalDateTimeFormatter
import com.velbero.extensions.setGone
import com.velbero.extensions.setVisible
import com.velbero.extensions.workingHoursFormatter
import com.velbero.ui.common.views.ReactiveView
import com.velbero.ui.common.widgets.SherpaButton
import com.velbero.ui.retailers.activities.RetailerDetailsActivity
import com.velbero.ui.retailers.adapters.RetailerDetailsAdapter
import com.velbero.utilities.Errors
import com.velbero.viewmodels.CartViewModel
import com.velbero.viewmodels.RetailerDetailsViewModel
import com.bumptech.glide.Glide
import com.squareup.phrase.Phrase

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalDateTime
import org.threeten.bp.LocalTime
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.temporal.ChronoUnit

import timber.log.Timber

/**
 * Custom layout that implements ReactiveView, so its owner must call bindViewModel to start the
 * streams and unbindViewModel to stop them.
 */
class RetailerDetailsView : RelativeLayout, ReactiveView {
    private val retailerDetailsViewModel = Dependencies.get().obtain(RetailerDetailsViewModel::class)
    private val cartViewModel = Dependencies.get().obtain(CartViewModel::class)
    /**
     * Assigned in setUpView, so any stream that uses it must start after inflation.
     */
    private lateinit var adapter: RetailerDetailsAdapter
    /**
     * Recreated on every bind, because a disposed CompositeDisposable also disposes anything added
     * to it later.
     */
    private var compositeDisposable: CompositeDisposable? = null

    /**
     * The three constructors let the view be built from code or from XML with attributes and a
     * style.
     */
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * setUpView runs only from here, so the view must be inflated from XML for the adapter and
     * listeners to exist.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        // Attaches the screen's child layout to this view, so findViewById below resolves its ids.
        View.inflate(context, R.layout.view_retailer_details, this)
        setUpView()
    }

    /**
     * Binds the toolbar's up arrow, the list adapter, menu taps, the cart bar and the refresh
     * button to the view models.
     */
    private fun setUpView() {
        findViewById<Toolbar>(R.id.toolbar)
            .setNavigationOnClickListener {
                retailerDetailsViewModel.onUpNavigationClicked()
            }
        var context = context

        // The same adapter instance receives every later detail update in bindViewModel.
        adapter = RetailerDetailsAdapter(context)
        findViewById<ExpandableListView>(R.id.retailerDetailsListView).setGroupIndicator(
            ContextCompat.getDrawable(
                context,
                R.drawable.settings_selector
            )
        )
        findViewById<ExpandableListView>(R.id.retailerDetailsListView).setAdapter(adapter)

        // Menu taps reported by the adapter go to the view model together with the retailer id.
        adapter.setOnMenuItemClickListener(object : MenuItemClickListener {
            override fun onMenuItemClicked(menuItem: RetailerMenuItem, retailerId: String) {
                retailerDetailsViewModel.onMenuItemClicked(menuItem, retailerId)
            }
        })
        findViewById<LinearLayout>(R.id.cartDetails).setOnClickListener {
            cartViewModel.onCartClicked()
        }
        // Retry path: hides the spinner, the error text and the button itself, then asks for the
        // same retailer again. The list comes back once the error or loading stream reports false.
        findViewById<SherpaButton>(R.id.refresh).setOnClickListener {
            findViewById<View>(R.id.retailerDetailsLoadingView).visibility = View.GONE
            findViewById<TextView>(R.id.error_connect).visibility = View.GONE
            findViewById<SherpaButton>(R.id.refresh).visibility = View.GONE
            // The context must be an Activity whose intent holds EXTRA_RETAILER. The cast fails
            // otherwise, and the !! throws if the extra is absent.
            val retailer =
                (context as Activity).intent.getParcelableExtra<Retailer>(RetailerDetailsActivity.EXTRA_RETAILER)!!
            updateRetailerInfo(retailer)
        }
    }

    /**
     * Subscribes to five streams, all delivering on the main thread because each handler touches
     * views, and collects every subscription for unbindViewModel.
     */
    override fun bindViewModel() {
        compositeDisposable = CompositeDisposable()
        retailerDetailsViewModel.retailerDetailsErrorLoadingSubject()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // true means loading failed: only the error text and refresh button stay visible,
                // and the list, spinner, frame and indication are hidden.
                if (it) {
                    findViewById<TextView>(R.id.error_connect).visibility = View.VISIBLE
                    findViewById<SherpaButton>(R.id.refresh).visibility = View.VISIBLE

                    findViewById<ExpandableListView>(R.id.retailerDetailsListView).visibility = View.GONE
                    findViewById<View>(R.id.retailerDetailsLoadingView).visibility = View.GONE
                    findViewById<FrameLayout>(R.id.frame).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.indication).visibility = View.GONE
                } else {
                    findViewById<TextView>(R.id.error_connect).visibility = View.GONE
                    findViewById<SherpaButton>(R.id.refresh).visibility = View.GONE
                    findViewById<ExpandableListView>(R.id.retailerDetailsListView).visibility = View.VISIBLE
                    findViewById<View>(R.id.retailerDetailsLoadingView).visibility = View.GONE
                }
            },
                {
                    Timber.e(it, "Failed to cart item count.")
                })
            .addTo(compositeDisposable!!)
        retailerDetailsViewModel.subscribeForMessages()
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Each message is shown through the shared error helper, with this view as the
                // anchor.
                Errors.showGenericError(this, it)
            }, {
                Timber.e(it, "Failed to update message to user.")
            })
            .addTo(compositeDisposable!!)
        retailerDetailsViewModel.subscribeForRetailerDetailsLoading()
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                updateListLoadingIndicator(it)
            }, {
                Timber.e(it, "Failed to update loading indicator.")
            })
            .addTo(compositeDisposable!!)
        retailerDetailsViewModel.subscribeForRetailerDetailsUpdates()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                adapter.updateRetailerDetails(it)
                updateRetailerMenu(it.retailerMenu)
                headerViewHolder(it.retailerInfo, it.retailerPing)
                infoView(it.retailerInfo, it.airport)
            }, {
                Timber.e(it, "Failed to update retailer details.")
            })
            .addTo(compositeDisposable!!)
        cartViewModel.subscribeForCartItemCountUpdates()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                updateFab(it)

            }, {
                Timber.e(it, "Failed to cart item count.")
            })
            .addTo(compositeDisposable!!)
        var context = context
        // Requested only after every subscription above is in place, so the results of this
        // request reach the observers. The same Activity and extra precondition as the refresh
        // button applies.
        val retailer =
            (context as Activity).intent.getParcelableExtra<Retailer>(RetailerDetailsActivity.EXTRA_RETAILER)!!
        updateRetailerInfo(retailer)
    }

    /**
     * Sets the cart bar text by count: 0 or less hides the bar, 1 uses the single-item string, and
     * 2 or more fills the count into the plural pattern, for example 3 gives the pattern with
     * item_count = 3.
     */
    private fun updateFab(itemCount: Int) {
        if (itemCount > 0) {
            findViewById<LinearLayout>(R.id.cartDetails).setVisible()
            if (itemCount == 1) {
                findViewById<TextView>(R.id.cartHint).setText(context.getString(R.string.cart_hint_single_item))
            } else {
                // Phrase requires the resource to contain an item_count key; a missing key makes
                // put throw.
                findViewById<TextView>(R.id.cartHint).text = Phrase.from(context.getString(R.string.cart_hint_multiple_items))
                    .put("item_count", itemCount)
                    .format()
                    .toString()
            }
        } else {
            findViewById<LinearLayout>(R.id.cartDetails).setGone()
        }
    }

    override fun unbindViewModel() {
        // Safe-call because bindViewModel may not have run yet.
        compositeDisposable?.dispose()
    }


    /**
     * Builds the two-line toolbar title and then asks the view model to load this retailer's
     * details.
     */
    private fun updateRetailerInfo(retailer: Retailer) {
        // The resource pattern must use exactly the keys retailer_name, retailer_airport and
        // retailer_gate, or Phrase throws.
        val retailerName = Phrase.from(context.getString(R.string.retailer_details_title))
            .put("retailer_name", retailer.retailerName)
            .put("retailer_airport", retailer.airportIataCode)
            .put("retailer_gate", retailer.location.locationDisplayName)
            .format()

        val spannableText = SpannableString(retailerName)
        val sizeSpan = RelativeSizeSpan(0.8f) // smaller
        // Shrinks everything from the line break to the end to 80 % size. The formatted title must
        // contain a line break, because indexOf would return -1 and setSpan rejects a negative
        // start.
        spannableText.setSpan(
            sizeSpan,
            retailerName.indexOf("\n"),
            retailerName.length,
            0
        )
        findViewById<TextView>(R.id.toolbarTitle).text=spannableText
        retailerDetailsViewModel.updateRetailerDetails(retailer)
    }

    /**
     * While loading, the spinner, frame and indication are shown and the list is hidden. When
     * loading ends, only the spinner and list are swapped back.
     */
    private fun updateListLoadingIndicator(isLoading: Boolean) {
        if (isLoading) {
            findViewById<View>(R.id.retailerDetailsLoadingView).visibility = View.VISIBLE
            findViewById<ExpandableListView>(R.id.retailerDetailsListView).visibility = View.GONE
            findViewById<FrameLayout>(R.id.frame).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.indication).visibility = View.VISIBLE
        } else {
            findViewById<View>(R.id.retailerDetailsLoadingView).visibility = View.GONE
            findViewById<ExpandableListView>(R.id.retailerDetailsListView).visibility = View.VISIBLE
        }
    }


    /**
     * Fills the info area: today's hours first, then the offers line.
     */
    private fun infoView(retailerInfo: Retailer, airport: Airport) {
        setUpWorkingHours(retailerInfo, airport)
        setUpOffers(retailerInfo)
    }

    private fun updateRetailerMenu(retailerMenu: RetailerMenu) {
        // The lookup starts at the root view, so a restrictions view outside this layout is also
        // found. It uses the R class of another package, not com.velbero.R.
        val restrictions = getRootView().findViewById<View>(
            com.velbero.R.id.restrictions
        )
        if (retailerMenu.restrictedItems) {
            restrictions.visibility = View.VISIBLE
        } else {
            restrictions.visibility = View.GONE
        }
    }
    /**
     * Picks the offers text from the pickup and delivery flags: both, pickup only, delivery only,
     * or coming soon when neither is set. Only the three real offers turn the text green.
     */
    private fun setUpOffers(retailerInfo: Retailer) {
        if (retailerInfo.hasPickup and retailerInfo.hasDelivery) {
            val offersString = context.getString(R.string.offers_pickup_delivery)
            formatOffersText(offersString, true)
        } else if (retailerInfo.hasPickup) {
            val offersString = context.getString(R.string.offers_pickup)
            formatOffersText(offersString, true)
        } else if (retailerInfo.hasDelivery) {
            val offersString = context.getString(R.string.offers_delivery)
            formatOffersText(offersString, true)
        } else {
            val offersString = context.getString(R.string.coming_soon)
            formatOffersText(offersString, false)
        }
    }

    /**
     * Sets the offers text with a black-tinted icon on its left sized to the text.
     */
    private fun formatOffersText(offersString: String, changeColor: Boolean) {
        val offersTextView = findViewById<TextView>(R.id.offers)
        offersTextView.text = offersString
        if (changeColor) offersTextView.setTextColor(ContextCompat.getColor(context, R.color.green))
        val imagePic = ContextCompat.getDrawable(context, R.drawable.imobile)
        // Height is 14sp in pixels. For example, a scaled density of 3 gives 42 px.
        val pixels: Int = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP,
            14F,
            context.getResources().getDisplayMetrics()
        ).toInt()
        // Width is 320/512 of the height with integer division, so 42 px high gives 13440 / 512 =
        // 26 px wide.
        imagePic?.setBounds(0, 0, 320 * pixels / 512, pixels)
        // SRC_IN keeps the icon's shape but paints all of it in the black colour.
        imagePic?.setColorFilter(
            ContextCompat.getColor(context, R.color.black),
            PorterDuff.Mode.SRC_IN
        )
        offersTextView.setCompoundDrawables(imagePic, null, null, null)
    }

    /**
     * Shows the opening status string computed for the airport's local time.
     */
    private fun setUpWorkingHours(retailerInfo: Retailer, airport: Airport) {
        val workingHoursText = getOpeningHours(retailerInfo, airport)
        findViewById<TextView>(R.id.workingHours).text = workingHoursText
    }

    /**
     * Returns styled HTML text for today's status. It is either CLOSED TODAY, or OPEN or CLOSED
     * with a countdown or the hours range, depending on how far the current airport time lies from
     * today's opening window.
     */
    private fun getOpeningHours(retailerInfo: Retailer, airport: Airport): Spanned {
        // The weekday is taken in the airport's time zone, not the device's, so the row matches
        // the retailer's local day.
        var dayOfWeek = ZonedDateTime.now(ZoneId.of(airport.airportTimezone)).dayOfWeek
        var openTime = ""
        var closeTime = ""
        when (dayOfWeek) {
            DayOfWeek.MONDAY -> {
                openTime = retailerInfo.openTimesMonday
                closeTime = retailerInfo.closeTimesMonday
            }
            DayOfWeek.TUESDAY -> {
                openTime = retailerInfo.openTimesTuesday
                closeTime = retailerInfo.closeTimesTuesday
            }
            DayOfWeek.WEDNESDAY -> {
                openTime = retailerInfo.openTimesWednesday
                closeTime = retailerInfo.closeTimesWednesday
            }
            DayOfWeek.THURSDAY -> {
                openTime = retailerInfo.openTimesThursday
                closeTime = retailerInfo.closeTimesThursday
            }
            DayOfWeek.FRIDAY -> {
                openTime = retailerInfo.openTimesFriday
                closeTime = retailerInfo.closeTimesFriday
            }
            DayOfWeek.SATURDAY -> {
                openTime = retailerInfo.openTimesSaturday
                closeTime = retailerInfo.closeTimesSaturday
            }
            DayOfWeek.SUNDAY -> {
                openTime = retailerInfo.openTimesSunday
                closeTime = retailerInfo.closeTimesSunday
            }
            else -> {
                openTime = retailerInfo.openTimesMonday
                closeTime = retailerInfo.closeTimesMonday
            }
        }
        // The comparison ignores case, so "closed" or "Closed" in either field also gives the red
        // CLOSED TODAY text and skips all time parsing.
        if (openTime.lowercase() == "CLOSED".lowercase() || closeTime.lowercase() == "CLOSED".lowercase()) {
            return HtmlCompat.fromHtml("<font color='#FF0000'>CLOSED TODAY</font>", HtmlCompat.FROM_HTML_MODE_COMPACT)
        }
        // Both times must match the working hours format; parsing throws otherwise
        LocalTime.parse(openTime, workingHoursFormatter)
        LocalTime.parse(closeTime, workingHoursFormatter)
        // pad single-digit hours with a leading zero, e.g. 1:00PM -> 01:00PM
        if (openTime.toCharArray()[1] == ':') openTime = "0$openTime"
        if (closeTime.toCharArray()[1] == ':') closeTime = "0$closeTime"
        // Both times are joined to today's airport date as "date time" strings and parsed with the
        // shared date-time formatter.
        val dateTimeAirport = ZonedDateTime.now(ZoneId.of(airport.airportTimezone)).toLocalDate()
        var localStartTime =
            LocalDateTime.parse(
                "$dateTimeAirport $openTime",
                LocalDateTimeFormatter
            )
        var localEndTime = LocalDateTime.parse(
            "$dateTimeAirport $closeTime",
            LocalDateTimeFormatter
        )
        // An end at or before the start means the window crosses midnight or lasts 24 hours, so
        // the end moves one day later. For example, 10:00PM–02:00AM becomes today 22:00 to
        // tomorrow 02:00.
        if (localEndTime <= localStartTime) localEndTime = localEndTime.plusSeconds(86400)
        var currentLocalDateTime = ZonedDateTime.now(ZoneId.of(airport.airportTimezone)).toLocalDateTime()
        // After midnight, a window that started yesterday evening may still be running.
        if (currentLocalDateTime < localStartTime && currentLocalDateTime < localEndTime.minusSeconds(86400)) {
            // For example, at 01:00 with 22:00–02:00, the time is before today's 22:00 start and
            // before today's 02:00, so the window becomes yesterday 22:00 to today 02:00 and the
            // status below is OPEN.
            localStartTime = localStartTime.minusSeconds(86400)
            localEndTime = localEndTime.minusSeconds(86400)
        }

        // Grey hours range, also used as the tail of the OPEN and CLOSED texts when the next
        // change is more than 45 minutes away.
        var formatText = " <font color='#555555'> $openTime - $closeTime </font>"
        var spanned: Spanned? = null

        //CLOSED
        if (currentLocalDateTime < localStartTime) {
            // Minutes are truncated, so 90 seconds before opening counts as 1. A count of 0
            // matches none of the bands and leaves only the hours range.
            val countMinutesLeft =
                ChronoUnit.MINUTES.between(currentLocalDateTime, localStartTime)
            if (countMinutesLeft == 1L) {
                formatText = "<font color='#FF0000'>CLOSED</font><font color='#ABABAB'> • </font>" +
                        "  <font color='#555555'> Opens in 1 min </font>"
            }
            //2 mins - 45 mins
            else if (countMinutesLeft in 2..45) {
                formatText = "<font color='#FF0000'>CLOSED</font> <font color='#ABABAB'> • </font>" +
                        "  <font color='#555555'> Opens in $countMinutesLeft mins </font>"
            }
            // more than 45 mins
            else if (countMinutesLeft in (46..Long.MAX_VALUE)) {
                formatText = "<font color='#FF0000'>CLOSED</font> <font color='#ABABAB'> • </font> $formatText"
            }
            spanned = HtmlCompat.fromHtml(formatText, HtmlCompat.FROM_HTML_MODE_COMPACT)
        } else if (currentLocalDateTime > localEndTime) {
            // Same bands as before opening, counted from the closing time. For example, 30 minutes
            // past closing gives Closed 30 mins ago.
            val countMinutesAgo =
                ChronoUnit.MINUTES.between(localEndTime, currentLocalDateTime)
            //CLOSED 1 min ago
            if (countMinutesAgo == 1L) {
                formatText =
                    " <font color='#808080'> CLOSED </font>" +
                            "<font color='#ABABAB'> • </font>" +
                            "<font color='#555555'> Closed 1 min ago </font>"
            }
            //CLOSED : 2-45mins ago
            else if (countMinutesAgo in 2..45) {
                formatText =
                    " <font color='#808080'> CLOSED </font>" +
                            "<font color='#ABABAB'> • </font>" +
                            "<font color='#555555'> Closed $countMinutesAgo mins ago </font> "
            }
            //CLOSED : >45 mins
            else if (countMinutesAgo in (46..Long.MAX_VALUE)) {
                formatText =
                    " <font color='#808080'> CLOSED </font>" +
                            "<font color='#ABABAB'> • </font>" +
                            formatText
            }
            spanned = HtmlCompat.fromHtml(formatText, HtmlCompat.FROM_HTML_MODE_COMPACT)
        } else if (currentLocalDateTime < localEndTime && currentLocalDateTime >= localStartTime) {
            // The time left until closing is measured from the current airport date and time.
            // A 24-hour window (equal open and close times) does not count down.
            val closesInTemp =
                if (openTime == closeTime) 0L else ChronoUnit.MINUTES.between(currentLocalDateTime, localEndTime)
            // For example, 20 minutes before closing gives the green OPEN with Closing in 20 mins.
            // The yesterday-evening example above has 60 minutes left, so it shows OPEN and the
            // hours range.
            if (closesInTemp == 1L) {
                formatText = "<font color='#009D30'>OPEN</font>" +
                        "<font color='#ABABAB'> • </font> " +
                        "<font color='#ABABAB'>Closing in 1 min </font>"
                spanned = HtmlCompat.fromHtml(formatText, HtmlCompat.FROM_HTML_MODE_COMPACT)

                //2 mins - 45 mins
            } else if (closesInTemp in 2..45) {
                formatText = "<font color='#009D30'>OPEN</font>" +
                        "<font color='#ABABAB'> • </font> " +
                        "<font color='#ABABAB'> Closing in $closesInTemp mins </font>"
                spanned = HtmlCompat.fromHtml(formatText, HtmlCompat.FROM_HTML_MODE_COMPACT)

                // more than 45 mins
            } else if (closesInTemp in (46..Long.MAX_VALUE)) {
                formatText = "<font color='#009D30'>OPEN</font>" +
                        "<font color='#808080'> • </font> " +
                        formatText
                spanned = HtmlCompat.fromHtml(formatText, HtmlCompat.FROM_HTML_MODE_COMPACT)
            } else {
                // Under a minute left, a 24-hour window, or a value matching no band, shows
                // OPEN followed only by the hours range.
                formatText = "<font color='#009D30'>OPEN</font>" +
                        formatText
                spanned = HtmlCompat.fromHtml(formatText, HtmlCompat.FROM_HTML_MODE_COMPACT)
            }
        }
        return spanned!!
    }

    /**
     * Shows the closed banner unless the ping says the retailer is both accepting orders and not
     * closed. The banner uses the ping's description when it is not empty, otherwise the default
     * message. It then loads the logo, centre-cropped, into the header image.
     */
    fun headerViewHolder(retailerInfo: Retailer, retailerPing: RetailerPing) {

        val retailerClosedMessage = findViewById<TextView>(R.id.retailerClosedMessage)
        if (retailerPing.isAccepting && !retailerPing.isClosed) {
            retailerClosedMessage.visibility = View.GONE
        } else {
            retailerClosedMessage.visibility = View.VISIBLE
            if (retailerPing.pingStatusDescription.isNotEmpty()) {
                retailerClosedMessage.text = retailerPing.pingStatusDescription
            } else {
                retailerClosedMessage.text = context.getString(R.string.retailer_closed_message)
            }
        }
        val headerImage = findViewById<ImageView>(R.id.headerImage)
        Glide.with(context).load(retailerInfo.imageLogo).centerCrop().into(headerImage)
    }

    /**
     * Callback the adapter uses to report a tapped menu item together with the id of its retailer.
     */
    interface MenuItemClickListener {
        fun onMenuItemClicked(menuItem: RetailerMenuItem, retailerId: String)
    }
}
