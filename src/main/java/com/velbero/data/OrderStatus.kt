package com.velbero.data

import com.google.gson.annotations.SerializedName

/**
 * Represents the status of an order.
 *
 * @property internal Internal details for the order
 * @property status List of status checkpoints of the order
 */
data class OrderStatus(
  @SerializedName(value = "internal")
  var internal: OrderStatusInternal,
  @SerializedName(value = "status")
  var status: List<OrderStatusCheckPoint>
)
