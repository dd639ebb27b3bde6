/*
 * Describes items that a query can match and that can show a link and a message.
 */
package com.velbero.data

interface Searchable {
    fun fullName(): String
    fun shortName(): String
    /**
     * The match ignores case on either name, so an empty query fits every item.
     */
    fun fits(query: String) = fullName().contains(query, ignoreCase = true) ||
            shortName().contains(query, ignoreCase = true)

    fun uRL(): String
    fun shouldShowLink(): Boolean
    fun messageTitle(): String
    fun messageDetail(): String
}
