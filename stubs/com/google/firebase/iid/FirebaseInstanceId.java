/*
 * Stand-in for com.google.firebase.iid.FirebaseInstanceId (com.google.firebase:firebase-iid). The real one needs a
 * FirebaseApp, i.e. a google-services config, and throws "Default FirebaseApp is not initialized" without one.
 * Only what the app calls (DeviceIdProvider, DeviceFactory, FeedBackView, AuthViewModel): getInstance(), getId(),
 * getToken(). The id is a random one made once per installation and kept in the app's SharedPreferences, as the
 * real instance id is; there is no push service here, so getToken() is null (the app then sends "0").
 */
package com.google.firebase.iid;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.nio.ByteBuffer;
import java.util.UUID;

public class FirebaseInstanceId {
    private static final String PREFS = "com.google.android.gms.appid";
    private static final String KEY_ID = "|S|id";

    private static FirebaseInstanceId instance;

    private String id;

    private FirebaseInstanceId() {
    }

    @NonNull
    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    /** This installation's id: 22 characters of url-safe base64, stable until the app's data is cleared. */
    @NonNull
    public synchronized String getId() {
        if (id == null) {
            SharedPreferences prefs = preferences();
            String stored = prefs == null ? null : prefs.getString(KEY_ID, null);
            if (stored == null) {
                stored = newId();
                // When no Application can be found, nothing is stored, so every process makes a
                // new id; the real instance id is always persisted and stays the same.
                if (prefs != null) {
                    prefs.edit().putString(KEY_ID, stored).apply();
                }
            }
            id = stored;
        }
        return id;
    }

    /** The push (FCM) token: none here. */
    @Nullable
    public String getToken() {
        // The real method starts fetching a token in the background and returns it once one
        // exists; this stub never fetches, so callers always get null.
        return null;
    }

    private static String newId() {
        UUID uuid = UUID.randomUUID();
        ByteBuffer bytes = ByteBuffer.allocate(16).putLong(uuid.getMostSignificantBits())
                .putLong(uuid.getLeastSignificantBits());
        return Base64.encodeToString(bytes.array(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING).substring(0, 22);
    }

    /** The app's own preferences, through the current Application (the real one gets it from FirebaseApp). */
    @Nullable
    private static SharedPreferences preferences() {
        Context context = currentApplication();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    @SuppressLint("PrivateApi")
    @Nullable
    private static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
