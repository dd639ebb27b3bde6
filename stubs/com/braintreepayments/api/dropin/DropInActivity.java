/*
 * Stand-in for com.braintreepayments.api.dropin.DropInActivity of Braintree's drop-in UI
 * (com.braintreepayments.api:drop-in, which talks to Braintree's servers and can't run here).
 * A card screen: card number, expiry (MM/YY), CVV and cardholder name. "Add card" sends the card to the payment
 * gateway named in the client token (contract in BackendServer; the token is base64 of
 * {"vaultUrl":..., "customer":...}; POST form customer/number/expiry/cvv/cardholder -> {nonce, cardType, lastFour}),
 * which vaults it for that customer, so the card then shows in the app's /payment/list.
 * Results, as the real drop-in gives them:
 *   RESULT_OK + DropInResult.EXTRA_DROP_IN_RESULT (DropInResult with a CardNonce),
 *   RESULT_CANCELED on back / cancel,
 *   RESULT_FIRST_USER + EXTRA_ERROR (an Exception) when the client token is missing or unreadable.
 * A card the gateway refuses keeps the screen open with the gateway's message shown.
 * The fields carry the tags "card_number", "expiry", "cvv", "cardholder", "add_card", "error".
 */
package com.braintreepayments.api.dropin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.braintreepayments.api.exceptions.InvalidArgumentException;
import com.braintreepayments.api.models.CardNonce;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DropInActivity extends BaseActivity {
    public static final String EXTRA_ERROR = "com.braintreepayments.api.dropin.EXTRA_ERROR";

    private String vaultUrl;
    private String customer;

    private EditText number;
    private EditText expiry;
    private EditText cvv;
    private EditText cardholder;
    private Button addCard;
    private ProgressBar progress;
    private TextView error;
    private Disposable request;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Only vaultUrl and customer are read from the client token. The real drop-in hands
            // the token to Braintree's client, which fetches the merchant's configuration from
            // Braintree's servers and offers the payment methods enabled there, not just this one
            // card form.
            JSONObject token = readClientToken(mDropInRequest == null ? null : mDropInRequest.getAuthorization());
            vaultUrl = token.getString("vaultUrl");
            customer = token.getString("customer");
        } catch (Exception e) {
            setResult(RESULT_FIRST_USER, new Intent().putExtra(EXTRA_ERROR,
                    new InvalidArgumentException("Tokenization Key or client token was invalid.")));
            finish();
            return;
        }
        setTitle("Add card");
        setContentView(buildForm());
    }

    /** The client token: standard base64 of a UTF-8 JSON object with vaultUrl and customer. */
    private static JSONObject readClientToken(String clientToken) throws Exception {
        if (clientToken == null || clientToken.trim().isEmpty()) {
            throw new InvalidArgumentException("No client token");
        }
        byte[] json = Base64.decode(clientToken.trim(), Base64.DEFAULT);
        return new JSONObject(new String(json, StandardCharsets.UTF_8));
    }

    private View buildForm() {
        int pad = Math.round(16 * getResources().getDisplayMetrics().density);
        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        form.setPadding(pad, pad, pad, pad);

        number = field(form, "card_number", "Card number", InputType.TYPE_CLASS_NUMBER);
        expiry = field(form, "expiry", "Expiration date (MM/YY)", InputType.TYPE_CLASS_DATETIME);
        cvv = field(form, "cvv", "CVV", InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        cardholder = field(form, "cardholder", "Cardholder name (optional)",
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);

        error = new TextView(this);
        error.setTag("error");
        error.setTextColor(0xFFD32F2F);
        error.setVisibility(View.GONE);
        form.addView(error, wrap());

        progress = new ProgressBar(this);
        progress.setIndeterminate(true);
        progress.setVisibility(View.GONE);
        form.addView(progress, wrap());

        addCard = new Button(this);
        addCard.setTag("add_card");
        addCard.setText("Add card");
        addCard.setOnClickListener(v -> submit());
        form.addView(addCard, wrap());

        Button cancel = new Button(this);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        form.addView(cancel, wrap());

        ScrollView scroll = new ScrollView(this);
        scroll.addView(form);
        return scroll;
    }

    private EditText field(LinearLayout form, String tag, String hint, int inputType) {
        EditText field = new EditText(this);
        field.setTag(tag);
        field.setHint(hint);
        field.setSingleLine(true);
        field.setInputType(inputType);
        form.addView(field, wrap());
        return field;
    }

    private static LinearLayout.LayoutParams wrap() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void submit() {
        if (request != null && !request.isDisposed()) {
            return;
        }
        final FormBody form = new FormBody.Builder()
                .add("customer", customer)
                .add("number", number.getText().toString().trim())
                .add("expiry", expiry.getText().toString().trim())
                .add("cvv", cvv.getText().toString().trim())
                .add("cardholder", cardholder.getText().toString().trim())
                .build();
        showBusy(true);
        request = Single.fromCallable(() -> vault(form))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(nonce -> {
                    showBusy(false);
                    setResult(Activity.RESULT_OK, new Intent().putExtra(DropInResult.EXTRA_DROP_IN_RESULT,
                            new DropInResult().paymentMethodNonce(nonce)));
                    finish();
                }, e -> {
                    showBusy(false);
                    error.setText(e.getMessage() != null ? e.getMessage() : "The card could not be added.");
                    error.setVisibility(View.VISIBLE);
                });
    }

    /** POSTs the card to the gateway's vault URL; the card's nonce, or an exception with the gateway's message. */
    private CardNonce vault(FormBody form) throws Exception {
        // The card goes as a plain form POST straight to the vault URL taken from the token. The
        // real drop-in tokenizes cards through Braintree's client API, so a card entered here
        // never reaches Braintree.
        OkHttpClient client = new OkHttpClient();
        Request post = new Request.Builder().url(vaultUrl).post(form).build();
        try (Response response = client.newCall(post).execute()) {
            ResponseBody body = response.body();
            String text = body == null ? "" : body.string();
            if (!response.isSuccessful()) {
                String message = "The card could not be added (HTTP " + response.code() + ").";
                try {
                    message = new JSONObject(text).optString("message", message);
                } catch (Exception ignored) {
                    // not JSON: keep the generic message
                }
                throw new InvalidArgumentException(message);
            }
            JSONObject vaulted = new JSONObject(text);
            String lastFour = vaulted.getString("lastFour");
            String cardType = vaulted.optString("cardType", "Unknown");
            JSONObject details = new JSONObject()
                    .put("cardType", cardType)
                    .put("lastFour", lastFour)
                    .put("lastTwo", lastFour.length() >= 2 ? lastFour.substring(lastFour.length() - 2) : lastFour);
            JSONObject card = new JSONObject()
                    .put("nonce", vaulted.getString("nonce"))
                    .put("description", "ending in " + (lastFour.length() >= 2 ? lastFour.substring(lastFour.length() - 2) : lastFour))
                    .put("default", false)
                    .put("details", details);
            return CardNonce.fromJson(new JSONObject().put("creditCards", new JSONArray().put(card)).toString());
        }
    }

    private void showBusy(boolean busy) {
        progress.setVisibility(busy ? View.VISIBLE : View.GONE);
        addCard.setEnabled(!busy);
        if (busy) {
            error.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (request != null) {
            request.dispose();
        }
        super.onDestroy();
    }
}
