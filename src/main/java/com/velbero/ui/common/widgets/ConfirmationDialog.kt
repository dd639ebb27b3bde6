/*
 * Shows a modal confirmation with a message and a checkmark that plays a chain of animations, then
 * dismisses itself. onCreate calls setUpView, which fills the views and calls showAnimation.
 * There, a scale-in of the checkmark and a fade-in of the text run together, and when the scale-in
 * ends it starts the animated checkmark drawable and two spring animations. Each animation raises
 * a shared counter when it starts and lowers it when it ends, and onCreate subscribes to that
 * counter's change stream to call dismiss. Any dismissal notifies the listener and disposes the
 * subscription.
 */
package com.velbero.ui.common.widgets

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.SpringAnimation
import androidx.dynamicanimation.animation.SpringForce
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import com.velbero.R
import com.velbero.utilities.Semaphore
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class ConfirmationDialog(context: Context, val message: String, val dialogAnimatonListener: DialogAnimationListener) : Dialog(context) {

    interface DialogAnimationListener {
        fun onDialogAnimationEnded()
    }
    /**
     * Stays null below Lollipop or when the vector drawable can't be created; the safe call in
     * showAnimation then skips starting it.
     */
    private var supportCheckMarkDrawable: AnimatedVectorDrawableCompat? = null
    /**
     * Target scale for both spring animations.
     */
    private val FINAL_SCALE = 1f
    /**
     * Counts animations in flight; raised on each start and lowered on each end across setUpView
     * and showAnimation.
     */
    private val numberOfRunningAnimations = Semaphore()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setCanceledOnTouchOutside(false)
        setContentView(R.layout.dialog_confirmation)
        setUpView()
        // Dismiss once all running animations have settled
        val disposable = numberOfRunningAnimations.subscribeForChanges()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .debounce(500, TimeUnit.MILLISECONDS)
                .subscribe({
                    // Debounce lets a value through only after it has stood for 500 ms, so the
                    // brief dip when the scale-in ends, before the next animations are counted,
                    // never reaches this check; only a true value dismisses.
                    if (it) {
                        dismiss()
                    }
                }, {})
        // Fires on any dismissal, including the back button, since only outside touches are
        // blocked; disposing here keeps the counter subscription from outliving the dialog.
        setOnDismissListener {
            dialogAnimatonListener.onDialogAnimationEnded()
            disposable.dispose()
        }
    }

    private fun setUpView() {
        // Scale properties start at zero so the springs started in showAnimation grow the
        // checkmark from nothing to FINAL_SCALE.
        findViewById<AppCompatImageView>(R.id.confirmAnimation).scaleX = 0f
        findViewById<AppCompatImageView>(R.id.confirmAnimation).scaleY = 0f
        findViewById<TextView>(R.id.confirmText).setText(message)
        // Animated checkmark only on Lollipop and later; older versions get a static image that
        // never touches the counter.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            supportCheckMarkDrawable = AnimatedVectorDrawableCompat.create(context, R.drawable.avd_checkmark)
            // create returns null if the drawable can't be loaded; the image view then keeps its
            // layout image and no drawable animation is counted.
            if (supportCheckMarkDrawable != null) {
                findViewById<AppCompatImageView>(R.id.confirmAnimation).setImageDrawable(supportCheckMarkDrawable)
                // Ties the drawable's run to the counter, so dismissal waits for the checkmark
                // stroke to finish.
                supportCheckMarkDrawable?.registerAnimationCallback(object : Animatable2Compat.AnimationCallback() {
                    override fun onAnimationStart(drawable: Drawable?) {
                        super.onAnimationStart(drawable)
                        numberOfRunningAnimations.increment()
                    }

                    override fun onAnimationEnd(drawable: Drawable) {
                        numberOfRunningAnimations.decrement()
                    }
                })
            }
        } else {
            findViewById<AppCompatImageView>(R.id.confirmAnimation).setImageResource(R.drawable.checkmark)
        }
        showAnimation()
    }

    private fun showAnimation() {
        // Stiffness 200 with damping ratio 0.5 is underdamped, so each axis overshoots 1 and
        // bounces before resting; the springs are built here but only started when the scale-in
        // ends.
        val checkxAnim = createSpringAnimation(
            findViewById<AppCompatImageView>(R.id.confirmAnimation),
            DynamicAnimation.SCALE_X, FINAL_SCALE, 200f, 0.5f
        )
        val checkyAnim = createSpringAnimation(
            findViewById<AppCompatImageView>(R.id.confirmAnimation),
            DynamicAnimation.SCALE_Y, FINAL_SCALE, 200f, 0.5f
        )
        // Each end listener balances one of the two increments made just before the springs start.
        checkxAnim.addEndListener { _, _, _, _ ->  numberOfRunningAnimations.decrement() }
        checkyAnim.addEndListener { _, _, _, _ ->  numberOfRunningAnimations.decrement() }
        // Fades the message in over 800 ms; fillAfter keeps the text fully opaque after the
        // animation ends.
        val fadeInAnimation = AlphaAnimation(0f, 1f)
        fadeInAnimation.setInterpolator(context, android.R.interpolator.accelerate_cubic)
        fadeInAnimation.setDuration(800)
        fadeInAnimation.fillAfter = true
        fadeInAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                numberOfRunningAnimations.decrement()
            }

            override fun onAnimationStart(animation: Animation?) {
                numberOfRunningAnimations.increment()
            }

        })

        // Scales the checkmark from 0 to full size around its centre (pivot 0.5, 0.5 of its own
        // size) over 300 ms.
        val anim2 = ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)

        anim2.fillAfter = true
        anim2.duration = 300
        anim2.interpolator = AccelerateInterpolator()
        anim2.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationEnd(animation: Animation?) {
                // Hands off in order: the scale-in's own count is removed, then the drawable
                // (which counts itself in onAnimationStart) and the two springs are counted and
                // started.
                numberOfRunningAnimations.decrement()
                supportCheckMarkDrawable?.let { it.start() }
                numberOfRunningAnimations.increment()
                numberOfRunningAnimations.increment()
                checkxAnim.start()
                checkyAnim.start()
            }

            override fun onAnimationRepeat(animation: Animation?) {
            }

            override fun onAnimationStart(animation: Animation?) {
                // The text fade starts with the scale-in, so the two overlap at first; the fade
                // outlasts the scale-in by 500 ms.
                numberOfRunningAnimations.increment()
                findViewById<TextView>(R.id.confirmText).startAnimation(fadeInAnimation)
            }
        })
        // Starting this animation drives the rest of the chain through its listener.
        findViewById<AppCompatImageView>(R.id.confirmAnimation).startAnimation(anim2)
    }


    /**
     * Returns an unstarted spring that drives property toward finalPosition; the caller adds
     * listeners and starts it.
     */
    private fun createSpringAnimation(
        view: View,
        property: DynamicAnimation.ViewProperty, finalPosition: Float, stiffness: Float,
        dampingRatio: Float
    ): SpringAnimation {
        val animation = SpringAnimation(view, property)
        val spring = SpringForce(finalPosition)
        spring.stiffness = stiffness
        spring.dampingRatio = dampingRatio
        animation.spring = spring

        return animation
    }
}
