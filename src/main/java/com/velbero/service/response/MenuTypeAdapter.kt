/*
 * Turns a JSON array of single-key objects, each naming a category and holding its item list, into
 * a RetailerMenu that keeps array order and carries one flag for the whole menu. The injected Gson
 * parses each item list, and writing hands the whole menu back to that same Gson.
 */
package com.velbero.service.response

import com.velbero.data.RetailerMenu
import com.velbero.data.RetailerMenuCategory
import com.velbero.data.RetailerMenuItem
import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

class MenuTypeAdapter constructor(val gson: Gson) : TypeAdapter<RetailerMenu>() {
    override fun write(writer: JsonWriter, value: RetailerMenu) {
        writer.jsonValue(gson.toJson(value))
    }

    override fun read(reader: JsonReader): RetailerMenu {
        val menuList: MutableList<RetailerMenuCategory> = arrayListOf()
        var allowedThruSecurity = false
        reader.beginArray()

        while (reader.hasNext()) {
            reader.beginObject()

            val categoryName = reader.nextName()
            val categoryItemsType = object : TypeToken<List<RetailerMenuItem>>() {}.type
            val categoryItems: List<RetailerMenuItem> = gson.fromJson(reader, categoryItemsType)

            // set once any category holds an item that is not allowed through security
            if(!allowedThruSecurity) {
                // The guard stops re-checking once the flag is true, so categories A:[allowed],
                // B:[disallowed], C:[allowed] give true.
                allowedThruSecurity = categoryItems.find { !it.allowedThruSecurity } != null
            }
            // Each object must hold exactly one key, since a second key would make endObject
            // throw.
            reader.endObject()

            menuList.add(RetailerMenuCategory(name = categoryName, menuItems = categoryItems))
        }

        reader.endArray()

        return RetailerMenu(menuList, allowedThruSecurity)
    }

}
