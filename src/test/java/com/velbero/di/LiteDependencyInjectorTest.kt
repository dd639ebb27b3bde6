/*
 * Pins down the caching rules of LiteDependencyInjector through a subclass registering one
 * provider that counts its builds. obtain builds once and then returns the cached instance, create
 * runs the provider every time, and a provider registered again changes only what create builds.
 * Both lookups throw MissingComponentProvider for an unregistered type.
 */
package com.velbero.di

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.fail
import org.junit.Test

class LiteDependencyInjectorTest {
    private class Thing(val n: Int)

    private class Container : LiteDependencyInjector() {
        /**
         * Each Thing gets the count at its build as n, which shows which build an instance came
         * from.
         */
        var built = 0

        init {
            registerProvider(Thing::class) { Thing(++built) }
        }
    }

    @Test
    fun obtainBuildsOnceAndCachesWhileCreateBuildsEveryTime() {
        val container = Container()
        val first = container.obtain(Thing::class)
        assertSame(first, container.obtain(Thing::class))
        assertNotSame(first, container.create(Thing::class))
        // Two builds: one from the first obtain and one from create.
        assertEquals(2, container.built)
        // a provider registered again does not replace the cached instance
        container.registerProvider(Thing::class) { Thing(100) }
        assertSame(first, container.obtain(Thing::class))
        assertEquals(100, container.create(Thing::class).n)
    }

    @Test
    fun reifiedObtainUsesTheSameCache() {
        val container = Container()
        val thing: Thing = container.obtain()
        assertSame(thing, container.obtain<Thing>())
        assertSame(thing, container.obtain(Thing::class))
    }

    @Test
    fun obtainWithoutProviderThrowsNamingTheType() {
        try {
            Container().obtain<String>()
            fail("expected MissingComponentProvider")
        } catch (e: MissingComponentProvider) {
            // The message format is matched exactly, braces included.
            assertEquals("Missing provider for type: {java.lang.String}", e.message)
        }
    }

    @Test(expected = MissingComponentProvider::class)
    fun createWithoutProviderThrows() {
        Container().create(String::class)
    }
}
