/*
 * Walks the keys of a JSON object, taking the boolean under validation and the alert list under
 * alerts, then builds a ValidationResponse. Alerts are parsed by the injected Gson, and writing
 * passes the value back to that Gson.
 */
package com.velbero.service.response

import com.velbero.data.ValidationAlert
import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

class OrderValidationTypeAdapter constructor(val gson: Gson) : TypeAdapter<ValidationResponse>() {
    override fun write(out: JsonWriter, value: ValidationResponse?) {
        out.jsonValue(gson.toJson(value))
    }

    /**
     * Keys other than "validation" and "alerts" are skipped along with their values.
     */
    override fun read(reader: JsonReader): ValidationResponse {
        reader.beginObject()
        // Stays false when the validation key is absent; if the key repeats, its last value wins.
        var valid = false
        val alerts: MutableList<ValidationAlert> = arrayListOf()

        while (reader.hasNext()) {
            val name = reader.nextName()

            if (name == "validation") {
                valid = reader.nextBoolean()
            } else if (name == "alerts") {
                try {
                    val spannedAlerts = gson.fromJson<List<ValidationAlert>>(reader, object : TypeToken<List<ValidationAlert>>() {}.type)
                    // A repeated alerts key appends to the same list.
                    alerts.addAll(spannedAlerts)
                } catch (e: Throwable) {
                    reader.skipValue()
                }
            } else {
                reader.skipValue()
            }
        }

        reader.endObject()
        return ValidationResponse(valid, alerts = alerts)
    }

}
