/*
 * Holds one checkpoint in an order's status history, filled by Gson from the JSON keys named in
 * each annotation.
 */
package com.velbero.data

import com.google.gson.annotations.SerializedName

/**
 * Each checkpoint carries its time twice, as airport-local text and as a UTC number, and no field
 * has a default value.
 */
data class OrderStatusCheckPoint(
  @SerializedName(value = "lastUpdateAirportTime")
  var lastUpdateAirportTime: String,
  @SerializedName(value = "lastUpdateTimestampUTC")
  var lastUpdateTimestampUTC: Long,
  @SerializedName(value = "status")
  var status: String,
  @SerializedName(value = "statusCode")
  var statusCode: Int,
  @SerializedName(value = "statusDeliveryCode")
  var statusDeliveryCode: Int,
  @SerializedName(value = "statusCategoryCode")
  var statusCategoryCode: Int
)
