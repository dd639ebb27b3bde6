package com.velbero.di

import java.lang.reflect.Type

/**
 * The message uses the class of the Type object, not the name of the missing type itself.
 */
data class MissingComponentProvider(
  val type: Type
) : RuntimeException("Missing provider for type: {${type.javaClass.canonicalName}}")
