/*
 * A phone-number entry form that pairs a chosen country's dial code with the typed number and asks
 * the auth view model to send a verification code. On inflation it fills the number and country
 * code from the launching Activity's intent extras. It then builds a retailer navigator and an
 * auth navigator, and wires the country, cancel and send-code buttons. The selected country lives
 * in currentCountry, set through updateCountry, and is read when a code is requested.
 * bindViewModel subscribes to the auth view model's loading, message and sign-out streams and
 * binds both navigators. unbindViewModel releases all of them.
 */
package com.velbero.ui.account.views

import android.app.Activity
import android.content.Context
import android.text.Layout
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ImageSpan
import android.text.style.RelativeSizeSpan
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.arbuleac.countrypicker.Country
import com.arbuleac.countrypicker.CountryPicker
import com.arbuleac.countrypicker.CountryPickerListener
import com.velbero.R
import com.velbero.data.PhoneNav
import com.velbero.di.Dependencies
import com.velbero.extensions.addTo
import com.velbero.providers.Navigator
import com.velbero.ui.account.navigator.AuthNavigator
import com.velbero.ui.common.navigator.ReactiveNavigator
import com.velbero.ui.common.views.ReactiveView
import com.velbero.ui.common.widgets.SherpaButton
import com.velbero.ui.retailers.navigator.RetailerNavigator
import com.velbero.utilities.Errors
import com.velbero.utilities.providers.ContextProvider
import com.velbero.viewmodels.AuthViewModel
import com.velbero.viewmodels.CartViewModel
import com.velbero.viewmodels.HomeViewModel
import com.velbero.viewmodels.RetailerDetailsViewModel
import com.velbero.viewmodels.RetailerViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

/**
 * Every intent lookup and navigator here assumes the view's context is an Activity, and the
 * country picker further needs an AppCompatActivity.
 */
class PhoneInputView : LinearLayout, ReactiveView {

    private var authViewModel: AuthViewModel = Dependencies.get().obtain(AuthViewModel::class)

    private val contextProvider: ContextProvider = Dependencies.get().obtain(ContextProvider::class)

    private val retailerViewModel: RetailerViewModel =
            Dependencies.get().obtain(RetailerViewModel::class)
    private val cartViewModel: CartViewModel = Dependencies.get().obtain(CartViewModel::class)
    private val retailerDetailsViewModel: RetailerDetailsViewModel =
        Dependencies.get().obtain(RetailerDetailsViewModel::class)
    private val homeViewModel:HomeViewModel = Dependencies.get().obtain(HomeViewModel::class)
    /**
     * Assigned in onFinishInflate, so bindViewModel, unbindViewModel and the cancel button must
     * not run before inflation finishes.
     */
    private lateinit var retailersNavigator: ReactiveNavigator
    /**
     * Filled from the intent's PARAM_NAME extra. When non-empty, it replaces "US" as the ISO code
     * used for the fallback country if no SIM country is found.
     */
    var countryCode: String = ""
    /**
     * The country shown in the country field and sent with the code request. Apart from the
     * initial choice in onFinishInflate, only updateCountry sets it.
     */
    private var currentCountry: Country? = null
    /**
     * Recreated on every bindViewModel call and disposed in unbindViewModel, so each bind gets a
     * fresh container.
     */
    private var compositeDisposable: CompositeDisposable? = null
    lateinit var authNavigator: AuthNavigator


    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onFinishInflate() {
        super.onFinishInflate()

        // The child views looked up below exist only after this inflate, so it must come before
        // any findViewById.
        View.inflate(context, R.layout.view_sign_up_phone, this)

        // Enable justification in api version 26 and greater.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            findViewById<EditText>(R.id.phoneNumber).justificationMode = Layout.JUSTIFICATION_MODE_INTER_WORD
        }

        if ((context as Activity).intent.hasExtra(AuthNavigator.PARAM_PHONE_NUMBER)){
            val phoneNumber = (context as Activity).intent.extras?.getString(AuthNavigator.PARAM_PHONE_NUMBER, "")
            if (!TextUtils.isEmpty(phoneNumber)) {
                // Keeps only the second space-separated part of the extra, so "+1 5551234" puts
                // "5551234" in the field while the country field shows the dial code.
                findViewById<EditText>(R.id.phoneNumber).setText(phoneNumber?.split(" ")!![1])
            }
        }

        if ((context as Activity).intent.hasExtra(AuthNavigator.PARAM_NAME)){
            countryCode = (context as Activity).intent.extras?.getString(AuthNavigator.PARAM_NAME, "")!!
        }

        val activity = context as Activity
        val navigator = Navigator(activity)
        retailersNavigator = RetailerNavigator(
            contextProvider,
            navigator,
            retailerViewModel,
            retailerDetailsViewModel,
            cartViewModel,
            homeViewModel
        )

        val provider = Dependencies.get().obtain(ContextProvider::class)

        val authActivity = context as Activity
        val authNav = Navigator(authActivity)
        authNavigator = AuthNavigator(provider, authNav, authViewModel)

        // Country select.
        findViewById<TextView>(R.id.country).setOnClickListener {
            val picker = CountryPicker.newInstance()
            picker.setListener(object : CountryPickerListener {
                override fun onSelectCountry(country: Country) {
                    updateCountry(country)
                }
            })
            picker.show(((context as AppCompatActivity).supportFragmentManager), "pick_country_code")
        }

        findViewById<SherpaButton>(R.id.cancel).setOnClickListener {
            // Navigation codes 2 and 6 return to the cart. Codes 4, 5 and any other value,
            // including the default 0 when the extra is absent, go to the More screen.
            when((context as Activity).intent.extras?.getInt(AuthNavigator.PARAM_NAVIGATION, 0)!!){
                2 -> {
                    homeViewModel.onNavigateToCart()
                }

                6 -> {
                    homeViewModel.onNavigateToCart()
                }
                4 -> {
                    homeViewModel.onNavigateToMore()
                }
                5 -> {
                    homeViewModel.onNavigateToMore()
                }
                else -> {
                    homeViewModel.onNavigateToMore()
                }
            }
            // The retailer navigator bound in bindViewModel is released here on cancel, as well
            // as in unbindViewModel.
            retailersNavigator.unbindViewModel()
        }

        // Send code request.
        findViewById<SherpaButton>(R.id.sendCode).setOnClickListener {
            val phoneNav = PhoneNav()
            phoneNav.forceResend = false
            // Carries the same navigation code the cancel button reads, so the later step receives
            // the caller's destination.
            phoneNav.navigation = (context as Activity).intent.extras?.getInt(AuthNavigator.PARAM_NAVIGATION, 0)!!
            // currentCountry is set at the end of onFinishInflate before any click can happen, and
            // later changes arrive through updateCountry from the picker.
            phoneNav.country = this.currentCountry?.code!!
            authViewModel.sendCode(
                    currentCountry,
                    findViewById<EditText>(R.id.phoneNumber).text!!.toString(),
                    phoneNav
            )
        }

        // A country already chosen wins, then the SIM country, and the ISO code is only the last
        // fallback. For example, with countryCode "FR" and a SIM country of Germany, Germany is
        // shown, and "FR" is used only when the SIM gives none. An empty countryCode falls back to
        // "US" instead.
        currentCountry = if (TextUtils.isEmpty(countryCode)) currentCountry
           ?: (Country.getCountryFromSIM(context) ?: (Country.getCountryByISO("US")!!)) else {
            currentCountry
               ?: (Country.getCountryFromSIM(context) ?: (Country.getCountryByISO(countryCode)!!))
        }
        // Renders the starting country so the field shows a flag and dial code right after
        // inflation.
        updateCountry(currentCountry!!)
    }

    /**
     * Stores the country and rebuilds the country field's label as a down arrow, a space, the
     * flag, four spaces and the dial code.
     */
    fun updateCountry(countryObj: Country) {
        currentCountry = countryObj
        val sb = SpannableStringBuilder()
        // A single space stands in for the flag image, and the ImageSpan set on its one character
        // draws the flag in its place.
        val flag = SpannableString(" ")
        val image = ImageSpan(context, countryObj.flag, ImageSpan.ALIGN_BOTTOM)
        flag.setSpan(image, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        sb.append("▼").append(' ')
                .append(flag)
                .append("    ")
                .append(countryObj.dialCode)
        // Covers only index 0, the arrow, making it 80% of the text size while the flag and dial
        // code keep full size.
        sb.setSpan(RelativeSizeSpan(0.8f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<TextView>(R.id.country).text = sb
    }

    /**
     * Each stream is subscribed on the computation scheduler and observed on the main thread, so
     * the handlers can touch views.
     */
    override fun bindViewModel() {
        compositeDisposable = CompositeDisposable()

        // Update loading indicator.
        authViewModel.subscribeForLoading()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            // Passes each loading value to updateLoadingIndicator with the
                            // send-code button as its target.
                            updateLoadingIndicator(
                                    findViewById<SherpaButton>(R.id.sendCode),
                                    it
                            )
                        },
                        {
                            Timber.e(it, "Failed to update loading indicator.")
                        }
                )
                .addTo(compositeDisposable!!)

        // Show error message to user.
        authViewModel.subscribeForMessages()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            Errors.showGenericError(this, it)
                        },
                        {
                            Timber.e(it, "Failed to update message to user.")
                        }
                )
                .addTo(compositeDisposable!!)

        authViewModel.subscribeForSignupPhoneInputErrorNavRequestSubject()
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    // A true value from this stream signs the user out, and false is ignored.
                    if (it) {
                        authViewModel.signOut()
                    }
                },
                {
                    Timber.e(it, "Failed to update message to user.")
                }
            )
            .addTo(compositeDisposable!!)

        // Bind the auth navigator to the auth ViewModel.
        authNavigator.bindViewModel()
        // Both navigators were created in onFinishInflate, so this method must only run after
        // inflation.
        retailersNavigator.bindViewModel()
    }

    override fun unbindViewModel() {
        // compositeDisposable is null until the first bind, so the null check skips disposal in
        // that case. The retailer navigator is unbound here even if the cancel button already
        // unbound it.
        compositeDisposable?.dispose()
        authNavigator.unbindViewModel()
        retailersNavigator.unbindViewModel()
    }
}
