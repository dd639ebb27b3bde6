/*
 * Builds one horizontal row of retailer cards on bind. It fills the nested horizontal list with
 * one large or small card per item in retailersList, chosen by retailersType. Each card is keyed
 * by the item's id and shares the same order-now listener.
 */
package com.velbero.ui.home.epoxy

import android.view.View
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModel
import com.airbnb.epoxy.EpoxyModelClass
import com.velbero.R
import com.velbero.ui.home.CuratedItemUiModel
import kotlinx.android.synthetic.main.view_horizontal_list.view.*

@EpoxyModelClass(layout = R.layout.view_horizontal_list)
abstract class HorizontalCuratedRetailersListViewModel : EpoxyModel<View>() {

    @EpoxyAttribute
    lateinit var retailersList: List<CuratedItemUiModel>

    @EpoxyAttribute
    lateinit var retailersType: String

    @EpoxyAttribute
    lateinit var orderNowClickListener: BaseCuratedItemViewModel.OrderNowClickListener

    override fun bind(view: View) {
        super.bind(view)

        view.horizontalListView.withModels {

            // With no items, no child models are added and the row stays blank.
            if (retailersList.isEmpty()) {
                return@withModels
            }

            // Only the exact strings in TYPE_LARGE and TYPE_SMALL match a branch. Any other value,
            // such as "medium", adds no cards.
            when(retailersType) {
                TYPE_LARGE -> {
                    retailersList.forEach {
                        largeRetailerView {
                            // Keying each card by the item id lets Epoxy match cards across
                            // rebuilds instead of recreating them by position.
                            id(it.id)
                            curatedItemUiModel(it)
                            orderNowClickListener(orderNowClickListener)
                        }
                    }
                }

                TYPE_SMALL -> {
                    retailersList.forEach {
                        smallRetailerView {
                            id(it.id)
                            curatedItemUiModel(it)
                            orderNowClickListener(orderNowClickListener)
                        }
                    }
                }
            }
        }
        // Asks the nested list to run the model callback above, so the cards reflect the
        // attributes currently bound.
        view.horizontalListView.requestModelBuild()
    }

    override fun unbind(view: View) {
        super.unbind(view)
    }

    companion object {
        val TYPE_LARGE = "large"
        val TYPE_SMALL = "small"
    }
}
