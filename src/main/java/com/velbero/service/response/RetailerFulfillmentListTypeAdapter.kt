/*
 * Turns a JSON object keyed by retailer name into a RetailerFulfillmentList, one
 * RetailerFulfillment per key, in the order the keys appear. The read method delegates each value
 * to the supplied Gson. The write method hands the whole list back to that Gson to serialize.
 */
package com.velbero.service.response

import com.velbero.data.FulfillmentData
import com.velbero.data.RetailerFulfillment
import com.velbero.data.RetailerFulfillmentList
import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

class RetailerFulfillmentListTypeAdapter(val gson: Gson) : TypeAdapter<RetailerFulfillmentList>() {

  override fun write(out: JsonWriter, value: RetailerFulfillmentList) {
    out.jsonValue(gson.toJson(value))
  }

  // The JSON object maps each retailer name to its fulfillment data
  override fun read(reader: JsonReader): RetailerFulfillmentList {
    val retailerFulfillmentList = mutableListOf<RetailerFulfillment>()
    reader.beginObject()
    while (reader.hasNext()) {
      val retailerName = reader.nextName()
      // Gson consumes exactly one value here, leaving the reader at the next name or at the
      // object's end.
      val fulfillmentData = gson.fromJson<FulfillmentData>(reader, FulfillmentData::class.java)
      retailerFulfillmentList.add(RetailerFulfillment(retailerName, fulfillmentData))
    }
    reader.endObject()
    return RetailerFulfillmentList(retailerFulfillmentList)
  }

}
