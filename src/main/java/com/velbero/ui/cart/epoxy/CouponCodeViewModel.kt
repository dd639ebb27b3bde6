/*
 * Binds the cart's coupon entry row. A text-change subscription keeps the field upper-case, stores
 * the latest text in tmpCouponCode and shows the apply button only while the field has text. A tap
 * on apply checks the auth session before passing tmpCouponCode to onCouponChanged. After that,
 * the `state` switch sets the buttons and the field's enabled flag. The order summary's coupon
 * runs last and overrides them: if data.couponCode is set, it is shown locked whatever the state.
 * Disposal of the subscription depends on the view tag shared by bind and unbind.
 */
package com.velbero.ui.cart.epoxy

import android.content.Context
import android.text.InputType
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModel
import com.airbnb.epoxy.EpoxyModelClass
import com.velbero.R
import com.velbero.data.InternalOrderSummary
import com.velbero.data.PhoneNav
import com.velbero.extensions.getColor
import com.velbero.extensions.setGone
import com.velbero.extensions.setVisible
import com.velbero.ui.common.widgets.CommonDialog
import com.velbero.ui.common.widgets.SherpaButton
import com.velbero.utilities.Truss
import com.velbero.viewmodels.AuthViewModel
import com.jakewharton.rxbinding2.widget.RxTextView
import io.reactivex.disposables.Disposable
import java.util.Locale

@EpoxyModelClass(layout = R.layout.item_coupon_code)
abstract class CouponCodeViewModel : EpoxyModel<View>() {
  @EpoxyAttribute lateinit var authViewModel: AuthViewModel
  @EpoxyAttribute var state: CouponState = CouponState.DEFAULT
  @EpoxyAttribute lateinit var data: InternalOrderSummary
  /**
   * Receives tmpCouponCode, the upper-cased text from the field, not the couponCode attribute.
   */
  @EpoxyAttribute lateinit var onCouponChanged: (String) -> Unit
  @EpoxyAttribute lateinit var onDeleteClicked: () -> Unit
  @EpoxyAttribute lateinit var couponCode: String
  /**
   * Written only by the text subscription; it starts empty for each new model instance.
   */
  private var tmpCouponCode = ""

  override fun bind(view: View) {
    val applyButton = view.findViewById<SherpaButton>(R.id.applyButton)
    // RxTextView.textChanges emits the field's current text as soon as it is subscribed, so this
    // couponCode-based visibility is recomputed from the field's text straight away.
    updateVisibility(applyButton, couponCode.isNotEmpty())

    val text = view.findViewById<EditText>(R.id.coupon)
    // Keeps the typed coupon upper-cased and shows the apply button only when something is entered
    // The watcher is kept on the view, since Epoxy binds a new model to it without unbinding the old.
    (text.getTag(R.id.coupon) as? Disposable)?.dispose()
    text.setTag(R.id.coupon, RxTextView.textChanges(text).subscribe {
      // Typing "save10" makes this branch store "SAVE10" and rewrite the field. That rewrite emits
      // again, and the text then matches, so it takes the else branch. The cursor is moved to the
      // end because setText resets it.
      if (it.toString() != it.toString().uppercase(Locale.ENGLISH)) {
        tmpCouponCode = it.toString().uppercase(Locale.ENGLISH)
        text.setText(it.toString().uppercase(Locale.ENGLISH))
        text.setSelection(text.length())
        updateVisibility(applyButton, tmpCouponCode.isNotEmpty())
      } else {
        tmpCouponCode = it.toString().uppercase(Locale.ENGLISH)
        updateVisibility(applyButton, tmpCouponCode.isNotEmpty())
      }
    })
    // The caps flag only affects the keyboard; the subscription above still enforces upper case
    // for pasted or other input.
    view.findViewById<EditText>(R.id.coupon).inputType =
      InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS or InputType.TYPE_CLASS_TEXT
    view.findViewById<SherpaButton>(R.id.applyButton).setOnClickListener {
      // There are three outcomes: full access with an email applies the coupon, full access
      // without an email asks for name and email, and anything else, including no check-in
      // response, asks the user to sign in.
      val checkInResponse = authViewModel.getCheckInResponse()
      if (checkInResponse != null && checkInResponse.newSessionHasFullAccess) {
        // The outer condition already ensures full access, so only the email decides this branch.
        if (checkInResponse.newSessionHasFullAccess && !TextUtils.isEmpty(checkInResponse.email)) {
          onCouponChanged(tmpCouponCode)
          (view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(view.windowToken, 0)
        } else {
          val dialog =
            CommonDialog.Builder(view.context).apply {
                setTitleString(context.getString(R.string.add_name_and_email))
                setMessageString(context.getString(R.string.we_need_your))
                setLeftBtnStringRes(R.string.cancel)
                setRightBtnStringRes(R.string.sure)
              }
              .build()
          dialog.setDialogListener(
            object : CommonDialog.DialogClickListener {
              override fun onLeftButtonClick() {
                dialog.dismiss()
              }

              override fun onRightButtonClick() {
                dialog.dismiss()
                authViewModel.navigateToSignUpName(2)
              }
            }
          )
          dialog.show()
        }
      } else {
        val dialog =
          CommonDialog.Builder(view.context).apply {
              setTitleString(context.getString(R.string.sign_in))
              setMessageString(context.getString(R.string.coupon_message))
              setLeftBtnStringRes(R.string.cancel)
              setRightBtnStringRes(R.string.Okay)
            }
            .build()
        dialog.setDialogListener(
          object : CommonDialog.DialogClickListener {
            override fun onLeftButtonClick() {
              dialog.dismiss()
            }

            override fun onRightButtonClick() {
              dialog.dismiss()
              // TextUtils.isEmpty returns true for null, so a missing check-in response also leads
              // to phone input.
              if (TextUtils.isEmpty(checkInResponse?.phoneNumber)) {
                authViewModel.navigateToPhoneInput(2)
              } else {
                authViewModel.navigateToPhoneConfirm(
                  PhoneNav()
                    .also {
                      it.navigation = 6
                      it.forceResend = true
                    }
                )
              }
            }
          }
        )
        dialog.show()
      }
    }
    view.findViewById<ImageView>(R.id.deleteButton).setOnClickListener { onDeleteClicked() }
    // This runs after the subscription's first emission, so each branch that sets the apply button
    // overrides the text-based visibility.
    when (state) {
      CouponState.DEFAULT -> {
        // Clearing the text emits through the subscription, which empties tmpCouponCode and
        // discards whatever was typed each time DEFAULT is bound.
        view.findViewById<EditText>(R.id.coupon).setText("")
        view.findViewById<EditText>(R.id.coupon).isEnabled = true
        view.findViewById<SherpaButton>(R.id.applyButton).updateLoadingIndicator(false)
        view.findViewById<SherpaButton>(R.id.applyButton).setGone()
        view.findViewById<ImageView>(R.id.deleteButton).setGone()
        view.requestFocus()
      }
      // This branch leaves the field's text and enabled flag untouched, so the user can edit the
      // rejected code and retry.
      CouponState.APPLY_ERROR -> {
        view.findViewById<SherpaButton>(R.id.applyButton).updateLoadingIndicator(false)
        view.findViewById<SherpaButton>(R.id.applyButton).setVisible()
        view.findViewById<ImageView>(R.id.deleteButton).setGone()
        view.requestFocus()
      }
      // Only the delete button is changed here; the apply button keeps the visibility the
      // subscription gave it.
      CouponState.REMOVE_ERROR -> {
        view.findViewById<ImageView>(R.id.deleteButton).setVisible()
        view.requestFocus()
      }
      CouponState.LOADING -> {
        view.findViewById<SherpaButton>(R.id.applyButton).updateLoadingIndicator(true)
        view.findViewById<SherpaButton>(R.id.applyButton).setVisible()
        view.findViewById<ImageView>(R.id.deleteButton).setGone()
        view.requestFocus()
      }
      CouponState.SET -> {
        view.findViewById<SherpaButton>(R.id.applyButton).updateLoadingIndicator(false)
        view.findViewById<SherpaButton>(R.id.applyButton).setGone()
        view.findViewById<ImageView>(R.id.deleteButton).setVisible()
        view.findViewById<EditText>(R.id.coupon).isEnabled = false
      }
    }
    // If the summary has no coupon, the field is re-enabled even when state is SET.
    if (data.couponCode.isNullOrEmpty()) {
      view.findViewById<EditText>(R.id.coupon).isEnabled = true
    } else {
      // This setText also emits, setting tmpCouponCode to the applied code and showing apply,
      // which both branches below hide again.
      text.setText(
        Truss()
          .pushSpan(ForegroundColorSpan(view.getColor(R.color.grayDarkText)))
          .append(data.couponCode?.uppercase(Locale.ENGLISH))
          .build()
          .toString()
          .uppercase(Locale.ENGLISH)
      )
      text.isEnabled = false
      // A default coupon shows neither button, so the user cannot remove it here.
      if (data.isDefaultCoupon == true) {
        view.findViewById<SherpaButton>(R.id.applyButton).setGone()
        view.findViewById<ImageView>(R.id.deleteButton).setGone()
      } else {
        view.findViewById<SherpaButton>(R.id.applyButton).setGone()
        view.findViewById<ImageView>(R.id.deleteButton).setVisible()
      }
    }
  }

  /**
   * Disposes the subscription stored on the field's tag, so it no longer writes to a model that
   * has been unbound.
   */
  override fun unbind(view: View) {
    super.unbind(view)
    (view.findViewById<EditText>(R.id.coupon).getTag(R.id.coupon) as? Disposable)?.dispose()
  }

  /**
   * Uses gone rather than invisible, so a hidden button takes no layout space.
   */
  private fun updateVisibility(view: View, isVisible: Boolean) =
    if (isVisible) {
      view.setVisible()
    } else {
      view.setGone()
    }

  /**
   * Only the row's visibility switch reads these states; a state that is not handled there would
   * not compile, because the `when` is exhaustive.
   */
  enum class CouponState {
    SET,
    LOADING,
    APPLY_ERROR,
    REMOVE_ERROR,
    DEFAULT
  }
}
