/*
 * Builds styled text by appending pieces and bracketing them with span push and pop calls that
 * nest like parentheses.
 */
package com.velbero.utilities

import android.text.SpannableStringBuilder
import android.text.Spanned
import java.util.ArrayDeque

/**
 * A SpannableStringBuilder wrapper: pushSpan starts a span at the current end, popSpan closes the
 * most recently pushed one over everything appended since.
 */
class Truss {
    private val builder = SpannableStringBuilder()
    /**
     * Spans still open, innermost last; each remembers the length at which it started.
     */
    private val stack = ArrayDeque<Span>()

    fun append(string: String?): Truss {
        builder.append(string)
        return this
    }

    fun append(charSequence: CharSequence?): Truss {
        builder.append(charSequence)
        return this
    }

    fun append(c: Char): Truss {
        builder.append(c)
        return this
    }

    fun append(number: Int): Truss {
        builder.append(number.toString())
        return this
    }

    fun pushSpan(span: Any): Truss {
        stack.addLast(Span(builder.length, span))
        return this
    }

    fun popSpan(): Truss {
        // There must be an open span, because removeLast throws NoSuchElementException on an empty
        // deque.
        val span = stack.removeLast()
        // Pushed at 3 and popped at length 8, the span covers characters 3 to 7. Text later
        // inserted at its start joins it; text inserted at its end does not.
        builder.setSpan(span.span, span.start, builder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        return this
    }

    /**
     * Closes any spans still open and returns the text.
     */
    fun build(): CharSequence {
        // Spans left open are closed innermost first, each reaching to the end of the text.
        while (!stack.isEmpty()) {
            popSpan()
        }
        // The builder itself is returned, so later appends to this Truss also change the returned
        // text.
        return builder
    }

    private class Span(val start: Int, val span: Any)
}
