/*
 * Stand-in for com.braintreepayments.api.dropin.BaseActivity of Braintree's drop-in UI
 * (com.braintreepayments.api:drop-in, which talks to Braintree's servers and can't run here; see DropInActivity).
 * An AppCompatActivity that reads the DropInRequest it was started with; DropInActivity extends it.
 */
package com.braintreepayments.api.dropin;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
    protected DropInRequest mDropInRequest;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDropInRequest = getIntent() != null ? getIntent().getParcelableExtra(DropInRequest.EXTRA_CHECKOUT_REQUEST) : null;
    }

    /** The request this screen was started with (null when it was started without one). */
    @Nullable
    public DropInRequest getDropInRequest() {
        return mDropInRequest;
    }
}
