/*
 * Lets callers add a configured Divider_ model inside model-building blocks.
 */
package com.velbero.ui.common.widgets

import com.airbnb.epoxy.ModelCollector

fun ModelCollector.divider(modelInitializer: DividerBuilder.() -> Unit) {
    val model = Divider_()
    model.modelInitializer()
    add(model)
}
