/*
 * Builds an EpoxyRecyclerView's models from a lambda by wrapping it in a one-off EpoxyController.
 */
package com.velbero.extensions

import com.airbnb.epoxy.EpoxyController
import com.airbnb.epoxy.EpoxyRecyclerView

inline fun EpoxyRecyclerView.withModels(
  crossinline buildModelsCallback: EpoxyController.() -> Unit
) {
  setControllerAndBuildModels(object : EpoxyController() {
    override fun buildModels() {
      buildModelsCallback()
    }
  })
}
