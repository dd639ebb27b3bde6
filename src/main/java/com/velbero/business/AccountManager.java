/*
 * Persists session state in one private SharedPreferences file and caches the check-in response in
 * memory. getSessionToken feeds every request, saveCheckInResponse and saveToken change what it
 * returns, and clear resets both values. The instance monitor guards the cache and the preference
 * edits together, and subscribers of subscribeUserInfoLoadingSubject hear about each saved
 * response.
 */
package com.velbero.business;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velbero.service.response.CheckInResponse;
import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * Keeps the session token and the last check-in response in SharedPreferences, so both survive
 * restarts. Written in Java so callers can read them both as properties and through the getters.
 *
 * Before any session exists the token is NO_SESSION_TOKEN: the check-in sent with it opens a guest
 * session, and the check-in response's newSessionToken becomes the token of every later request
 * (sign-in and sign-up replace it through saveToken).
 */
public class AccountManager {
    /**
     * File name of the preferences; renaming it would leave the stored token and response behind
     * in the old file.
     */
    private static final String ACCOUNT_PREFS = "sherpa_account_prefs";
    private static final String PREFS_SESSION_TOKEN = "session_token";
    private static final String PREFS_CHECK_IN_RESPONSE = "check_in_response";

    /** Sent in the session path segment until the server has handed out a token (it must not be empty). */
    public static final String NO_SESSION_TOKEN = "0";

    private final SharedPreferences prefs;
    private final Gson gson;
    /**
     * A PublishSubject replays nothing, so a subscriber only hears about responses saved after it
     * subscribed.
     */
    private final PublishSubject<Boolean> userInfoLoadingSubject = PublishSubject.create();

    @Nullable
    private CheckInResponse checkInResponse;
    /**
     * Separates "not read yet" from "read and absent", so a missing or cleared response is not
     * looked up again on every call.
     */
    private boolean checkInResponseLoaded = false;

    public AccountManager(Context context, Gson gson) {
        this.prefs = context.getSharedPreferences(ACCOUNT_PREFS, Context.MODE_PRIVATE);
        this.gson = gson;
    }

    @NonNull
    public synchronized String getSessionToken() {
        String token = prefs.getString(PREFS_SESSION_TOKEN, null);
        // A missing key and an empty value both come back as NO_SESSION_TOKEN, so callers never
        // receive null.
        return TextUtils.isEmpty(token) ? NO_SESSION_TOKEN : token;
    }

    public synchronized void saveToken(@Nullable String token) {
        // Writing null removes the key, so getSessionToken falls back to NO_SESSION_TOKEN; apply
        // updates the in-memory preferences at once and writes the file in the background.
        prefs.edit().putString(PREFS_SESSION_TOKEN, token).apply();
    }

    @Nullable
    public synchronized CheckInResponse getCheckInResponse() {
        if (!checkInResponseLoaded) {
            String json = prefs.getString(PREFS_CHECK_IN_RESPONSE, null);
            try {
                checkInResponse = json == null ? null : gson.fromJson(json, CheckInResponse.class);
            } catch (RuntimeException e) {
                checkInResponse = null;
            }
            checkInResponseLoaded = true;
        }
        return checkInResponse;
    }

    /**
     * Stores the response (a null one is ignored), takes over its newSessionToken when it carries
     * one, and tells subscribeUserInfoLoadingSubject's subscribers that it is there.
     */
    public void saveCheckInResponse(@Nullable CheckInResponse response) {
        if (response == null) {
            return;
        }
        synchronized (this) {
            SharedPreferences.Editor editor = prefs.edit()
                    .putString(PREFS_CHECK_IN_RESPONSE, gson.toJson(response));
            // A response with no new token leaves the current token as it is.
            if (!TextUtils.isEmpty(response.getNewSessionToken())) {
                editor.putString(PREFS_SESSION_TOKEN, response.getNewSessionToken());
            }
            editor.apply();
            checkInResponse = response;
            checkInResponseLoaded = true;
        }
        // Emitted after the synchronized block ends, so subscriber code does not run while this
        // object's monitor is held.
        userInfoLoadingSubject.onNext(true);
    }

    /**
     * Forgets the session token and the check-in response, so the next check-in opens a new session.
     */
    public synchronized void clear() {
        prefs.edit().remove(PREFS_SESSION_TOKEN).remove(PREFS_CHECK_IN_RESPONSE).apply();
        checkInResponse = null;
        // Marked as loaded so the next getCheckInResponse returns null without reading
        // preferences; a clear emits no event.
        checkInResponseLoaded = true;
    }

    /**
     * Emits true each time a check-in response is saved.
     */
    public Observable<Boolean> subscribeUserInfoLoadingSubject() {
        return userInfoLoadingSubject.hide();
    }
}
