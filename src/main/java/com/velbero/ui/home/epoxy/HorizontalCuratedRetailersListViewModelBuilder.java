/*
 * Declares the chained setter contract for the horizontal curated-retailers list model, in which
 * every method returns the builder so settings can be strung together in one expression. It covers
 * Epoxy's id and layout choices, the bind, unbind and visibility listeners typed to
 * HorizontalCuratedRetailersListViewModel_, the curated item list with its type string and
 * order-now listener, and a span-size override for grids.
 */
package com.velbero.ui.home.epoxy;

import android.view.View;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.velbero.ui.home.CuratedItemUiModel;

import java.util.List;

/**
 * Epoxy model builder interface.
 */
public interface HorizontalCuratedRetailersListViewModelBuilder {

    /**
     * Each id overload ends up as one Epoxy model id, and two models built with the same id are
     * treated as the same item when the list is diffed.
     */
    HorizontalCuratedRetailersListViewModelBuilder id(long id);

    HorizontalCuratedRetailersListViewModelBuilder id(Number... ids);

    HorizontalCuratedRetailersListViewModelBuilder id(long id1, long id2);

    HorizontalCuratedRetailersListViewModelBuilder id(CharSequence key);

    HorizontalCuratedRetailersListViewModelBuilder id(CharSequence key1, CharSequence... key2);

    HorizontalCuratedRetailersListViewModelBuilder id(
            CharSequence key, long id);

    HorizontalCuratedRetailersListViewModelBuilder layout(int layoutRes);

    HorizontalCuratedRetailersListViewModelBuilder onBind(
            OnModelBoundListener<HorizontalCuratedRetailersListViewModel_, View> listener);

    HorizontalCuratedRetailersListViewModelBuilder onUnbind(
            OnModelUnboundListener<HorizontalCuratedRetailersListViewModel_, View> listener);

    HorizontalCuratedRetailersListViewModelBuilder onVisibilityChanged(
            OnModelVisibilityChangedListener<HorizontalCuratedRetailersListViewModel_, View>
            listener);

    HorizontalCuratedRetailersListViewModelBuilder onVisibilityStateChanged(
            OnModelVisibilityStateChangedListener<HorizontalCuratedRetailersListViewModel_, View>
            listener);

    /**
     * HorizontalCuratedRetailersListViewModel_ keeps the list reference it is given, not a copy,
     * and compares it with equals.
     */
    HorizontalCuratedRetailersListViewModelBuilder retailersList(List<CuratedItemUiModel> retailersList);

    HorizontalCuratedRetailersListViewModelBuilder retailersType(String retailersType);

    HorizontalCuratedRetailersListViewModelBuilder orderNowClickListener(BaseCuratedItemViewModel.OrderNowClickListener orderNowClickListener);

    HorizontalCuratedRetailersListViewModelBuilder spanSizeOverride(
                                                    EpoxyModel.SpanSizeOverrideCallback spanSizeOverride);
}
