/*
 * A small service locator. Subclasses register one factory per class. obtain builds on first
 * request, caches the result and returns that same instance afterwards, while create calls the
 * factory every time. Both maps are keyed by the Java class, so the KClass and reified overloads
 * share one registry, and a class without a factory throws MissingComponentProvider.
 */
package com.velbero.di

import kotlin.reflect.KClass

abstract class LiteDependencyInjector {
  private val components = HashMap<Class<*>, Any>()
  private val providers = HashMap<Class<*>, ComponentProvider<*>>()

  @Suppress("UNCHECKED_CAST")
  private fun <T> obtain(type: Class<T>): T {
    if (!provided(type)) {
      components[type] = if (providers.containsKey(type)) {
        // A factory returning null fails here with a NullPointerException instead of being cached.
        providers[type]!!.provide()!!
      } else {
        throw MissingComponentProvider(type)
      }
    }
    return components[type] as T
  }

  fun <T : Any> obtain(type: KClass<T>) = obtain(type.java)

  inline fun <reified T : Any> obtain(): T = obtain(T::class)

  @Suppress("UNCHECKED_CAST")
  private fun <T : Any> create(type: Class<T>): T {
    return if (providers.containsKey(type)) {
      providers[type]!!.provide() as T
    } else throw MissingComponentProvider(type)
  }

  fun <T : Any> create(type: KClass<T>) = create(type.java)

  private fun <T> registerProvider(type: Class<T>, provider: () -> T) {
    // Registering again replaces the factory but not an instance obtain has already cached.
    providers[type] = object : ComponentProvider<T> {
      override fun provide(): T {
        return provider()
      }
    }
  }

  fun <T : Any> registerProvider(type: KClass<T>, provider: () -> T) {
    registerProvider(type.java, provider)
  }

  private fun <T> provided(type: Class<T>) = components.containsKey(type)

  interface ComponentProvider<T> {
    fun provide(): T
  }
}
