/*
 * Describes one settings row by resource ids for its title, icon and text color, plus an integer
 * id; the companion holds named integer ids.
 */
package com.velbero.ui.settings.resources

import com.velbero.R

class SettingsResources(
    var titleId: Int = 0,
    var titleStringResId: Int = 0,
    var iconRes: Int = 0,
    var textColorRes: Int = R.color.text_dark_gray
) {
    /**
     * These local copies take the constructor values once, so later assignments to the constructor
     * properties do not change them.
     */
    var localTitleStringResId = titleStringResId
    var localIconRes = iconRes
    var localTextColorRes = textColorRes

    companion object {
        var PROFILE = 1
        var PAYMENT = 2
        var ENVALOPE = 3
        var ABOUT_US = 4
        var ACCOUNT_CREDITS = 5
        var REFER_USER = 6
        var NEWSPAPER = 7
        var SPACE = 9
        var SIGN_OUT = 10
        var SIGN_IN_OUT = 11
        var I_HAVE_A_CODE = 12
        var BROWSE_AIRPORTS = 13
        var LEGAL = 14
        var FEEDBACK = 15
    }

}
