/*
 * Reads an ApiResponse by checking for an error_code key: an object holding it becomes the Error,
 * and anything else is parsed as the inner type into data, leaving the other field null. Writing
 * hands the whole value to Gson.
 */
package com.velbero.service.response

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import java.io.IOException
import java.lang.reflect.Type

class ApiTypeAdapter(val gson: Gson, private val innerType: Type) : TypeAdapter<ApiResponse<*>>() {
    private var parser: JsonParser

    init {
        this.parser = JsonParser()
    }

    @Throws(IOException::class)
    override fun write(writer: JsonWriter, value: ApiResponse<*>) {
        writer.jsonValue(this.gson.toJson(value))
    }

    override fun read(reader: JsonReader): ApiResponse<*> {
        val element = this.parser.parse(reader)
        var data: Any? = null
        var error: Error? = null
        // For example, an object with error_code goes to Error, while an array or an object
        // without that key goes to innerType.
        if (element.isJsonObject && element.asJsonObject.has("error_code")) {
            error = this.gson.fromJson(element, Error::class.java)
        } else {
            data = this.gson.fromJson(element, innerType)
        }
        return ApiResponse(data, error)
    }
}
