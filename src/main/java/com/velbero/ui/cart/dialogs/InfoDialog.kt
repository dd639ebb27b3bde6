/*
 * Shows a full-screen dialog with a title and a list of order info entries, each followed by a
 * thin divider, all built as Epoxy models. The button at the bottom only dismisses it.
 */
package com.velbero.ui.cart.dialogs

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.app.Dialog
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import android.widget.TextView

import com.airbnb.epoxy.EpoxyRecyclerView
import com.velbero.R
import com.velbero.data.OrderInfoDisplay
import com.velbero.ui.cart.epoxy.infoItemView
import com.velbero.ui.common.widgets.divider

class InfoDialog(
    context: Context,
    private val title: CharSequence,
    private val infoData: List<OrderInfoDisplay>
) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The title feature has to be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_info)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // The transparent window background lets the layout's own background show instead of the
        // default dialog frame.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT));
        setUpView()
    }

    private fun setUpView() {
        findViewById<TextView>(R.id.infoTitle).text = title
        findViewById<EpoxyRecyclerView>(R.id.infoListView)
            .withModels {
                infoData.forEach { t ->
                    infoItemView {
                        // Model ids come from each entry's title, so titles must be unique to keep
                        // every item and divider id distinct.
                        id("info item" + t.infoTitleDisplay)
                        data(t)

                    }
                    divider {
                        id("divide" + t.infoTitleDisplay)
                        size(.5f)
                    }
                }
            }
        findViewById<FrameLayout>(R.id.gotItButton).setOnClickListener {
            dismiss()
        }
    }

}
