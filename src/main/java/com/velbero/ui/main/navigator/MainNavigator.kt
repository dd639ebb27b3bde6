/*
 * Main-screen navigator that registers no navigation subscriptions of its own.
 */
package com.velbero.ui.main.navigator

import com.velbero.ui.common.navigator.ReactiveNavigator

class MainNavigator : ReactiveNavigator() {
  override fun subscribeForNavEvents() {
  }
}
