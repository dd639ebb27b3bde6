/*
 * Stand-in for com.braintreepayments.api.dropin.DropInResult of Braintree's drop-in UI
 * (com.braintreepayments.api:drop-in, which talks to Braintree's servers and can't run here).
 * What DropInActivity returns: the vaulted card's nonce (a real com.braintreepayments.api.models.CardNonce from
 * braintree 3.6.0), in the result intent under EXTRA_DROP_IN_RESULT. The app reads getPaymentMethodNonce()
 * (viewmodels/PaymentsViewModel.addPaymentMethod).
 */
package com.braintreepayments.api.dropin;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.braintreepayments.api.models.PaymentMethodNonce;

public class DropInResult implements Parcelable {
    public static final String EXTRA_DROP_IN_RESULT = "com.braintreepayments.api.dropin.EXTRA_DROP_IN_RESULT";

    /**
     * Only the nonce is held and parcelled; the real result also carries the payment method type
     * and device data, which this stub does not have.
     */
    private PaymentMethodNonce mPaymentMethodNonce;

    public DropInResult() {
    }

    public DropInResult paymentMethodNonce(@Nullable PaymentMethodNonce paymentMethodNonce) {
        mPaymentMethodNonce = paymentMethodNonce;
        return this;
    }

    @Nullable
    public PaymentMethodNonce getPaymentMethodNonce() {
        return mPaymentMethodNonce;
    }

    @Override
    public String toString() {
        return "DropInResult{nonce=" + (mPaymentMethodNonce == null ? null : mPaymentMethodNonce.getNonce()) + "}";
    }

    protected DropInResult(Parcel in) {
        mPaymentMethodNonce = in.readParcelable(PaymentMethodNonce.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mPaymentMethodNonce, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DropInResult> CREATOR = new Creator<DropInResult>() {
        @Override
        public DropInResult createFromParcel(Parcel in) {
            return new DropInResult(in);
        }

        @Override
        public DropInResult[] newArray(int size) {
            return new DropInResult[size];
        }
    };
}
