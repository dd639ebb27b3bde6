package com.velbero.ui.onboarding.activities

import android.os.Bundle
import android.view.View

import com.velbero.R
import com.velbero.business.Analytics
import com.velbero.di.Dependencies
import com.velbero.providers.BaseNavigator
import com.velbero.providers.Navigator
import com.velbero.ui.account.navigator.AuthNavigator
import com.velbero.ui.common.actvities.BaseActivity
import com.velbero.ui.common.views.ReactiveView
import com.velbero.ui.onboarding.navigator.OnboardingNavigator
import com.velbero.ui.onboarding.views.LandingView
import com.velbero.utilities.providers.ContextProvider
import com.velbero.viewmodels.AuthViewModel

/**
 * Landing screen that joins onboarding and auth navigation on one shared AuthViewModel.
 */
class LandingActivity : BaseActivity() {

  private lateinit var navigator: OnboardingNavigator
  private lateinit var authViewModel: AuthViewModel
  private lateinit var view: ReactiveView
  private lateinit var authNavigator: AuthNavigator

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    setContentView(R.layout.activity_landing)

    val contextProvider = Dependencies.get().obtain<ContextProvider>()
    authViewModel = Dependencies.get().obtain()
    // The cast fails at startup if landingView in the layout is not a LandingView.
    view = findViewById<View>(R.id.landingView) as LandingView

    val appRouter: BaseNavigator = Navigator(this)
    navigator = OnboardingNavigator(
      contextProvider = contextProvider,
      navigator = appRouter,
      authViewModel = authViewModel
    )

    // This local name shadows the navigator field; AuthNavigator gets its own Navigator, not
    // OnboardingNavigator.
    val navigator = Navigator(this)
    authNavigator = AuthNavigator(
      contextProvider = contextProvider,
      navigator = navigator,
      authViewModel = authViewModel
    )

    Analytics.trackScreen("Landing")
  }

  /**
   * View and both navigators subscribe only while the screen is in the foreground and release in
   * onPause, so no navigation fires from a paused activity. The navigators subscribe first: the
   * view's bind starts the check-in, whose Main request may come back at once.
   */
  override fun onResume() {
    super.onResume()

    navigator.bindViewModel()
    authNavigator.bindViewModel()
    view.bindViewModel()
  }

  override fun onPause() {
    super.onPause()

    view.unbindViewModel()
    navigator.unbindViewModel()
    authNavigator.unbindViewModel()
  }
}
