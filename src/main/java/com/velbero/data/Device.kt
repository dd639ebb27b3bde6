/*
 * Describes the client device for Gson; the defaults describe an Android device with push enabled
 * and zero coordinates until callers fill them in.
 */
package com.velbero.data

import com.google.gson.annotations.SerializedName

data class Device(
    @SerializedName("appVersion") var appVersion: String? = null,
    @SerializedName("isIos") var isIos: Int = 0,
    @SerializedName("isAndroid") var isAndroid: Int = 1,
    @SerializedName("deviceType") var deviceType: String? = null,
    @SerializedName("deviceModel") var deviceModel: String? = null,
    @SerializedName("deviceOS") var deviceOS: String = "Android",
    @SerializedName("deviceId") var deviceId: String? = null,
    @SerializedName("isPushNotificationEnabled") var isPushNotificationEnabled: Int = 1,
    @SerializedName("pushNotificationId") var pushNotificationId: String = "0",
    @SerializedName("geoLatitude") var geoLatitude: Double = 0.0,
    @SerializedName("geoLongitude") var geoLongitude: Double = 0.0,
    @SerializedName("timezoneFromUTCInSeconds") var timezoneFromUTCInSeconds: Int = 0,
    @SerializedName("country") var country: String? = null,
    @SerializedName("isOnWifi") var isOnWifi: Int = 0
)
