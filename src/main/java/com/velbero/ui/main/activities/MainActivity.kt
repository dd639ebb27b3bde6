/*
 * Hosts the main screen: a bottom navigation bar whose tabs drive a ViewPager backed by
 * ViewPagerAdapter, with an Orders tab added only when the account's check-in response grants full
 * access and carries an email. onCreate builds the tabs and pager once. onResume opens a fresh set
 * of Rx subscriptions that keep the cart and orders badges current and show auth messages, and
 * onPause disposes them and unregisters the local "tab" receiver, so these run only while the
 * screen is in the foreground. Selecting a tab hides the fragment held in currentFragment,
 * switches the pager, then shows the adapter's new primary fragment.
 */
package com.velbero.ui.main.activities

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.velbero.R
import com.velbero.business.AccountManager
import com.velbero.di.Dependencies
import com.velbero.extensions.addTo
import com.velbero.ui.common.actvities.BaseActivity
import com.velbero.ui.main.fragments.BaseTabFragment
import com.velbero.ui.main.resources.MainBottomTabsResources
import com.velbero.utilities.Errors
import com.velbero.viewmodels.AuthViewModel
import com.velbero.viewmodels.CartViewModel
import com.velbero.viewmodels.OrdersViewModel
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_main.*
import timber.log.Timber

class MainActivity : BaseActivity() {

    /**
     * Fragment the tab listener last hid or showed. It is null until the listener copies it from
     * the adapter; while it is still null after that copy, the listener switches pages without
     * calling hideFragment or displayFragment.
     */
    private var currentFragment: BaseTabFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Tabs must exist before onResume, which writes badges onto the bar.
        setUpBottomNavigation()
    }

    private lateinit var pagerAdapter: ViewPagerAdapter

    private val cartViewModel = Dependencies.get()
            .obtain(CartViewModel::class)

    private val ordersViewModel = Dependencies.get()
            .obtain(OrdersViewModel::class)

    private val authViewModel = Dependencies.get()
            .obtain(AuthViewModel::class)

    /**
     * Its check-in response decides whether the Orders tab and its page exist.
     */
    private val accountManager = Dependencies.get()
            .obtain(AccountManager::class)

    /**
     * A new one is made on every onResume and disposed in onPause. A disposed CompositeDisposable
     * disposes anything added to it at once, so the same one cannot be reused across resumes.
     */
    private var compositeDisposable: CompositeDisposable? = null


    override fun onResume() {
        super.onResume()
        // Registered only between onResume and onPause, so a "tab" broadcast sent while the screen
        // is in the background does not move the bar.
        LocalBroadcastManager.getInstance(this).registerReceiver(tabBroadCase, IntentFilter("tab"))
        compositeDisposable = CompositeDisposable()

        val cartDisposable = cartViewModel.subscribeForCartItemCountUpdates()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // A count of zero clears the badge with an empty string; any other count, for
                    // example 3, shows "3" on the cart tab at index CART_VIEW - 1 = 1. The empty
                    // error handler also ends this subscription until the next onResume.
                    if (it == null || it != 0)
                        bottomNavigation.setNotification(it.toString(), CART_VIEW - 1)
                    else
                        bottomNavigation.setNotification("", CART_VIEW - 1)
                }, {})

        cartDisposable.addTo(compositeDisposable!!)


        val ordersDisposable = ordersViewModel.subscribeForOrdersCount()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Same badge rule for orders, at index ORDER_VIEW - 1 = 2, the slot the Orders
                    // tab takes when it is present.
                    if (it == null || it != 0)
                        bottomNavigation.setNotification(it.toString(), ORDER_VIEW - 1)
                    else
                        bottomNavigation.setNotification("", ORDER_VIEW - 1)
                }, {})

        ordersDisposable.addTo(compositeDisposable!!)


        val authDisposable = authViewModel.subscribeForMessages()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Messages are shown against the layout's content view. A stream error is only
                    // logged, and it ends the subscription, so no further messages appear until
                    // the next onResume.
                    Errors.showGenericError(content, it)
                }, { error -> Timber.e(error, "Failed to update message to user.") })

        authDisposable.addTo(compositeDisposable!!)

        // Called after all three subscriptions are attached, on every resume.
        cartViewModel.getCartItemCount()
        authViewModel.updatePresence()

    }

    override fun onPause() {
        super.onPause()
        // Ends all three subscriptions, so no badge or message update touches the views while the
        // screen is paused.
        compositeDisposable?.dispose()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(tabBroadCase)
    }

    /**
     * Adds tabs in the same order ViewPagerAdapter adds pages, so bar index and page index line
     * up: Home 0, Cart 1, then Orders 2 and More 3 with full access, or More 2 otherwise.
     */
    private fun setUpBottomNavigation() {
        val bottomNavigationItems = ArrayList<AHBottomNavigationItem>()

        val bottomNavigationItem = AHBottomNavigationItem(
            MainBottomTabsResources.MAIN_PAGE_ONE.titleStringResId,
            MainBottomTabsResources.MAIN_PAGE_ONE.iconResId,
            MainBottomTabsResources.MAIN_PAGE_ONE.colorResId
        )
        bottomNavigationItems.add(bottomNavigationItem)

        val bottomNavigationItemCart = AHBottomNavigationItem(
            MainBottomTabsResources.MAIN_PAGE_TWO.titleStringResId,
            MainBottomTabsResources.MAIN_PAGE_TWO.iconResId,
            MainBottomTabsResources.MAIN_PAGE_TWO.colorResId
        )
        bottomNavigationItems.add(bottomNavigationItemCart)

        // The orders tab only exists for full-access sessions that have an email
        val checkInResponse = accountManager.checkInResponse
        if (checkInResponse?.newSessionHasFullAccess == true && !TextUtils.isEmpty(accountManager.checkInResponse?.email)) {
            val bottomNavigationItemOrders = AHBottomNavigationItem(
                MainBottomTabsResources.MAIN_PAGE_THREE.titleStringResId,
                MainBottomTabsResources.MAIN_PAGE_THREE.iconResId,
                MainBottomTabsResources.MAIN_PAGE_THREE.colorResId
            )
            bottomNavigationItems.add(bottomNavigationItemOrders)
        }

        val bottomNavigationItemMore = AHBottomNavigationItem(
            MainBottomTabsResources.MAIN_PAGE_FOUR.titleStringResId,
            MainBottomTabsResources.MAIN_PAGE_FOUR.iconResId,
            MainBottomTabsResources.MAIN_PAGE_FOUR.colorResId
        )
        bottomNavigationItems.add(bottomNavigationItemMore)

        bottomNavigation.addItems(bottomNavigationItems)
        bottomNavigation.titleState = AHBottomNavigation.TitleState.ALWAYS_SHOW
        bottomNavigation.accentColor = ContextCompat.getColor(this, R.color.brandLight)

        if (accountManager.checkInResponse?.newSessionHasFullAccess == true
            && !TextUtils.isEmpty(accountManager.checkInResponse?.email)
        )
            // The limit equals the page count (4 or 3), so no tab's fragment is destroyed when the
            // pager moves away from it.
            viewPager.setOffscreenPageLimit(4)
        else
            viewPager.setOffscreenPageLimit(3)

        // Gets the same AccountManager, so its page list applies the same Orders check as the tabs
        // above.
        pagerAdapter = ViewPagerAdapter(supportFragmentManager, accountManager)
        viewPager.adapter = pagerAdapter
        bottomNavigation.setOnTabSelectedListener(
            object : AHBottomNavigation.OnTabSelectedListener {
                override fun onTabSelected(position: Int, wasSelected: Boolean): Boolean {
                    // On the first selection through this listener, takes whatever page the pager
                    // has already made primary.
                    if (currentFragment == null) {
                        currentFragment = pagerAdapter.currentFragment
                    }

                    // Tapping the tab that is already selected reloads it in place instead of
                    // switching pages.
                    if (wasSelected) {
                        currentFragment?.refresh()
                        return true
                    }

                    if (currentFragment != null) {
                        currentFragment?.hideFragment(currentFragment!!.containerView)
                    }

                    // Passing false switches pages without the scroll animation.
                    viewPager.setCurrentItem(position, false)

                    // If no fragment was known, the switch happens without displayFragment.
                    // currentFragment stays null and is looked up again on the next tap.
                    if (currentFragment == null) {
                        return true
                    }

                    // After the switch, the adapter's primary fragment becomes the current one.
                    currentFragment = pagerAdapter.currentFragment
                    currentFragment?.displayFragment(currentFragment!!.containerView)
                    return true
                }
            })

        // EXTRA_NAV_TARGET in the launch intent picks the starting tab. This check reads the
        // check-in response through authViewModel rather than accountManager.
        if (authViewModel.getCheckInResponse()?.newSessionHasFullAccess == true
            && !TextUtils.isEmpty(authViewModel.getCheckInResponse()?.email)
        ) {
            val tabToDisplay = intent.getStringExtra(EXTRA_NAV_TARGET)
            if (tabToDisplay != null) {
                when (tabToDisplay) {
                    EXTRA_NAV_TARGET_HOME -> bottomNavigation.currentItem = HOME_VIEW - 1
                    EXTRA_NAV_TARGET_CART -> bottomNavigation.currentItem = CART_VIEW - 1
                    EXTRA_NAV_TARGET_ORDERS -> bottomNavigation.currentItem = ORDER_VIEW - 1
                    EXTRA_NAV_TARGET_MORE -> bottomNavigation.currentItem = MORE_VIEW - 1
                }
            }
        } else {
            // Without the Orders tab the bar holds Home 0, Cart 1 and More 2. So More is set to 2
            // directly, because MORE_VIEW - 1 would be 3, past the last tab, and an orders target
            // is ignored.
            val tabToDisplay = intent.getStringExtra(EXTRA_NAV_TARGET)
            if (tabToDisplay != null) {
                when (tabToDisplay) {
                    EXTRA_NAV_TARGET_HOME -> bottomNavigation.currentItem = HOME_VIEW - 1
                    EXTRA_NAV_TARGET_CART -> bottomNavigation.currentItem = CART_VIEW - 1
                    EXTRA_NAV_TARGET_MORE -> bottomNavigation.currentItem = 2
                }
            }
        }
    }

    /**
     * Any local broadcast with action "tab" sends the bar back to the first tab, Home; the
     * intent's contents are not read.
     */
    inner class TabBroadCase : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            bottomNavigation.currentItem = 0
        }
    }

    var tabBroadCase = TabBroadCase()

    override fun onBackPressed() {
        // Back from any other tab returns to Home first; only on Home does it leave the activity
        // as usual.
        if (bottomNavigation.currentItem != 0) {
            bottomNavigation.currentItem = 0
        } else {
            super.onBackPressed()
        }
    }

    companion object {
        const val EXTRA_NAV_TARGET = "nav_target"
        const val EXTRA_NAV_TARGET_HOME = "nav_target_home"
        const val EXTRA_NAV_TARGET_CART = "nav_target_cart"
        const val EXTRA_NAV_TARGET_MORE = "nav_target_more"
        const val EXTRA_NAV_TARGET_ORDERS = "nav_target_orders"

        /**
         * Tab numbers are one-based: subtract one to get the bar index, for example CART_VIEW 2
         * gives index 1.
         */
        const val HOME_VIEW = 1
        const val CART_DIRECT_VIEW = 6
        const val CART_VIEW = 2
        const val ORDER_VIEW = 3
        const val MORE_VIEW = 4
        const val MORE_DIRECT_VIEW = 5

        const val PROFILE_VIEW = 7

    }
}
