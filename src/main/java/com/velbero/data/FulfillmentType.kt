/*
 * Lists the two fulfillment kinds, delivery and pickup, as enum constants.
 */
package com.velbero.data

enum class FulfillmentType() {
  DELIVERY,
  PICKUP
}
