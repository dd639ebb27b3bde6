/*
 * Reads a JSON object into an OptionCategoryList, keeping key order; each key is a category name
 * and each value is a category body. The injected Gson parses each body, which is then given its
 * key as its name.
 */
package com.velbero.service.response

import com.velbero.data.OptionCategory
import com.velbero.data.OptionCategoryList
import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

class OptionCategoryTypeAdapter constructor(val gson: Gson) : TypeAdapter<OptionCategoryList>() {
    override fun write(out: JsonWriter, value: OptionCategoryList) {
        out.jsonValue(gson.toJson(value))
    }

    override fun read(reader: JsonReader): OptionCategoryList {
        var menuList: MutableList<OptionCategory> = arrayListOf()

        reader.beginObject()

        while (reader.hasNext()) {
            val categoryName = reader.nextName()

            // a "found" entry means there are no option categories
            if (categoryName == "found") {
                // Consuming the value keeps the reader aligned. Categories already collected are
                // discarded and the loop stops, so endObject expects nothing after this entry.
                reader.nextString()
                menuList = arrayListOf()
                break
            } else {
                val category = gson.fromJson<OptionCategory>(reader, OptionCategory::class.java)
                category.name = categoryName

                menuList.add(category)
            }
        }

        reader.endObject()
        return OptionCategoryList(optionCategoryList = menuList)

    }

}
