/*
 * Lets Gson pick custom adapters by raw type: parameterized ApiResponse types get an
 * ApiTypeAdapter bound to their first type argument, and four other types get dedicated adapters.
 * Returning null for anything else, including an ApiResponse without type arguments, makes Gson
 * fall back to its other factories.
 */
package com.velbero.service.response

import com.velbero.data.OptionCategoryList
import com.velbero.data.RetailerFulfillmentList
import com.velbero.data.RetailerMenu
import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import java.lang.reflect.ParameterizedType

class ApiTypeAdapterFactory : TypeAdapterFactory {
    override fun <T> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T>? {
        // Matches when the requested raw type is ApiResponse or one of its supertypes.
        if (type.rawType.isAssignableFrom(ApiResponse::class.java)) {
            if (type.type is ParameterizedType) {
                val parameterizedType = type.type as ParameterizedType
                // For ApiResponse<Foo>, innerType is Foo, which ApiTypeAdapter uses to parse data.
                val innerType = parameterizedType.actualTypeArguments[0]
                return ApiTypeAdapter(gson, innerType) as TypeAdapter<T>
            }
        } else if (type.rawType.isAssignableFrom(RetailerMenu::class.java)) {
            return MenuTypeAdapter(gson) as TypeAdapter<T>
        } else if (type.rawType.isAssignableFrom(OptionCategoryList::class.java)) {
            return OptionCategoryTypeAdapter(gson) as TypeAdapter<T>
        } else if (type.rawType.isAssignableFrom(RetailerFulfillmentList::class.java)) {
            return RetailerFulfillmentListTypeAdapter(gson) as TypeAdapter<T>
        } else if (type.rawType.isAssignableFrom(ValidationResponse::class.java)) {
            return OrderValidationTypeAdapter(gson) as TypeAdapter<T>
        }
        return null
    }
}
