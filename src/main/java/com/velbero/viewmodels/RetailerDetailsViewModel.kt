/*
 * Drives a retailer detail screen: it loads a retailer's menu, ping and airport alongside the
 * given retailer, fetches option details for single menu items, and turns curated-list taps into
 * navigation events. Results, loading flags, errors and navigation requests are pushed into
 * private PublishSubjects, and the screen reads them through the subscribeFor methods. A
 * PublishSubject replays nothing, so the screen must subscribe before calling
 * updateRetailerDetails or the menu-item methods, or it misses what they emit. Each load method
 * starts its own fire-and-forget subscription: work runs on the io scheduler and results arrive on
 * the Android main thread.
 */
package com.velbero.viewmodels

import com.velbero.R
import com.velbero.business.OrdersManager
import com.velbero.business.RetailerManager
import com.velbero.data.Airport
import com.velbero.data.CuratedElement
import com.velbero.data.CuratedList
import com.velbero.data.OptionCategoryList
import com.velbero.data.OrderSummaryItem
import com.velbero.data.Retailer
import com.velbero.data.RetailerDetails
import com.velbero.data.RetailerMenu
import com.velbero.data.RetailerMenuItem
import com.velbero.data.RetailerPing
import com.velbero.data.source.AirportRepository
import com.velbero.data.source.RetailersRepository
import com.velbero.service.response.ApiException
import com.velbero.utilities.providers.ContextProvider

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function4
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

class RetailerDetailsViewModel(
    contextProvider: ContextProvider,
    private val retailerManager: RetailerManager,
    val ordersManager: OrdersManager,
    private val retailersRepository: RetailersRepository,
    private val airPortsRepository: AirportRepository
) : ViewModel(contextProvider) {

    /**
     * Holds the most recent combined details, replaced on each successful load in
     * updateRetailerDetails.
     */
    private var retailerDetails: RetailerDetails? = null
    private val retailerDetailsUpdateSubject: PublishSubject<RetailerDetails>
            = PublishSubject.create<RetailerDetails>()
    private val retailerDetailsLoadingSubject: PublishSubject<Boolean>
            = PublishSubject.create<Boolean>()
    private val retailerDetailsErrorLoadingSubject: PublishSubject<Boolean>
            = PublishSubject.create<Boolean>()
    private val addToCartNavSubject: PublishSubject<Pair<RetailerMenuItem, String>>
            = PublishSubject.create<Pair<RetailerMenuItem, String>>()

    private val editToCartNavSubject: PublishSubject<Pair<RetailerMenuItem, String>>
            = PublishSubject.create<Pair<RetailerMenuItem, String>>()
    private val addToCartLoadingSubject: PublishSubject<Boolean>
            = PublishSubject.create<Boolean>()

    private val menuItemDetailsUpdatesSubject: PublishSubject<Pair<RetailerMenuItem, OptionCategoryList>>
            = PublishSubject.create<Pair<RetailerMenuItem, OptionCategoryList>>()

    private val retailerDetailsNavSubject: PublishSubject<Retailer> = PublishSubject.create<Retailer>()

    /**
     * hide() hands out a plain Observable, so callers can listen but cannot cast it back to push
     * values into the subject; every accessor below follows the same pattern.
     */
    fun subscribeForRetailerDetailsUpdates(): Observable<RetailerDetails>
            = retailerDetailsUpdateSubject.hide()

    fun subscribeForRetailerDetailsLoading(): Observable<Boolean> = retailerDetailsLoadingSubject.hide()

    fun subscribeForAddToCartNav(): Observable<Pair<RetailerMenuItem, String>> = addToCartNavSubject.hide()

    fun subscribeForEditCartNav(): Observable<Pair<RetailerMenuItem, String>> = editToCartNavSubject.hide()

    fun subscribeForAddToCartLoading(): Observable<Boolean> = addToCartLoadingSubject.hide()

    fun subscribeForMenuItemDetailsUpdates(): Observable<Pair<RetailerMenuItem, OptionCategoryList>>
        = menuItemDetailsUpdatesSubject.hide()

    fun subscribeForRetailerDetailsNav(): Observable<Retailer> = retailerDetailsNavSubject.hide()

    /**
     * Emits only true, once for each failed retailer-details load.
     */
    fun retailerDetailsErrorLoadingSubject(): Observable<Boolean> = retailerDetailsErrorLoadingSubject.hide()


    fun updateRetailerDetails(retailerInfo: Retailer) {

        val mRetailerId = retailerInfo.uniqueId

        // zip waits for one item from each of the four sources before it builds a RetailerDetails.
        // Observable.just supplies exactly one retailer, so a single call yields at most one
        // result. If any source errors, the whole chain errors, and if any source completes
        // without emitting, nothing is produced.
        Observable.zip<Retailer,
                RetailerMenu,
                RetailerPing,
                Airport,
                RetailerDetails>(
                Observable.just(retailerInfo),
                retailerManager.getRetailerMenu(mRetailerId),
                retailerManager.getRetailerPing(mRetailerId),
                airPortsRepository.getAirPortByIdAsObserverAble(retailerInfo.airportIataCode),
                Function4 {
                    retailer: Retailer, menu: RetailerMenu, ping: RetailerPing, airport: Airport ->

                    RetailerDetails(retailer, menu, ping, airport)

                }
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    // Raised on subscription, before any source has answered.
                    retailerDetailsLoadingSubject.onNext(true)
                }
                .doOnNext {
                    // Stores the result and publishes it before clearing the loading flag, so a
                    // listener that reacts to false can already rely on the new details being out.
                    retailerDetails = it
                    retailerDetailsUpdateSubject.onNext(it)
                    retailerDetailsLoadingSubject.onNext(false)
                }
                .doOnError{

                    // An ApiException supplies its own message, falling back to the generic
                    // string; every other error uses the generic string directly.
                    val mGenericErrorMsg = getString(R.string.error_get_user_info)
                    errorMessage(
                        if(it is ApiException) { it.messageOrFallback(mGenericErrorMsg) }
                        else { mGenericErrorMsg}
                    )

                    retailerDetailsErrorLoadingSubject.onNext(true)
                }
                .doOnTerminate {

                }
                .subscribe({
                }, {
                })


    }

    /**
     * Fetches nothing; it only asks the screen to open the add-to-cart flow for this item.
     */
    fun onMenuItemClicked(menuItem: RetailerMenuItem, retailerId: String) {
        addToCartNavSubject.onNext(Pair(menuItem, retailerId))
    }

    fun updateMenuItemInfo(menuItem: RetailerMenuItem, retailerId: String) {
        // Fetches the full item, including its option categories, by retailer id and item id.
        retailerManager.getMenuItem(retailerId, menuItem.itemId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                // Treats a required category as needing at least one choice. Required with
                // minQuantity 0 becomes 1, required with 2 stays 2, and optional with 0 stays 0.
                it.copy(
                    optionCategoryList = it.optionCategoryList.map { optionCategory ->
                        optionCategory.copy(
                            minQuantity = if(optionCategory.isRequired && optionCategory.minQuantity == 0)
                                1
                            else
                                optionCategory.minQuantity
                        )
                    }
                )
            }
            .doOnNext {
                // Pairs the item that was tapped with the fetched details, so the screen keeps its
                // own item object next to the option list.
                menuItemDetailsUpdatesSubject.onNext(Pair(menuItem, it))
            }
            .subscribe({
            }, {
            })
    }

    /**
     * Same fetch and minQuantity rule as updateMenuItemInfo, plus pre-checking the options
     * recorded in an earlier order summary.
     */
    fun updateMenuItemInfoWithPreviousDefaults(menuItem: RetailerMenuItem, retailerId: String
                                               ,summery: OrderSummaryItem) {
        retailerManager.getMenuItem(retailerId, menuItem.itemId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                it.copy(
                    optionCategoryList = it.optionCategoryList.map {optionCategory ->
                        optionCategory.copy(
                            minQuantity = if(optionCategory.isRequired && optionCategory.minQuantity == 0)
                                1
                            else
                                optionCategory.minQuantity
                        )
                    }
                )
            }
            .doOnNext {
                // An option is checked when a previous option's modifier equals the category name
                // and its optionName equals the option's name, compared exactly and
                // case-sensitively. For example, a previous option with modifier Size and name
                // Large checks Large under Size. Options are only ever set to checked here, never
                // cleared.
                it.optionCategoryList?.forEach{ category ->
                    summery.options?.forEach {previousOption ->
                        if(previousOption.modifier.compareTo(category.name) == 0){
                            category.options.forEach{ option ->
                                if(previousOption.optionName.compareTo(option.optionName) == 0){
                                    option.checked = true
                                }
                            }
                        }
                    }
                }
                // Emitted after the marking, so the screen receives the options already checked.
                menuItemDetailsUpdatesSubject.onNext(Pair(menuItem, it))
            }
            .subscribe({
            }, {
            })
    }

    /**
     * Chooses the action by curated item type; any type other than retailer or item does nothing.
     */
    fun onOrderNowClicked(curatedElement: CuratedElement, curatedItemType: String) {
        if(curatedItemType == CuratedList.TYPE_RETAILER) {
            // Looks up the full Retailer for the curated element's retailer id; a lookup error is
            // swallowed.
            retailersRepository.getRetailerForId(curatedElement.retailerId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Asks the screen to open that retailer's detail page.
                    retailerDetailsNavSubject.onNext(it)
                }, {

                })
        } else if(curatedItemType == CuratedList.TYPE_ITEM) {
            // Builds a menu item straight from the curated element. Each field marked with !!
            // throws a NullPointerException if it is null, while description and tags may stay
            // null.
            val menuItem = RetailerMenuItem(itemId = curatedElement.itemId!!
                , itemName = curatedElement.itemName!!
                , itemDescription = curatedElement.description
                , itemPrice = curatedElement.itemPrice!!
                , itemPriceDisplay = curatedElement.itemPriceDisplay!!
                , itemImageURL = curatedElement.itemImageURL!!
                , itemImageThumbURL = curatedElement.itemImageThumbURL!!
                , itemTags = curatedElement.itemTags
                , allowedThruSecurity = curatedElement.allowedThruSecurity!!)

            // Reuses the add-to-cart navigation that onMenuItemClicked uses, tagged with the
            // curated element's retailer id.
            addToCartNavSubject.onNext(Pair(menuItem, curatedElement.retailerId))
        }
    }

}
