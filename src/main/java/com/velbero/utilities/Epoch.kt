/*
 * Hands out strictly increasing millisecond stamps, adding one to the last value when the clock
 * hasn't moved ahead.
 */
package com.velbero.utilities

class Epoch {
    companion object {
        private var prev: Long = 0

        fun next(): Long {
            val now = System.currentTimeMillis()
            if (now > prev) {
                prev = now
            } else {
                prev++
            }
            return prev
        }
    }
}
