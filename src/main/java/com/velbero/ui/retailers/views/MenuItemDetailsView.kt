/*
 * Shows one retailer menu item with its option categories and lets the user choose options, a
 * quantity and special instructions. The user then adds the item to the cart, or updates the cart
 * line being edited. After inflation, setUpView wires the toolbar and the retry button.
 * bindViewModel subscribes to streams from RetailerDetailsViewModel and CartViewModel, then starts
 * loading from the menu item, retailer id and optional previous selection in the host Activity's
 * intent. The first details update builds the RecyclerView adapter, whose listeners push every
 * change into CartViewModel, and unbindViewModel disposes the subscriptions gathered during
 * binding.
 */
package com.velbero.ui.retailers.views

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velbero.R
import com.velbero.data.Option
import com.velbero.data.OptionCategoryList
import com.velbero.data.OrderSummaryItem
import com.velbero.data.RetailerMenuItem
import com.velbero.di.Dependencies
import com.velbero.extensions.addTo
import com.velbero.ui.common.views.ReactiveView
import com.velbero.ui.common.widgets.CommonDialog
import com.velbero.ui.retailers.activities.MenuItemDetailsActivity
import com.velbero.ui.retailers.adapters.MenuItemDetailsAdapter
import com.velbero.utilities.Errors
import com.velbero.viewmodels.CartViewModel
import com.velbero.viewmodels.RetailerDetailsViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.view_menu_item_details.view.*
import timber.log.Timber

/**
 * The view casts its context to Activity to read intent extras, so it only works when its context
 * is an Activity whose intent has EXTRA_MENU_ITEM and EXTRA_RETAILER_ID.
 */
class MenuItemDetailsView : LinearLayout, ReactiveView {

    /**
     * Both view models are obtained when the view is constructed, so they exist before any
     * listener or subscription below uses them.
     */
    private val retailerDetailsViewModel: RetailerDetailsViewModel = Dependencies.get().obtain(RetailerDetailsViewModel::class)
    internal val cartViewModel: CartViewModel = Dependencies.get().obtain(CartViewModel::class)
    /**
     * Assigned only in setUpDetailsList, so reading it before the first menu-item-details update
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var adapter: MenuItemDetailsAdapter
    /**
     * Holds the most recently shown clear-cart dialog, so success handlers and unbindViewModel can
     * dismiss it.
     */
    private var clearCartDialog: CommonDialog? = null
    /**
     * Null until the first bindViewModel, which is why unbindViewModel uses a safe call.
     */
    private var compositeDisposable: CompositeDisposable? = null
    /**
     * Non-null only when the intent has EXTRA_PREVIOUS_SELECION. It switches the view to editing
     * mode: the starting price uses its quantity, and the adapter receives it.
     */
    var previousSelection: OrderSummaryItem? = null
    /**
     * Assigned only once, in the details subscription, and never cleared here, so the details list
     * is built at most once per view instance.
     */
    var items: Pair<RetailerMenuItem, OptionCategoryList>? = null

    /**
     * Android calls onFinishInflate only for views inflated from XML, so an instance created with
     * these constructors in code never inflates its layout.
     */
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
            context, attrs, defStyleAttr)

    /**
     * Inflates the child layout into this view, then wires the toolbar and the retry button.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()

        // The synthetic properties used below, such as toolbar and refresh, find children by id,
        // so inflation must come before setUpView.
        View.inflate(context, R.layout.view_menu_item_details, this)

        setUpView()
    }

    private fun setUpView() {
        toolbar.setNavigationOnClickListener {
            retailerDetailsViewModel.onUpNavigationClicked()
        }
        Timber.d(MenuItemDetailsView::class.java.simpleName, "setUpView")
        // The menu item is read once here and captured by the retry lambda, while the retailer id
        // is read again on each click.
        val retailerMenuItem = (context as Activity).intent.getParcelableExtra<RetailerMenuItem>(MenuItemDetailsActivity.EXTRA_MENU_ITEM)
        // Retry shows the spinner, hides the error views and repeats the same load that
        // bindViewModel starts. toggleAddToCartButtonErrorSubject then decides whether the error
        // state or the content is shown.
        refresh.setOnClickListener {
            progress.visibility = View.VISIBLE
            refresh.visibility = View.GONE
            cant_connect.visibility = View.GONE
            val retailerId = (context as Activity).intent.getStringExtra(MenuItemDetailsActivity.EXTRA_RETAILER_ID)
            // extras!! throws if the intent has no extras at all. Without a previous selection,
            // checked options and quantity are reset to defaults around fetching the open order.
            if (!(context as Activity).intent.extras!!.containsKey(MenuItemDetailsActivity.EXTRA_PREVIOUS_SELECION)) {
                cartViewModel.defaultCheckedItems()
                cartViewModel.getOpenOrder(retailerMenuItem!!, retailerId!!)
                cartViewModel.defaultItemQuantity()
                retailerDetailsViewModel.updateMenuItemInfo(retailerMenuItem, retailerId)
            } else {
                // When editing, the previous selection seeds the order, the quantity and the
                // default options. The !! calls throw if the extra or its itemQuantity is null.
                previousSelection = (context as Activity).intent.getParcelableExtra<OrderSummaryItem>(MenuItemDetailsActivity.EXTRA_PREVIOUS_SELECION)
                cartViewModel.openPreviousOrder(retailerMenuItem!!, retailerId!!, previousSelection!!)
                cartViewModel.updateItemQuantity(previousSelection?.itemQuantity!!)
                retailerDetailsViewModel.updateMenuItemInfoWithPreviousDefaults(retailerMenuItem, retailerId, previousSelection!!)

            }
        }
    }

    /**
     * Creates a fresh disposable set, subscribes to every view-model stream, then starts loading
     * the item. Any emissions caused by that load reach subscribers that are already registered.
     */
    override fun bindViewModel() {
        Timber.d(MenuItemDetailsView::class.java.simpleName, "bindViewModel")
        // In RxJava, a disposed CompositeDisposable immediately disposes anything added to it, so
        // each bind needs a new set for rebinding to work.
        compositeDisposable = CompositeDisposable()
        // Each stream is subscribed off the main thread but observed on the main thread, because
        // every handler touches views.
        retailerDetailsViewModel.
                subscribeForMessages()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe ( {
                    Errors.showGenericError(this, it)
                }, {
                    Timber.e(it, "Failed to update message to user.")
                } ).run {
                    // addTo receives compositeDisposable, the set that unbindViewModel disposes.
                    addTo(compositeDisposable)
                }

        cartViewModel
                .subscribeForMessages()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe ( {
                    Errors.showGenericError(this, it)
                }, {
                    Timber.e(it, "Failed to update message to user.")
                } ).run {
                    addTo(compositeDisposable)
                }

        cartViewModel
                .subscribeForToggleAddToCartButton()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe ( {
                    toggleAddToCartButton(it)
                }, {
                    Timber.e(it, "Failed to toggle add to cart button.")
                } ).run { addTo(compositeDisposable) }

        // The add-to-cart spinner is driven by both view models, so whichever stream emits last
        // decides whether it shows.
        retailerDetailsViewModel
                .subscribeForAddToCartLoading()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe ( {
                    updateAddToCartLoading(it)
                }, {
                    Timber.e(it, "Failed to update loading indicator.")
                } ).run { addTo(compositeDisposable) }

        retailerDetailsViewModel
                .subscribeForMenuItemDetailsUpdates()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe ( {
                    // Only the first update builds the details list
                    if (items == null) {
                        // Stored before the list is built, so a second emission already finds
                        // items set and is ignored.
                        items = it
                        setUpDetailsList(it.first, it.second)
                    }
                }, {
                    Timber.e(it, "Failed to update menu item details.")
                } ).run { addTo(compositeDisposable) }

        cartViewModel
                .subscribeForAddToCartLoading()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe ( {
                    updateAddToCartLoading(it)
                }, {
                    Timber.e(it, "Failed to add item to cart.")
                } ).run { addTo(compositeDisposable) }

        cartViewModel
                .subscribeForClearCartDialog()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe ( {
                    // Each emission builds a new dialog and replaces the reference, so only the
                    // latest dialog is dismissed by the success handlers or by unbind.
                    clearCartDialog = showClearCartDialog()
                }, {
                    Timber.e(it, "Failed to show clear cart popup.")
                } ).run { addTo(compositeDisposable) }

        cartViewModel
                .subscribeForClearCart()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe ( {
                    // Only true triggers clearing; false emissions are ignored.
                    if (it) {
                        cartViewModel.clearCart()
                    }
                }, {
                    Timber.e(it, "Failed to show clear cart.")
                } ).run { addTo(compositeDisposable) }

        cartViewModel
                .subscribeForAddItemToCartSuccessAnim()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe ( {
                    // A success closes any open clear-cart dialog before confirming, and
                    // acknowledging the confirmation navigates up through the cart view model.
                    clearCartDialog?.dismiss()
                    showConfirmationDialog(context, R.string.add_to_cart_success_message) {
                        cartViewModel.onUpNavigationClicked()
                    }
                }, {
                    Timber.e(it, "Failed to show success animation.")
                } ).run { addTo(compositeDisposable) }

        cartViewModel
                .subscribeForUpdateItemToCartSuccessAnim()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe ( {
                    clearCartDialog?.dismiss()
                    showConfirmationDialog(context, R.string.update_to_cart_success_message) {
                        cartViewModel.onUpNavigationClicked()
                    }
                }, {
                    Timber.e(it, "Failed to show success animation.")
                } ).run { addTo(compositeDisposable) }

        cartViewModel.subscribeForTotalPriceUpdates()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // This stream already carries the total in display units, while
                    // updateTotalPrice takes an integer price and divides it by 100.
                    updateTotalPriceWithOptions(it)
                }, {
                    Timber.e(it, "Failed to show success animation.")
                }).run { addTo(compositeDisposable) }

        cartViewModel.subscribeForRetailerUnavailable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The banner is hidden only when the retailer is accepting and not closed. For
                    // example, accepting but closed shows it, using pingStatusDescription when
                    // non-empty and otherwise retailer_closed_message.
                    if (it.isAccepting && !it.isClosed) {
                        retailerUnavailableMessage.visibility = View.GONE
                    } else {
                        retailerUnavailableMessage.visibility = View.VISIBLE
                        if (it.pingStatusDescription.isNotEmpty()) {
                            retailerUnavailableMessage.text = it.pingStatusDescription
                        } else {
                            retailerUnavailableMessage.text = context.getString(R.string.retailer_closed_message)
                        }
                    }
                }, {
                    Timber.e(it, "Failed to show retailerUnavailable message.")
                }).run { addTo(compositeDisposable) }

        cartViewModel.toggleAddToCartButtonErrorSubject()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // True means loading failed: the retry button and cant_connect are shown and
                    // the content is hidden. False shows the list and button, and the spinner is
                    // hidden either way.
                    if (it) {
                        refresh.visibility = View.VISIBLE
                        optionsListView.visibility = View.GONE
                        addToCartButton.visibility = View.GONE
                        progress.visibility = View.GONE
                        cant_connect.visibility = View.VISIBLE
                    } else {
                        refresh.visibility = View.GONE
                        optionsListView.visibility = View.VISIBLE
                        addToCartButton.visibility = View.VISIBLE
                        progress.visibility = View.GONE
                        cant_connect.visibility = View.GONE
                    }
                }, {
                    Timber.e(it, "Failed to show retailerUnavailable message.")
                }).run { addTo(compositeDisposable) }

        // Loading starts on every bind. The branch is the same as the retry handler's, but the
        // else order differs slightly, and only this path relabels the button.
        val retailerMenuItem = (context as Activity).intent.getParcelableExtra<RetailerMenuItem>(MenuItemDetailsActivity.EXTRA_MENU_ITEM)
        val retailerId = (context as Activity).intent.getStringExtra(MenuItemDetailsActivity.EXTRA_RETAILER_ID)
        if ((context as Activity).intent.extras!!.containsKey(MenuItemDetailsActivity.EXTRA_PREVIOUS_SELECION)) {
            previousSelection = (context as Activity).intent.getParcelableExtra<OrderSummaryItem>(MenuItemDetailsActivity.EXTRA_PREVIOUS_SELECION)
            cartViewModel.openPreviousOrder(retailerMenuItem!!, retailerId!!, previousSelection!!)
            cartViewModel.updateItemQuantity(previousSelection?.itemQuantity!!)
            retailerDetailsViewModel.updateMenuItemInfoWithPreviousDefaults(retailerMenuItem, retailerId, previousSelection!!)
            // In editing mode the button reads as an update instead of an add.
            addToCartButton.setCustomText("UPDATE CART")
        } else {
            cartViewModel.defaultCheckedItems()
            cartViewModel.getOpenOrder(retailerMenuItem!!, retailerId!!)
            cartViewModel.defaultItemQuantity()
            retailerDetailsViewModel.updateMenuItemInfo(retailerMenuItem, retailerId)
        }

    }

    /**
     * The open dialog is dismissed first, which fires its dismiss listener and disposes its own
     * loading subscription. That subscription is not part of compositeDisposable.
     */
    override fun unbindViewModel() {
        clearCartDialog?.dismiss()
        compositeDisposable?.dispose()
    }

    /**
     * Builds and shows a two-button confirmation. Its loading subscription lives exactly as long
     * as the dialog.
     */
    private fun showClearCartDialog(): CommonDialog {
        val dialog =  CommonDialog.Builder(context).run {
            setTitleString(context.getString(R.string.clear_cart_dialog_title))
            setMessageString(context.getString(R.string.clear_cart_dialog_message))
            setLeftBtnStringRes(R.string.clear_cart_dialog_negative)
            setRightBtnStringRes(R.string.clear_cart_dialog_positive)
            build()
        }

        // Outside touches do not cancel the dialog, so the user must pick a button.
        dialog.setCanceledOnTouchOutside(false)

        dialog.setDialogListener(
                object : CommonDialog.DialogClickListener {
                    override fun onLeftButtonClick() { }

                    // Confirming asks the cart view model to clear the cart. The outcome returns
                    // through the dialog-loading and success subscriptions.
                    override fun onRightButtonClick() {
                        cartViewModel.clearCart()
                    }
                }
        )

        dialog.show()
        val disposable = cartViewModel.subscribeForDialogLoading()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // While loading, the left button stops taking clicks and the right button
                    // shows a spinner. False restores both.
                    if (it) {
                        // findViewById can return null, in which case the safe call skips the
                        // change.
                        dialog.findViewById<FrameLayout>(R.id.leftButton)?.isClickable = false
                        dialog.showRightBtnLoading()
                    } else {
                        dialog.findViewById<FrameLayout>(R.id.leftButton)?.isClickable = true
                        dialog.hideRightBtnLoading()
                    }
                }, {
                    Timber.e(it, "Failed to update loading state.")
                })

        // Disposing on dismiss stops loading updates from reaching a dialog that is gone.
        dialog.setOnDismissListener { disposable.dispose() }

        return dialog
    }

    /**
     * Sets the title and the initial price, builds the adapter with its listeners, and syncs
     * checked options when editing. It also wires the add-to-cart button, which depends on the
     * adapter.
     */
    private fun setUpDetailsList(menuItem: RetailerMenuItem, optionsList: OptionCategoryList) {
        toolbarTitle.text = menuItem.itemName
        if (previousSelection != null) {
            // Editing uses the saved quantity. For example, quantity 2 with itemPrice 450 shows
            // 9.0 in the total_price format.
            updateTotalPrice(previousSelection?.itemQuantity!!, menuItem.itemPrice)
        } else {
            updateTotalPrice(1, menuItem.itemPrice)
        }

        // The adapter gets previousSelection so it can start from the saved choices.
        adapter = MenuItemDetailsAdapter(context, menuItem, optionsList.optionCategoryList, previousSelection)

        adapter.setOnItemQuantityChangeListener(object : OnItemQuantityChangeListener {
            override fun onItemQuantityChanged(newQuantity: Int) {
                cartViewModel.updateItemQuantity(newQuantity)
            }
        })
        adapter.setOnOptionCheckedListener(object : OptionCheckListener {
            override fun onOptionChecked(option: Option, checked: Boolean) {
                Timber.d("Item Checked! : $option")
                cartViewModel.updateCheckedOptions(option, checked)
            }
        })

        adapter.setOnSpecialInstructionsSetListener(object : SpecialInstructionsListener {
            override fun onSpecialInstructionsChanged(text: String) {
                cartViewModel.updateSpecialInstructions(text)
            }

        })
        optionsListView.adapter = adapter
        val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        optionsListView.layoutManager = layoutManager

        // When editing and the cart view model holds no checked options yet, it is seeded with
        // every option the adapter reports as checked. A non-empty list is left unchanged and only
        // logged.
        if ((context as Activity).intent.extras!!.containsKey(MenuItemDetailsActivity.EXTRA_PREVIOUS_SELECION)) {
            if (cartViewModel.checkedItemsList.size != 0) {
                Timber.d(MenuItemDetailsView::class.java.simpleName, cartViewModel.checkedItemsList.size.toString())
                Timber.d(MenuItemDetailsView::class.java.simpleName, "Size non zero")
            } else {
                for (category in adapter.optionsList) {
                    for (option in category.options) {
                        if (option.checked) {
                            cartViewModel.updateCheckedOptions(option, true)
                        }
                    }
                }
                Timber.d(MenuItemDetailsView::class.java.simpleName, "Size zero")
            }
        }

        addToCartButton.setOnClickListener {
            // findNotMetIndex returns -1 when every requirement is met. Otherwise the unmet
            // modifiers are highlighted, and the list scrolls one position past the returned
            // index, e.g. index 2 scrolls to position 3.
            val indexOfNotMet = adapter.findNotMetIndex()
            if (indexOfNotMet == -1) {
                cartViewModel.onAddToCartClicked()
            } else {
                adapter.highlightNotMetModifier()
                layoutManager.scrollToPosition(indexOfNotMet + 1)
            }
        }
    }

    /**
     * The price is already in display units and is formatted directly.
     */
    private fun updateTotalPriceWithOptions(price: Double) {
        totalPrice.text = String.format(context.getString(R.string.total_price), price)
    }

    /**
     * The price is an integer in hundredths and is multiplied by the quantity before dividing by
     * 100. For example, 3 × 250 gives 750, shown as 7.5.
     */
    private fun updateTotalPrice(quantity: Int, price: Int) {
        totalPrice.text = String.format(context.getString(R.string.total_price), (price * quantity).toDouble() / 100)
    }

    private fun toggleAddToCartButton(isEnabled: Boolean) {
        // Both flags are set, so a disabled button also refuses clicks.
        addToCartButton.isEnabled = isEnabled
        addToCartButton.isClickable = isEnabled
    }

    private fun updateAddToCartLoading(isLoading: Boolean) {
        addToCartButton.updateLoadingIndicator(isLoading)
    }

    /**
     * Callback from the adapter when the quantity changes. setUpDetailsList forwards it to
     * CartViewModel.updateItemQuantity.
     */
    interface OnItemQuantityChangeListener {
        fun onItemQuantityChanged(newQuantity: Int)
    }

    /**
     * Callback from the adapter when an option is checked or unchecked. It is forwarded to
     * CartViewModel.updateCheckedOptions with the same flag.
     */
    interface OptionCheckListener {
        fun onOptionChecked(option: Option, checked: Boolean)
    }

    /**
     * Callback from the adapter when the special-instructions text changes. The text is passed
     * unchanged to CartViewModel.updateSpecialInstructions.
     */
    interface SpecialInstructionsListener {
        fun onSpecialInstructionsChanged(text: String)
    }

}
