/*
 * Turns a list of strings into a JSON array string and back, using one shared Gson instance.
 */
package com.velbero.data

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Converts strings into a list of strings and back
 */
class Converters {
    val gson = Gson()

    fun fromStringList(stringList: List<String>): String {
        // The TypeToken keeps the List<String> element type, which erasure would otherwise drop.
        val type = object : TypeToken<List<String>>() {}.type
        return gson.toJson(stringList, type)
    }

    fun toStringList(string: String): List<String> {
        val type = object : TypeToken<List<String>>() {}.type
        return gson.fromJson(string, type)
    }
}
