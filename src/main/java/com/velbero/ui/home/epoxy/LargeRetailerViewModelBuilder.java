/*
 * Declares the chained setter contract for a single large-retailer model, in which every method
 * returns the builder so settings can be strung together. Besides Epoxy's id overloads, layout,
 * span-size override and the bind, unbind and visibility listeners typed to
 * LargeRetailerViewModel_, it takes one CuratedItemUiModel and the order-now listener defined in
 * BaseCuratedItemViewModel.
 */
package com.velbero.ui.home.epoxy;

import android.view.View;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.velbero.ui.home.CuratedItemUiModel;

/**
 * Epoxy model builder interface.
 */
public interface LargeRetailerViewModelBuilder {

    LargeRetailerViewModelBuilder id(long id);

    LargeRetailerViewModelBuilder id(Number... ids);

    LargeRetailerViewModelBuilder id(long id1, long id2);

    LargeRetailerViewModelBuilder id(CharSequence key);

    LargeRetailerViewModelBuilder id(CharSequence key1, CharSequence... key2);

    LargeRetailerViewModelBuilder id(
            CharSequence key, long id);

    LargeRetailerViewModelBuilder layout(int layoutRes);

    LargeRetailerViewModelBuilder onBind(
            OnModelBoundListener<LargeRetailerViewModel_, View> listener);

    LargeRetailerViewModelBuilder onUnbind(
            OnModelUnboundListener<LargeRetailerViewModel_, View> listener);

    LargeRetailerViewModelBuilder onVisibilityChanged(
            OnModelVisibilityChangedListener<LargeRetailerViewModel_, View>
            listener);

    LargeRetailerViewModelBuilder onVisibilityStateChanged(
            OnModelVisibilityStateChangedListener<LargeRetailerViewModel_, View>
            listener);

    /**
     * This takes a single item, not the list the horizontal list builder accepts, and there is no
     * retailersType setter to go with it.
     */
    LargeRetailerViewModelBuilder curatedItemUiModel(CuratedItemUiModel curatedItemUiModel);

    LargeRetailerViewModelBuilder orderNowClickListener(BaseCuratedItemViewModel.OrderNowClickListener orderNowClickListener);

    LargeRetailerViewModelBuilder spanSizeOverride(
                                                    EpoxyModel.SpanSizeOverrideCallback spanSizeOverride);
}
