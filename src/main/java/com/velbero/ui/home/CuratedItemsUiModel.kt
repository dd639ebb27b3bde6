/*
 * Groups a curated list's identifying strings with its ordered CuratedItemUiModel entries.
 */
package com.velbero.ui.home

data class CuratedItemsUiModel(
        var curatedListId: String,
        var name: String,
        var type: String,
        var cardType: String,
        var curatedItems: List<CuratedItemUiModel>
)
