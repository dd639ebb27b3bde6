/*
 * Callback for a tap on a settings entry, passing that entry's SettingsResources.
 */
package com.velbero.ui.settings.views

import com.velbero.ui.settings.resources.SettingsResources

interface SettingsClickListener {
    fun itemClicked(settings: SettingsResources)
}
