/*
 * Stores, clears and reads the delivery comments through PreferenceManager, so the text outlives
 * this view model; clearing saves an empty string rather than removing the value.
 */
package com.velbero.viewmodels

import com.velbero.business.PreferenceManager
import com.velbero.utilities.providers.ContextProvider

class CheckOutViewModel(context : ContextProvider, private val preferenceManager: PreferenceManager) : ViewModel(context) {

    fun setDeliveryComments(comments : String){
        preferenceManager.setDeliveryComments(comments)
    }

    fun clearDeliveryComments(){
        preferenceManager.setDeliveryComments("")
    }

    fun getDeliveryComments():String{
        return preferenceManager.getDeliveryComments();
    }
}
