/*
 * Shows an error message in a snackbar at the top of the screen, with a light red background and
 * white text.
 */
package com.velbero.utilities

import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.androidadvance.topsnackbar.TSnackbar
import com.velbero.R

class Errors {
    companion object {
        /**
         * Java callers also get a two-argument overload that uses the default duration.
         */
        @JvmOverloads
        fun showGenericError(view: View, message: String, duration: Int = 0) {
            val snackbar = TSnackbar.make(view, message, duration)
            snackbar.view.setBackgroundColor(ContextCompat.getColor(view.context, R.color.lightRed))
            val tv = snackbar.view.findViewById<TextView>(R.id.snackbar_text)
            tv.setTextColor(Color.WHITE)
            // Allows long messages to wrap onto as many as five lines.
            tv.maxLines = 5

            snackbar.show()
        }
    }
}
