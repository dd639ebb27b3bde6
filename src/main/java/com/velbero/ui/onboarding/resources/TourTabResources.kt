/*
 * Lists the tour pages in declaration order. Each entry pairs an icon, a title, a description and
 * a page layout resource. The first four entries share view_tour_page, and the last uses
 * view_last_tour_page with 0 for its description.
 */
package com.velbero.ui.onboarding.resources

import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes

import com.velbero.R

enum class TourTabResources(
    @DrawableRes val iconResId: Int,
    @StringRes val titleStringResId: Int,
    @StringRes val descriptionStringResId: Int,
    @LayoutRes val contentResId: Int
) {
    TOUR_PAGE_ONE(R.drawable.tour_1, R.string.tour_page_one_title,
        R.string.tour_page_one_details, R.layout.view_tour_page),
    TOUR_PAGE_TWO(R.drawable.tour_2, R.string.tour_page_two_title,
        R.string.tour_page_two_details, R.layout.view_tour_page),
    TOUR_PAGE_THREE(R.drawable.tour_3, R.string.tour_page_three_title,
        R.string.tour_page_three_details, R.layout.view_tour_page),
    TOUR_PAGE_FOUR(R.drawable.tour_4, R.string.tour_page_four_title,
        R.string.tour_page_four_details, R.layout.view_tour_page),

    /**
     * 0 stands for no description, which is harmless here because LastTourStepView.setResources
     * never reads descriptionStringResId.
     */
    TOUR_PAGE_FIVE(R.drawable.tour_5, R.string.last_tour_page_title, 0, R.layout.view_last_tour_page)
}
