/*
 * Provides the base for a tour page view. After inflation it lets the subclass wire its children
 * through setUpView, then fetches the shared AuthViewModel from Dependencies. Subclasses fill
 * their content through setResources. goToSignUp forwards a sign-up request to that view model.
 * Binding creates a CompositeDisposable, and unbinding disposes it.
 */
package com.velbero.ui.onboarding.views

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

import com.velbero.di.Dependencies
import com.velbero.ui.common.views.ReactiveView
import com.velbero.ui.onboarding.resources.TourTabResources
import com.velbero.viewmodels.AuthViewModel

import io.reactivex.disposables.CompositeDisposable

abstract class BaseTourPageView : LinearLayout,
    ReactiveView {
    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(
        context: Context?,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr)

    protected lateinit var authViewModel: AuthViewModel
    private var compositeDisposable: CompositeDisposable? = null

    abstract fun setUpView()

    abstract fun setResources(tabResources: TourTabResources)

    override fun onFinishInflate() {
        super.onFinishInflate()
        // setUpView runs before authViewModel is assigned, so subclasses must not read
        // authViewModel inside it; click handlers set there run later, after assignment.
        setUpView()
        authViewModel = Dependencies.get().obtain(AuthViewModel::class)
    }

    override fun bindViewModel() {
        // Creates a fresh container on each bind, because a disposed CompositeDisposable discards
        // anything added to it afterwards.
        compositeDisposable = CompositeDisposable()
    }

    override fun unbindViewModel() {
        compositeDisposable?.dispose()
    }

    fun goToSignUp() {
        authViewModel.requestSignUp()
    }
}
