/*
 * Holds the inputs for the cart's fulfillment item as an Epoxy model layered on
 * FulfillmentViewModel: the fulfillment data, the selected type and its change callback, a page
 * listener, the order summary, the retailer location, a fragment manager, a payment-card flag and
 * the method texts and icon URL, plus four optional lifecycle listeners. Each setter calls
 * onMutation before writing and returns this, so a controller can chain calls and Epoxy can catch
 * changes made after the model is added. Epoxy then drives addTo, handlePreBind, handlePostBind,
 * unbind and the visibility callbacks, and each one forwards to its listener when one is set.
 * equals and hashCode decide whether a rebuilt model counts as changed and needs rebinding.
 */
package com.velbero.ui.cart.epoxy;

import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.velbero.R;
import com.velbero.data.FulfillmentData;
import com.velbero.data.FulfillmentType;
import com.velbero.data.InternalOrderSummary;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class FulfillmentViewModel_ extends FulfillmentViewModel implements GeneratedModel<View>, FulfillmentViewModelBuilder {
  /**
   * Set through onBind and called after every bind; like the other three listeners, it counts
   * toward equals and hashCode only by whether it is null.
   */
  private OnModelBoundListener<FulfillmentViewModel_, View> onModelBoundListener_epoxyGeneratedModel;

  private OnModelUnboundListener<FulfillmentViewModel_, View> onModelUnboundListener_epoxyGeneratedModel;

  private OnModelVisibilityStateChangedListener<FulfillmentViewModel_, View> onModelVisibilityStateChangedListener_epoxyGeneratedModel;

  private OnModelVisibilityChangedListener<FulfillmentViewModel_, View> onModelVisibilityChangedListener_epoxyGeneratedModel;

  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    // Runs after the base add so the model's state at add time is recorded; the
    // validateStateHasNotChangedSinceAdded checks in the bind hooks compare against that state and
    // fail with their message if a field changed.
    addWithDebugValidation(controller);
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder holder, final View object, final int position) {
    // Called before binding; position only feeds the error message, which reports a change made
    // between addTo and this bind.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void handlePostBind(final View object, int position) {
    // The listener runs before the second check, so a listener that changes the model during
    // binding is also caught.
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public FulfillmentViewModel_ onBind(
      OnModelBoundListener<FulfillmentViewModel_, View> listener) {
    // onMutation comes before the assignment so that a model already added to a controller is
    // flagged rather than silently altered; every setter below follows the same order.
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void unbind(View object) {
    // The superclass unbind runs first, so the listener is called only after the base model has
    // finished with the view.
    super.unbind(object);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
    }
  }

  @Override
  public FulfillmentViewModel_ onUnbind(
      OnModelUnboundListener<FulfillmentViewModel_, View> listener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState, final View object) {
    // Unlike unbind, the listener fires before the superclass handler; visibilityState is passed
    // through unchanged.
    if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, object, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, object);
  }

  @Override
  public FulfillmentViewModel_ onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<FulfillmentViewModel_, View> listener) {
    onMutation();
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth, final View object) {
    // Same order as the state callback: the listener first, then the superclass with all four
    // measurements.
    if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
  }

  @Override
  public FulfillmentViewModel_ onVisibilityChanged(
      OnModelVisibilityChangedListener<FulfillmentViewModel_, View> listener) {
    onMutation();
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public FulfillmentViewModel_ data(FulfillmentData data) {
    onMutation();
    this.data = data;
    return this;
  }

  public FulfillmentData data() {
    return data;
  }

  @Override
  public FulfillmentViewModel_ selectedFulfillmentType(FulfillmentType selectedFulfillmentType) {
    onMutation();
    this.selectedFulfillmentType = selectedFulfillmentType;
    return this;
  }

  public FulfillmentType selectedFulfillmentType() {
    return selectedFulfillmentType;
  }

  /**
   * fulfillmentType is a callback taking the chosen FulfillmentType, not a value; it is compared
   * with equals, so passing a new function instance on each build makes the model differ from the
   * previous one.
   */
  @Override
  public FulfillmentViewModel_ fulfillmentType(
      Function1<? super FulfillmentType, Unit> fulfillmentType) {
    onMutation();
    this.fulfillmentType = fulfillmentType;
    return this;
  }

  public Function1<? super FulfillmentType, Unit> fulfillmentType() {
    return fulfillmentType;
  }

  @Override
  public FulfillmentViewModel_ pageSelectedListener(
      ViewPager.OnPageChangeListener pageSelectedListener) {
    onMutation();
    this.pageSelectedListener = pageSelectedListener;
    return this;
  }

  public ViewPager.OnPageChangeListener pageSelectedListener() {
    return pageSelectedListener;
  }

  @Override
  public FulfillmentViewModel_ summery(InternalOrderSummary summery) {
    onMutation();
    this.summery = summery;
    return this;
  }

  public InternalOrderSummary summery() {
    return summery;
  }

  @Override
  public FulfillmentViewModel_ retailerDisplayLocation(String retailerDisplayLocation) {
    onMutation();
    this.retailerDisplayLocation = retailerDisplayLocation;
    return this;
  }

  public String retailerDisplayLocation() {
    return retailerDisplayLocation;
  }

  @Override
  public FulfillmentViewModel_ fragmentManager(FragmentManager fragmentManager) {
    onMutation();
    this.fragmentManager = fragmentManager;
    return this;
  }

  public FragmentManager fragmentManager() {
    return fragmentManager;
  }

  /**
   * Goes through the superclass setter and getter instead of a field, unlike the other properties;
   * equals, hashCode, toString and reset use the same accessors.
   */
  @Override
  public FulfillmentViewModel_ hasNoPaymentCard(boolean hasNoPaymentCard) {
    onMutation();
    super.setHasNoPaymentCard(hasNoPaymentCard);
    return this;
  }

  public boolean hasNoPaymentCard() {
    return super.getHasNoPaymentCard();
  }

  @Override
  public FulfillmentViewModel_ methodTitle(String methodTitle) {
    onMutation();
    this.methodTitle = methodTitle;
    return this;
  }

  public String methodTitle() {
    return methodTitle;
  }

  @Override
  public FulfillmentViewModel_ subtitle(String subtitle) {
    onMutation();
    this.subtitle = subtitle;
    return this;
  }

  public String subtitle() {
    return subtitle;
  }

  @Override
  public FulfillmentViewModel_ methodIconUrl(String methodIconUrl) {
    onMutation();
    this.methodIconUrl = methodIconUrl;
    return this;
  }

  public String methodIconUrl() {
    return methodIconUrl;
  }

  /**
   * Each id overload forwards to the base model and narrows the return type so chaining keeps
   * FulfillmentViewModel_; the id is what Epoxy uses to match this model against the one from the
   * previous build.
   */
  @Override
  public FulfillmentViewModel_ id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public FulfillmentViewModel_ id(Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public FulfillmentViewModel_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public FulfillmentViewModel_ id(CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public FulfillmentViewModel_ id(CharSequence key, CharSequence... otherKeys) {
    super.id(key, otherKeys);
    return this;
  }

  @Override
  public FulfillmentViewModel_ id(CharSequence key, long id) {
    super.id(key, id);
    return this;
  }

  @Override
  public FulfillmentViewModel_ layout(int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public FulfillmentViewModel_ spanSizeOverride(
      EpoxyModel.SpanSizeOverrideCallback spanSizeCallback) {
    super.spanSizeOverride(spanSizeCallback);
    return this;
  }

  @Override
  public FulfillmentViewModel_ show() {
    super.show();
    return this;
  }

  @Override
  public FulfillmentViewModel_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public FulfillmentViewModel_ hide() {
    super.hide();
    return this;
  }

  @Override
  public FulfillmentViewModel_ reset() {
    // Clears every listener and property so the instance can be reused from a blank state; the
    // flag goes back to false because a boolean cannot be null.
    this.onModelBoundListener_epoxyGeneratedModel = null;
    this.onModelUnboundListener_epoxyGeneratedModel = null;
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = null;
    this.data = null;
    this.selectedFulfillmentType = null;
    this.fulfillmentType = null;
    this.pageSelectedListener = null;
    this.summery = null;
    this.retailerDisplayLocation = null;
    this.fragmentManager = null;
    super.setHasNoPaymentCard(false);
    this.methodTitle = null;
    this.subtitle = null;
    this.methodIconUrl = null;
    // The base reset runs last, after the subclass fields are cleared.
    super.reset();
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof FulfillmentViewModel_)) return false;
    // The superclass comparison comes first and covers the base model state; the fields below are
    // compared only after it matches.
    if (!super.equals(o)) return false;
    FulfillmentViewModel_ that = (FulfillmentViewModel_) o;
    // Listeners are compared by presence only: replacing one non-null listener with another keeps
    // the models equal and avoids a rebind, while adding or removing one makes them differ.
    if ((onModelBoundListener_epoxyGeneratedModel == null) != (that.onModelBoundListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if ((onModelUnboundListener_epoxyGeneratedModel == null) != (that.onModelUnboundListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if ((onModelVisibilityStateChangedListener_epoxyGeneratedModel == null) != (that.onModelVisibilityStateChangedListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if ((onModelVisibilityChangedListener_epoxyGeneratedModel == null) != (that.onModelVisibilityChangedListener_epoxyGeneratedModel == null)) {
      return false;
    }
    // The remaining object fields use null-safe equals: two nulls match, while a null and a
    // non-null do not.
    if (data != null ? !data.equals(that.data) : that.data != null) {
      return false;
    }
    if (selectedFulfillmentType != null ? !selectedFulfillmentType.equals(that.selectedFulfillmentType) : that.selectedFulfillmentType != null) {
      return false;
    }
    if (fulfillmentType != null ? !fulfillmentType.equals(that.fulfillmentType) : that.fulfillmentType != null) {
      return false;
    }
    if (pageSelectedListener != null ? !pageSelectedListener.equals(that.pageSelectedListener) : that.pageSelectedListener != null) {
      return false;
    }
    if (summery != null ? !summery.equals(that.summery) : that.summery != null) {
      return false;
    }
    if (retailerDisplayLocation != null ? !retailerDisplayLocation.equals(that.retailerDisplayLocation) : that.retailerDisplayLocation != null) {
      return false;
    }
    if (fragmentManager != null ? !fragmentManager.equals(that.fragmentManager) : that.fragmentManager != null) {
      return false;
    }
    if (getHasNoPaymentCard() != that.getHasNoPaymentCard()) {
      return false;
    }
    if (methodTitle != null ? !methodTitle.equals(that.methodTitle) : that.methodTitle != null) {
      return false;
    }
    if (subtitle != null ? !subtitle.equals(that.subtitle) : that.subtitle != null) {
      return false;
    }
    if (methodIconUrl != null ? !methodIconUrl.equals(that.methodIconUrl) : that.methodIconUrl != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // Folds in the same fields as equals, each with a multiplier of 31; listeners add 1 when set
    // and 0 otherwise, so a base hash of 2 with only the bound listener set gives 31*2+1 = 63
    // after this step.
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (data != null ? data.hashCode() : 0);
    result = 31 * result + (selectedFulfillmentType != null ? selectedFulfillmentType.hashCode() : 0);
    result = 31 * result + (fulfillmentType != null ? fulfillmentType.hashCode() : 0);
    result = 31 * result + (pageSelectedListener != null ? pageSelectedListener.hashCode() : 0);
    result = 31 * result + (summery != null ? summery.hashCode() : 0);
    result = 31 * result + (retailerDisplayLocation != null ? retailerDisplayLocation.hashCode() : 0);
    result = 31 * result + (fragmentManager != null ? fragmentManager.hashCode() : 0);
    // The flag adds 1 for true and 0 for false, matching its direct comparison in equals.
    result = 31 * result + (getHasNoPaymentCard() ? 1 : 0);
    result = 31 * result + (methodTitle != null ? methodTitle.hashCode() : 0);
    result = 31 * result + (subtitle != null ? subtitle.hashCode() : 0);
    result = 31 * result + (methodIconUrl != null ? methodIconUrl.hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    // Lists the data-carrying properties but leaves out the four listeners and the fulfillmentType
    // callback, then appends the base model's string.
    return "FulfillmentViewModel_{"
        + "data=" + data
        + ", selectedFulfillmentType=" + selectedFulfillmentType
        + ", pageSelectedListener=" + pageSelectedListener
        + ", summery=" + summery
        + ", retailerDisplayLocation=" + retailerDisplayLocation
        + ", fragmentManager=" + fragmentManager
        + ", hasNoPaymentCard=" + getHasNoPaymentCard()
        + ", methodTitle=" + methodTitle
        + ", subtitle=" + subtitle
        + ", methodIconUrl=" + methodIconUrl
        + "}"
        + super.toString();
  }

  @Override
  protected int getDefaultLayout() {
    // Used whenever layout() has not been called on this model.
    return R.layout.item_fulfillment;
  }
}
