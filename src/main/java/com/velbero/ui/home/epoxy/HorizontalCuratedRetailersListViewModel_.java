/*
 * Adds Epoxy's builder plumbing to the retailers-list model. Each setter calls onMutation before
 * writing a field and returns this, so a chain like id(...).retailersList(...).addTo(controller)
 * fills the model in place. Once the model is added, Epoxy records its hashCode, and the bind
 * hooks check it again. That is why equals and hashCode cover every field this class sets.
 * Lifecycle calls from Epoxy are passed on to whichever optional listeners were set. reset returns
 * all those fields to null so the instance can be filled again.
 */
package com.velbero.ui.home.epoxy;

import android.view.View;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.velbero.ui.home.CuratedItemUiModel;

import java.util.List;

/**
 * Generated Epoxy model implementation.
 */
public class HorizontalCuratedRetailersListViewModel_ extends HorizontalCuratedRetailersListViewModel implements GeneratedModel<View>, HorizontalCuratedRetailersListViewModelBuilder {
    /**
     * These callbacks are optional. Each stays null until its setter runs, and the matching
     * lifecycle hook skips it while it is null.
     */
    private OnModelBoundListener<HorizontalCuratedRetailersListViewModel_, View> onModelBoundListener_epoxyGeneratedModel;
    private OnModelUnboundListener<HorizontalCuratedRetailersListViewModel_, View> onModelUnboundListener_epoxyGeneratedModel;
    private OnModelVisibilityStateChangedListener<HorizontalCuratedRetailersListViewModel_, View> onModelVisibilityStateChangedListener_epoxyGeneratedModel;
    private OnModelVisibilityChangedListener<HorizontalCuratedRetailersListViewModel_, View> onModelVisibilityChangedListener_epoxyGeneratedModel;

    @Override
    public void addTo(EpoxyController controller) {
        // super.addTo puts the model into the controller. addWithDebugValidation then records that
        // controller and the current hashCode, which onMutation and the bind-time checks rely on.
        super.addTo(controller);
        addWithDebugValidation(controller);
    }

    @Override
    public void handlePreBind(final EpoxyViewHolder holder, final View object, final int position) {
        // This fails if hashCode now differs from the value recorded in addTo, which means a
        // setter ran after the model was handed over. position is used only in the error report.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void handlePostBind(final View object, int position) {
        // The bound listener runs after binding and before the second hash check, so a listener
        // that changes the model is caught there.
        if (onModelBoundListener_epoxyGeneratedModel != null) {
            onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    @Override
    public HorizontalCuratedRetailersListViewModel_ onBind(OnModelBoundListener<HorizontalCuratedRetailersListViewModel_, View> listener) {
        // onMutation runs before the write, so a model already added to a controller is rejected
        // before its state changes. Every setter below keeps the same order.
        onMutation();
        this.onModelBoundListener_epoxyGeneratedModel = listener;
        return this;
    }

    @Override
    public void unbind(View object) {
        // Here the superclass unbinds first and the listener sees the view afterwards, the
        // opposite of the visibility hooks.
        super.unbind(object);
        if (onModelUnboundListener_epoxyGeneratedModel != null) {
            onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
        }
    }

    @Override
    public HorizontalCuratedRetailersListViewModel_ onUnbind(OnModelUnboundListener<HorizontalCuratedRetailersListViewModel_, View> listener) {
        onMutation();
        this.onModelUnboundListener_epoxyGeneratedModel = listener;
        return this;
    }

    @Override
    public void onVisibilityStateChanged(int visibilityState, final View object) {
        // The listener hears of the change before the superclass handles it, and
        // onVisibilityChanged below follows the same order.
        if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
            onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, object, visibilityState);
        }
        super.onVisibilityStateChanged(visibilityState, object);
    }

    @Override
    public HorizontalCuratedRetailersListViewModel_ onVisibilityStateChanged(OnModelVisibilityStateChangedListener<HorizontalCuratedRetailersListViewModel_, View> listener) {
        onMutation();
        this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = listener;
        return this;
    }

    @Override
    public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth, int visibleHeight,  int visibleWidth, final View object) {
        if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
            onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
        }
        super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
    }

    @Override
    public HorizontalCuratedRetailersListViewModel_ onVisibilityChanged(OnModelVisibilityChangedListener<HorizontalCuratedRetailersListViewModel_, View> listener) {
        onMutation();
        this.onModelVisibilityChangedListener_epoxyGeneratedModel = listener;
        return this;
    }

    @Override
    public HorizontalCuratedRetailersListViewModel_ retailersList(List<CuratedItemUiModel> retailersList) {
        // Only the reference is stored. Later edits to the caller's list change this model's
        // equals and hashCode without passing through onMutation.
        onMutation();
        this.retailersList = retailersList;
        return this;
    }

    /**
     * These argument-free getters read the inherited fields back and skip onMutation because
     * nothing changes.
     */
    public List<CuratedItemUiModel> retailersList() {
        return this.retailersList;
    }

    @Override
    public HorizontalCuratedRetailersListViewModel_ retailersType(String retailersType) {
        onMutation();
        this.retailersType = retailersType;
        return this;
    }

    public String retailersType() {
        return this.retailersType;
    }

    @Override
    public HorizontalCuratedRetailersListViewModel_ orderNowClickListener(BaseCuratedItemViewModel.OrderNowClickListener orderNowClickListener) {
        onMutation();
        this.orderNowClickListener = orderNowClickListener;
        return this;
    }

    public BaseCuratedItemViewModel.OrderNowClickListener orderNowClickListener() {
        return this.orderNowClickListener;
    }

    @Override
    public HorizontalCuratedRetailersListViewModel_ id(long id) {
        // The id, layout, span and show/hide overrides delegate to EpoxyModel and only narrow the
        // return type, so a chain keeps the concrete model type.
        super.id(id);
        return this;
    }

    @Override
    public HorizontalCuratedRetailersListViewModel_ id(Number... ids) {
        super.id(ids);
        return this;
    }

    @Override
    public HorizontalCuratedRetailersListViewModel_ id(long id1, long id2) {
        super.id(id1, id2);
        return this;
    }

    @Override
    public HorizontalCuratedRetailersListViewModel_ id(CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public HorizontalCuratedRetailersListViewModel_ id(CharSequence key1, CharSequence... key2) {
        super.id(key1, key2);
        return this;
    }

    @Override
    public HorizontalCuratedRetailersListViewModel_ id(CharSequence key, long id) {
        super.id(key, id);
        return this;
    }

    @Override
    public HorizontalCuratedRetailersListViewModel_ layout(int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    @Override
    public HorizontalCuratedRetailersListViewModel_ spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        super.spanSizeOverride(spanSizeOverride);
        return this;
    }

    @Override
    public HorizontalCuratedRetailersListViewModel_ show() {
        super.show();
        return this;
    }

    @Override
    public HorizontalCuratedRetailersListViewModel_ show(boolean show) {
        super.show(show);
        return this;
    }

    @Override
    public HorizontalCuratedRetailersListViewModel_ hide() {
        super.hide();
        return this;
    }

    @Override
    public HorizontalCuratedRetailersListViewModel_ reset() {
        // This class's listeners and data are cleared first, and then super.reset handles the
        // state that EpoxyModel itself holds.
        this.onModelBoundListener_epoxyGeneratedModel = null;
        this.onModelUnboundListener_epoxyGeneratedModel = null;
        this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
        this.onModelVisibilityChangedListener_epoxyGeneratedModel = null;
        this.retailersList = null;
        this.retailersType = null;
        this.orderNowClickListener = null;
        super.reset();
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof HorizontalCuratedRetailersListViewModel_)) return false;
        if (!super.equals(o)) return false;
        HorizontalCuratedRetailersListViewModel_ that = (HorizontalCuratedRetailersListViewModel_) o;
        // Lifecycle listeners count only by whether they are set. Rebuilding a model with a fresh
        // lambda therefore neither makes it unequal nor trips the hash check.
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
        if (retailersList != null ? !retailersList.equals(that.retailersList) : that.retailersList != null) {
            return false;
        }
        if (retailersType != null ? !retailersType.equals(that.retailersType) : that.retailersType != null) {
            return false;
        }
        // Unlike the four lifecycle listeners, the order-now listener is compared with equals. Two
        // models differ unless their listeners are equal.
        if (orderNowClickListener != null ? !orderNowClickListener.equals(that.orderNowClickListener) : that.orderNowClickListener != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // This uses the same fields as equals, with each lifecycle listener adding 1 or 0 and each
        // remaining field adding its own hash. For example, if super.hashCode() is 2 and only
        // onBind is set, the first step gives 31*2+1 = 63 and the next gives 31*63+0 = 1953.
        int result = super.hashCode();
        result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (retailersList != null ? retailersList.hashCode() : 0);
        result = 31 * result + (retailersType != null ? retailersType.hashCode() : 0);
        result = 31 * result + (orderNowClickListener != null ? orderNowClickListener.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Only the data fields are listed, followed by the superclass's own text. The four
        // lifecycle listeners are left out.
        return "HorizontalCuratedRetailersListViewModel_{" +
                "retailersList=" + retailersList +
                ", retailersType=" + retailersType +
                ", orderNowClickListener=" + orderNowClickListener +
                "}" + super.toString();
    }

    @Override
    protected int getDefaultLayout() {
        // Epoxy falls back to this layout when layout() was never called.
        return com.velbero.R.layout.view_horizontal_list;
    }
}
