/*
 * Declares the chained setters a controller uses to configure an InfoItemViewModel_: its layout,
 * span size, four lifecycle listeners, its OrderInfoDisplay data and its id. Every method returns
 * the builder itself so calls can be strung together.
 */
package com.velbero.ui.cart.epoxy;

import android.view.View;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.velbero.data.OrderInfoDisplay;

public interface InfoItemViewModelBuilder {
  InfoItemViewModelBuilder layout(int layoutRes);

  InfoItemViewModelBuilder spanSizeOverride(
      EpoxyModel.SpanSizeOverrideCallback spanSizeCallback);

  /**
   * Listeners are typed to InfoItemViewModel_ so callbacks receive the concrete model rather than
   * a general EpoxyModel.
   */
  InfoItemViewModelBuilder onBind(
      OnModelBoundListener<InfoItemViewModel_, View> listener);

  InfoItemViewModelBuilder onUnbind(
      OnModelUnboundListener<InfoItemViewModel_, View> listener);

  InfoItemViewModelBuilder onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<InfoItemViewModel_, View> listener);

  InfoItemViewModelBuilder onVisibilityChanged(
      OnModelVisibilityChangedListener<InfoItemViewModel_, View> listener);

  InfoItemViewModelBuilder data(OrderInfoDisplay data);

  InfoItemViewModelBuilder id(long id);

  InfoItemViewModelBuilder id(CharSequence id);

  InfoItemViewModelBuilder id(long id1, long id2);

  /**
   * key2 is varargs, so one or more keys can be combined into a single id.
   */
  InfoItemViewModelBuilder id(CharSequence key1, CharSequence... key2);

  InfoItemViewModelBuilder id(CharSequence id, long id1);

  InfoItemViewModelBuilder id(Number... ids);
}
