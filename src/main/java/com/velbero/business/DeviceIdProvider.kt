package com.velbero.business

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import com.google.firebase.iid.FirebaseInstanceId
import java.util.UUID
import timber.log.Timber

class DeviceIdProvider( val context: Context,
                        private val sharedPreferences: SharedPreferences = context.getSharedPreferences
                        (UDID_FILE, Context.MODE_PRIVATE)) {

    /*
     Returns the Firebase instance id, or a random UUID when none is available,
     and stores the returned value under KEY_UID
    */
    internal fun getDeviceId(): String {
        Timber.d("current thread: ${Thread.currentThread().name}")
        var device_uuid: String
        // The Firebase id is used only when it is non-empty; if it is empty, a new random UUID is
        // generated on every call instead.
        if ( FirebaseInstanceId.getInstance() != null && !TextUtils.isEmpty(FirebaseInstanceId.getInstance().getId())) {
            device_uuid =  FirebaseInstanceId.getInstance().getId()
            val editor = sharedPreferences.edit()
            editor.putString(KEY_UID, device_uuid)
            // apply() returns before the write reaches disk, so a crash right after may lose the
            // stored id.
            editor.apply(); // asynchronous write
        } else {
            // Fallback in case Firebase is not able to provide any unique id
            device_uuid = getRandomUid()
            val editor = sharedPreferences.edit()
            editor.putString(KEY_UID, device_uuid)
            editor.apply(); // asynchronous write
        }
        // Every call overwrites KEY_UID, so the stored value is always the id from the most recent
        // call.
        return device_uuid
    }

    /**
     * A random UUID string is 36 characters, for example "xxxxxxxx-xxxx-xxxx-xxxx-xxxxxxxxxxxx".
     */
    private fun getRandomUid(): String {
        return UUID.randomUUID().toString()
    }

    companion object {
        val UDID_FILE = "udid_file"
        val KEY_UID = "uid"
    }
}
