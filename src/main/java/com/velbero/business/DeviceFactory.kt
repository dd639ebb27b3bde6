/*
 * Builds a Device snapshot with app version, OS codename, model, time zone, device id, country,
 * Wi-Fi state, location and push id. create() asks LocationProvider for a location and substitutes
 * an empty LatLng if that fails. It then assembles the Device on the io scheduler through
 * createDevice, which calls the private helpers in turn. Helpers fall back to fixed defaults
 * instead of failing: "Android Tablet", "UNKNOWN", zero coordinates and "0" for a missing push id.
 */
package com.velbero.business

import android.net.ConnectivityManager
import android.os.Build
import android.telephony.TelephonyManager
import android.text.TextUtils
import com.velbero.data.Device
import com.velbero.data.LatLng
import com.google.firebase.iid.FirebaseInstanceId
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.util.Locale
import java.util.TimeZone

class DeviceFactory(val deviceIdProvider: DeviceIdProvider, val telephonyManager: TelephonyManager, val connectivityManager: ConnectivityManager, val locationProvider: LocationProvider) {

    /**
     * A null location gives 0.0 for both coordinates.
     */
    private fun createDevice(location: LatLng?): Device {
        return Device().apply {
            appVersion = appVersion()
            deviceType = deviceType()
            deviceModel = deviceModel()
            timezoneFromUTCInSeconds = timeZoneFromUtc()
            deviceId = deviceIdProvider.getDeviceId()
            country = userCountry(telephonyManager)
            isOnWifi = isOnWifi(connectivityManager)
            geoLatitude = location?.latitude ?: 0.0
            geoLongitude = location?.longitude ?: 0.0
            // A null Firebase token is sent as "0".
            pushNotificationId = FirebaseInstanceId.getInstance().token ?: "0"
        }
    }

    fun create(): Observable<Device> {
        // Errors from the location lookup are replaced by a default LatLng(), so the chain still
        // produces a Device when location is unavailable.
        return locationProvider.getLocation()
                .map { location -> LatLng(location.latitude, location.longitude) }
                .onErrorResumeNext(Single.just(LatLng()))
                .flatMap { location ->
                    Single.fromCallable {
                        createDevice(location)
                    }.subscribeOn(Schedulers.io())
                }.toObservable().subscribeOn(Schedulers.io())
    }

    private fun deviceType(): String {
        val builder = StringBuilder()
        // Reflects over the public fields of Build.VERSION_CODES and returns the name of the first
        // one, in reflection order, whose value equals the running SDK level.
        for (field in Build.VERSION_CODES::class.java.fields) {
            var fieldValue: Int
            try {
                // The fields are static, so the object argument is ignored; fields that cannot be
                // read as int are skipped.
                fieldValue = field.getInt(Any())
            } catch (e: IllegalArgumentException) {
                continue
            } catch (e: IllegalAccessException) {
                continue
            } catch (e: NullPointerException) {
                continue
            }

            if (fieldValue == Build.VERSION.SDK_INT) {
                val fieldName = field.name
                // For example, a field named LOLLIPOP_MR1 gives "Android LOLLIPOP MR1 Tablet".
                builder.append("Android ").append(getReadableCodename(fieldName)).append(" Tablet")
                return builder.toString()
            }
        }
        return "Android Tablet"
    }

    private fun getReadableCodename(apiName: String): String {
        return capitalize(apiName.replace("_".toRegex(), " "))
    }

    private fun deviceModel(): String {
        val manufacturer = Build.MANUFACTURER
        val model = Build.MODEL
        // The startsWith check is case-sensitive: manufacturer "Google" with model "Google Pixel"
        // gives "Google Pixel", while "samsung" with "SM-T510" gives "Samsung SM-T510".
        return if (model.startsWith(manufacturer)) capitalize(model) else capitalize(manufacturer) + " " + model
    }

    private fun capitalize(s: String?): String {
        if (s == null || s.isEmpty()) {
            return ""
        }
        val first = s[0]
        // Only the first character is changed; the rest of the string keeps its case.
        return if (Character.isUpperCase(first)) {
            s
        } else {
            Character.toUpperCase(first) + s.substring(1)
        }
    }

    /**
     * rawOffset excludes daylight saving, so UTC+2 gives 7200000 ms, which becomes 7200 here.
     */
    private fun timeZoneFromUtc() = TimeZone.getDefault().rawOffset / 1000 // in seconds

    private fun userCountry(tm: TelephonyManager): String {
        try {
            // The SIM country code is tried first; the network country code is used only when that
            // is empty and the phone is not CDMA.
            val simCountry = tm.simCountryIso
            if (!TextUtils.isEmpty(simCountry)) {
                // Locale.ENGLISH keeps upper-casing independent of the device locale.
                return simCountry.toUpperCase(Locale.ENGLISH)
            } else if (tm.phoneType != TelephonyManager.PHONE_TYPE_CDMA) {
                val networkCountry = tm.networkCountryIso

                if (networkCountry != null && !TextUtils.isEmpty(networkCountry)) {
                    return networkCountry.toUpperCase(Locale.ENGLISH)
                }
            }
        } catch (e: Exception) {
            // no-op
        }
        // Reached when both codes are empty, when the phone is CDMA with no SIM code, or when any
        // exception was swallowed above.
        return "UNKNOWN"
    }

    private fun isOnWifi(connectivityManager: ConnectivityManager): Int {
        val activeNetwork = connectivityManager.activeNetworkInfo
        // Returns 1 only for a connected Wi-Fi active network and 0 in every other case, including
        // when there is no active network.
        return if (activeNetwork != null && activeNetwork.isConnected && activeNetwork.type == ConnectivityManager.TYPE_WIFI) 1 else 0
    }

    /**
     * Sent verbatim as appVersion in every Device.
     */
    private fun appVersion() = "4.2.3 (104)"
}
