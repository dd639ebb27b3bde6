/*
 * Stand-in for com.braintreepayments.api.dropin.DropInRequest of Braintree's drop-in UI
 * (com.braintreepayments.api:drop-in, which talks to Braintree's servers and can't run here).
 * Carries the client token to DropInActivity: new DropInRequest().clientToken(token).getIntent(context), started
 * with startActivityForResult; the result comes back as DropInResult.EXTRA_DROP_IN_RESULT.
 */
package com.braintreepayments.api.dropin;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

public class DropInRequest implements Parcelable {
    public static final String EXTRA_CHECKOUT_REQUEST = "com.braintreepayments.api.EXTRA_CHECKOUT_REQUEST";

    /**
     * Only the authorization is kept and parcelled; the real request also takes options such as a
     * tokenization key or an amount, which this stub neither offers nor writes to the parcel.
     */
    private String mAuthorization;

    public DropInRequest() {
    }

    /** The client token from the app's server (GET /payment/token): says which gateway vaults the card, for whom. */
    public DropInRequest clientToken(String clientToken) {
        mAuthorization = clientToken;
        return this;
    }

    public String getAuthorization() {
        return mAuthorization;
    }

    /** The intent that starts the card screen (DropInActivity) with this request. */
    public Intent getIntent(Context context) {
        return new Intent(context, DropInActivity.class).putExtra(EXTRA_CHECKOUT_REQUEST, this);
    }

    protected DropInRequest(Parcel in) {
        mAuthorization = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mAuthorization);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DropInRequest> CREATOR = new Creator<DropInRequest>() {
        @Override
        public DropInRequest createFromParcel(Parcel in) {
            return new DropInRequest(in);
        }

        @Override
        public DropInRequest[] newArray(int size) {
            return new DropInRequest[size];
        }
    };
}
