package com.velbero.di

import java.lang.reflect.Type

/**
 * The message names the missing type.
 */
data class MissingComponentProvider(
  val type: Type
) : RuntimeException("Missing provider for type: {${type.typeName}}")
