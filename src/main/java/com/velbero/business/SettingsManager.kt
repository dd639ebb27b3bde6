/*
 * Exposes account-settings calls on SettingsService as Observables. Each call is built the same
 * way: a fresh Epoch.next() value, the value cryptoFly.epochKey returns for it, and the session
 * token from accountManager, followed by transformToResponse. Only the password change transforms
 * its arguments, passing both passwords through cryptoFly.stringInMotion. Names, the email address
 * and the SMS flag are sent as given, apart from turning the flag into text.
 */
package com.velbero.business

import com.velbero.crypto.CryptoFly
import com.velbero.data.Referral
import com.velbero.service.SettingsService
import com.velbero.service.response.DataChangedStatusResponse
import com.velbero.service.response.StatusResponse
import com.velbero.service.response.UserInfoResponse
import com.velbero.service.response.transformToResponse
import com.velbero.utilities.Epoch
import io.reactivex.Observable

class SettingsManager(
    private val cryptoFly: CryptoFly,
    private val accountManager: AccountManager,
    private val api: SettingsService
) {
    fun getUserInfo(): Observable<UserInfoResponse> {
        // The epoch and key are captured when this method runs, so resubscribing to the same
        // Observable resends them; call the method again to get a new epoch.
        val epoch = Epoch.next()
        return api.getUserInfo(cryptoFly.epochKey(epoch), epoch, accountManager.sessionToken)
                .transformToResponse()
    }

    fun resendVerificationEmail(): Observable<StatusResponse> {
        val epoch = Epoch.next()
        return api.emailVerifyResend(cryptoFly.epochKey(epoch), epoch, accountManager.sessionToken)
            .transformToResponse()
    }

    fun updateUserInfo(firstName: String, lastName: String, smsNotificationsEnabled: Boolean): Observable<DataChangedStatusResponse> {
        val epoch = Epoch.next()
        // Boolean.toString sends the SMS setting as the string "true" or "false".
        return api.updateUserProfile(
            cryptoFly.epochKey(epoch),
            epoch,
            accountManager.sessionToken,
            firstName,
            lastName,
            smsNotificationsEnabled.toString())
            .transformToResponse()
    }

    fun changeUserPassword(oldPassword: String, newPassword: String): Observable<DataChangedStatusResponse> {
        val epoch = Epoch.next()
        // Both the old and the new password go through cryptoFly.stringInMotion before the request
        // is built; the other fields are sent as they are.
        return api.changePassword(
            cryptoFly.epochKey(epoch),
            epoch,
            accountManager.sessionToken,
            cryptoFly.stringInMotion(oldPassword),
            cryptoFly.stringInMotion(newPassword))
            .transformToResponse()
    }

    fun changeEmailAddress(newEmailAddress: String): Observable<DataChangedStatusResponse> {
        val epoch = Epoch.next()
        return api.changeEmail(
            cryptoFly.epochKey(epoch),
            epoch,
            accountManager.sessionToken,
            newEmailAddress)
            .transformToResponse()
    }

    fun getReferralInfo(): Observable<Referral> {
        val epoch = Epoch.next()
        // Takes no arguments beyond the signing values and the session token.
        return api.getReferralInfo(
            cryptoFly.epochKey(epoch),
            epoch,
            accountManager.sessionToken
        )
            .transformToResponse()
    }

}
