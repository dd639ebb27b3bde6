/*
 * Runs the onboarding tour: a ViewPager shows one page per TourTabResources entry, a tab strip is
 * tied to the pager, and a skip button asks the auth view model for sign-up. Only the page on
 * screen is bound to its view model. The page listener moves that binding on each selection, and
 * onDestroy releases whichever page is current. The onboarding navigator is subscribed only
 * between onResume and onPause. Pages are found by the Int position tag the adapter sets on each
 * one.
 */
package com.velbero.ui.onboarding.activities

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.velbero.R
import com.velbero.business.Analytics
import com.velbero.di.Dependencies
import com.velbero.providers.BaseNavigator
import com.velbero.providers.Navigator
import com.velbero.ui.common.actvities.BaseActivity
import com.velbero.ui.common.views.ReactiveView
import com.velbero.ui.onboarding.navigator.OnboardingNavigator
import com.velbero.ui.onboarding.resources.TourTabResources
import com.velbero.ui.onboarding.views.BaseTourPageView
import com.velbero.utilities.providers.ContextProvider
import com.velbero.viewmodels.AuthViewModel
import com.google.android.material.tabs.TabLayout

class TourActivity : BaseActivity() {
  private lateinit var navigator: OnboardingNavigator

  lateinit var viewPager: ViewPager
  lateinit var tabLayout: TabLayout
  lateinit var skipButton: TextView

  /**
   * This is the page that is currently bound. It is null until the posted first-page binding runs,
   * and again after onDestroy.
   */
  private var currentPage: BaseTourPageView? = null
  private var previousPage: BaseTourPageView? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    setContentView(R.layout.activity_tour)

    val contextProvider = Dependencies.get().obtain<ContextProvider>()
    val authViewModel: AuthViewModel = Dependencies.get().obtain()

    val router: BaseNavigator = Navigator(this)
    navigator = OnboardingNavigator(
      contextProvider = contextProvider,
      navigator = router,
      authViewModel = authViewModel
    )

    viewPager = findViewById<ViewPager>(R.id.viewPager)
    tabLayout = findViewById<TabLayout>(R.id.tabLayout)
    skipButton = findViewById<TextView>(R.id.skipButton)

    tabLayout.setupWithViewPager(viewPager)

    viewPager.adapter = TabsAdapter(
      inflater = layoutInflater
    )
    viewPager.addOnPageChangeListener(pageListener)
    // Keeps every tour page alive, so the selected page is found among children by its position
    // tag.
    viewPager.offscreenPageLimit = TourTabResources.values().size

    // Skip does not start a screen itself; it only sends the sign-up request to the view model.
    skipButton.setOnClickListener {
      authViewModel.requestSignUp()
    }

    // Bind the first page once the pager has added its children
    viewPager.post {
      // Child 0 is taken to be the first page. The nullable cast gives null instead of failing if
      // the pager has no child yet.
      currentPage = viewPager.getChildAt(0) as BaseTourPageView?
      (currentPage as ReactiveView?)?.bindViewModel()
    }

    Analytics.trackScreen("Tour")
  }

  override fun onResume() {
    super.onResume()

    navigator.bindViewModel()
  }

  override fun onPause() {
    super.onPause()

    navigator.unbindViewModel()
  }

  /**
   * Releases the binding of the page that was on screen when the activity ends.
   */
  override fun onDestroy() {
    (currentPage as ReactiveView?)?.unbindViewModel()
    currentPage = null

    super.onDestroy()
  }

  private val pageListener = object : ViewPager.OnPageChangeListener {
    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    // Swaps the binding so only the selected page is bound. For example, moving from page 0 to
    // page 1 unbinds page 0 and binds page 1.
    override fun onPageSelected(position: Int) {
      previousPage = currentPage
      currentPage = viewPager.findViewWithTag<View>(position) as BaseTourPageView

      (previousPage as ReactiveView).unbindViewModel()
      (currentPage as ReactiveView).bindViewModel()

      // With N tour entries, skip is hidden only at position N-1, the last page, and shown again
      // on any earlier page.
      if (position == TourTabResources.values().size - 1) {
        skipButton.visibility = View.GONE
      } else {
        skipButton.visibility = View.VISIBLE
      }
    }
  }

  private class TabsAdapter(
    private var inflater: LayoutInflater
  ) : PagerAdapter() {
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
      // The position indexes straight into the enum, so it stays in range only because getCount
      // returns the same enum size.
      val tabsResources: TourTabResources = TourTabResources.values()[position]

      val pageView: BaseTourPageView =
        inflater.inflate(tabsResources.contentResId, container, false) as BaseTourPageView

      pageView.setResources(tabsResources)
      // The tag is the Int position, which is the value onPageSelected searches for with
      // findViewWithTag.
      pageView.tag = position

      container.addView(pageView)

      return pageView
    }

    override fun destroyItem(container: ViewGroup, position: Int, view: Any) {
      container.removeView(view as View)
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
      // The object returned by instantiateItem is the page view itself, so matching is a plain
      // equality check.
      return obj is View && obj == view
    }

    override fun getCount(): Int {
      return TourTabResources.values().size
    }
  }
}
