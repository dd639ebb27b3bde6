/*
 * A RecyclerView adapter that shows a list of settings rows and picks one of four row kinds from
 * each entry's titleId. getItemViewType maps each entry to a type constant, onCreateViewHolder
 * builds a holder for that type, and onBindViewHolder binds only SettingsViewHolder and its
 * subclasses. The referral and credits rows read the shared userInfo field, which updateUserInfo
 * replaces before it asks for every row to be rebound. settingsClickListener must be assigned
 * before any row is tapped.
 */
package com.velbero.ui.settings.adapter

import android.accounts.AccountManager
import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.velbero.R
import com.velbero.data.User
import com.velbero.extensions.setGone
import com.velbero.extensions.setVisible
import com.velbero.ui.settings.resources.SettingsResources
import com.velbero.ui.settings.views.SettingsClickListener

import timber.log.Timber

class SettingsAdapter(val context: Context, private val settings: ArrayList<SettingsResources>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val TYPE_SPACE = 1
    private val TYPE_ITEM = 2
    private val TYPE_ACCOUNT_CREDITS = 3
    private val TYPE_REFER_USER = 4
    /**
     * Stays null until updateUserInfo runs. While it is null, the referral row stays collapsed and
     * the credits text is set to null.
     */
    private var userInfo: User? = null
    private var inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * The click lambda reads this only when a row is tapped, so a tap before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var settingsClickListener: SettingsClickListener

    override fun getItemCount(): Int {
        return settings.size
    }

    /**
     * For example, an entry whose titleId equals REFER_USER gets type 4. Any titleId that matches
     * none of the three constants gets TYPE_ITEM.
     */
    override fun getItemViewType(position: Int): Int {
        return if (settings[position].titleId == SettingsResources.ACCOUNT_CREDITS) {
            TYPE_ACCOUNT_CREDITS
        } else if (settings[position].titleId == SettingsResources.REFER_USER) {
            TYPE_REFER_USER
        } else if (settings[position].titleId == SettingsResources.SPACE) {
            TYPE_SPACE
        } else {
            TYPE_ITEM
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // SpaceViewHolder is not a SettingsViewHolder, so spacer rows are never bound.
        if (holder is SettingsViewHolder) {
            val settingsObject = settings[position] as SettingsResources?
            holder.bind(settingsObject!!)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        if (viewType == TYPE_SPACE) {
            val spaceView = inflater.inflate(R.layout.item_space, parent, false)
            return SpaceViewHolder(spaceView)
        } else {
            return if (viewType == TYPE_ITEM) {
                val pricingView = inflater.inflate(R.layout.item_settings, parent, false)
                SettingsViewHolder(pricingView)
            } else if (viewType == TYPE_REFER_USER)  {
                val pricingView = inflater.inflate(R.layout.item_settings, parent, false)
                ReferUserViewHolder(pricingView)
            } else {
                val pricingView = inflater.inflate(R.layout.item_settings, parent, false)
                AccountCreditsViewHolder(pricingView)
            }
        }
    }

    @SuppressLint("SetTextI18n")
    fun updateUserInfo(user: User) {
        // Logs availableCreditsDisplay, which may be null, before userInfo is replaced.
        Timber.d(AccountManager::class.java.simpleName, user.availableCreditsDisplay)
        userInfo = null
        userInfo = user
        // Rebinds every row, so the referral and credits holders read the new user.
        notifyDataSetChanged()
    }

    open inner class SettingsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        @SuppressLint("SetTextI18n")
        open fun bind(settings: SettingsResources) {
            // The root of item_settings must be a LinearLayout, or this cast throws.
            itemView as LinearLayout
            itemView.findViewById<TextView>(R.id.itemTitle).setText(settings.titleStringResId)
            itemView.findViewById<TextView>(R.id.itemTitle).setTextColor(ContextCompat.getColor(context, settings.textColorRes))
            // The listener receives the entry bound to this row. A recycled holder gets a new
            // listener on each bind.
            itemView.setOnClickListener { settingsClickListener.itemClicked(settings) }
            itemView.findViewById<ImageView>(R.id.itemIcon).setImageResource(settings.iconRes)
            itemView.findViewById<ImageView>(R.id.itemIcon).setColorFilter(ContextCompat.getColor(context, settings.textColorRes))
        }
    }

    inner class ReferUserViewHolder(itemView: View) : SettingsViewHolder(itemView) {
        @SuppressLint("SetTextI18n")
        override fun bind(settings: SettingsResources) {
            super.bind(settings)
            // The row collapses to zero size when the referral program is not available
            if (userInfo != null && userInfo!!.isReferralProgramEnabled) {
                // Full-width params are set again because a recycled holder may still have the 0x0
                // params from an earlier hidden bind.
                itemView.setLayoutParams(RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
                itemView.setVisible()
            } else {
                itemView.setGone()
                itemView.setLayoutParams(RecyclerView.LayoutParams(0, 0))
            }
        }
    }

    inner class AccountCreditsViewHolder(itemView: View) : SettingsViewHolder(itemView) {
        @SuppressLint("SetTextI18n")
        override fun bind(settings: SettingsResources) {
            super.bind(settings)
            Timber.d(AccountManager::class.java.simpleName, "Credit Update")
            // The safe call gives null while userInfo is unset, which leaves the credits text
            // empty.
            itemView.findViewById<TextView>(R.id.accountCredits).text = userInfo?.availableCreditsDisplay
        }
    }

    /**
     * A spacer row that has no views to fill.
     */
    class SpaceViewHolder(mView: View) : RecyclerView.ViewHolder(mView)
}
