package com.velbero.service

import com.velbero.data.Referral
import com.velbero.service.response.ApiResponse
import com.velbero.service.response.DataChangedStatusResponse
import com.velbero.service.response.StatusResponse
import com.velbero.service.response.UserInfoResponse

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * Web service interface for settings-specific APIs. Each API call takes the
 * apiKey, epoch and sessionToken information as path parameters.
 *
 */
interface SettingsService {


    /**
     * When a user registers or later modifies their email address, they
     * receive a confirmation email in which they click on a link within the
     * email to verify their email address. This endpoint resends the
     * verification email if necessary.
     *
     * @param apiKeyPlaceholder
     * This should be substituted by the result of [BaseWebService.getApiKey]
     * to uniquely identyfy this application to the server.
     *
     * @param epochPlaceholder
     * This should be substituted by a valid epoch timestamp at the time that
     * the request is made. The provided epoch is validated and a GMT Offset
     * is computed.
     *
     * @param sessionTokenPlaceholder
     * This should be substituted by the result of
     * [AccountService.getSessionToken]. This identifies the requesting user as
     * an authenticated/registered user and is required for all services
     * related to accounts.
     *
     * @return an [ApiResponse] object which contains meta information about
     * the HTTP request (e.g. status code, description, etc.) along with the
     * parsed response body in the form of a [StatusResponse] object.
     *
     * @throws java.net.UnknownHostException if the app can not connect to a
     * webserver, check the connection. Also thrown when a webserver can not
     * be found to match the base URL specified in the implementing class.
     */
    @GET("/user/profile/emailVerifyResend/a/{apiKey}/e/{epoch}/u/{sessionToken}")
    fun emailVerifyResend(
        @Path("apiKey") apiKeyPlaceholder: String,
        @Path("epoch") epochPlaceholder: Long,
        @Path("sessionToken") sessionTokenPlaceholder: String
    ): Observable<ApiResponse<StatusResponse>>

    /**
     * Changes the currently logged in user's email address.
     *
     * @param apiKeyPlaceholder
     * This should be substituted by the result of [BaseWebService.getApiKey]
     * to uniquely identyfy this application to the server.
     *
     * @param epochPlaceholder
     * This should be substituted by a valid epoch timestamp at the time that
     * the request is made. The provided epoch is validated and a GMT Offset
     * is computed.
     *
     * @param sessionTokenPlaceholder
     * This should be substituted by the result of
     * [AccountService.getSessionToken]. This identifies the requesting user as
     * an authenticated/registered user and is required for all services
     * related to accounts.
     *
     * @param newEmailPlaceholder
     * The new email address for the user
     *
     * @return an [ApiResponse] object which contains meta information about
     * the HTTP request (e.g. status code, description, etc.) along with the
     * parsed response body in the form of a [DataChangedStatusResponse] object.
     *
     * @throws java.net.UnknownHostException if the app can not connect to a
     * webserver, check the connection. Also thrown when a webserver can not
     * be found to match the base URL specified in the implementing class.
     */
    @GET("/user/profile/changeEmail/a/{apiKey}/e/{epoch}/u/{sessionToken}/newEmail/{newEmail}")
    fun changeEmail(
        @Path("apiKey") apiKeyPlaceholder: String,
        @Path("epoch") epochPlaceholder: Long,
        @Path("sessionToken") sessionTokenPlaceholder: String,
        @Path("newEmail") newEmailPlaceholder: String
    ): Observable<ApiResponse<DataChangedStatusResponse>>


    /**
     * Changes the currently logged in user's password.
     *
     * @param apiKeyPlaceholder
     * This should be substituted by the result of [BaseWebService.getApiKey]
     * to uniquely identyfy this application to the server.
     *
     * @param epochPlaceholder
     * This should be substituted by a valid epoch timestamp at the time that
     * the request is made. The provided epoch is validated and a GMT Offset
     * is computed.
     *
     * @param sessionTokenPlaceholder
     * This should be substituted by the result of
     * [AccountService.getSessionToken]. This identifies the requesting user as
     * an authenticated/registered user and is required for all services
     * related to accounts.
     *
     * @param oldPasswordPlaceholder
     * Old Login Credentials to be replaced
     *
     * @param newPasswordPlaceholder
     * New Password Credentials which will be subsequently used to login
     *
     * @return an [ApiResponse] object which contains meta information about
     * the HTTP request (e.g. status code, description, etc.) along with the
     * parsed response body in the form of a [DataChangedStatusResponse] object.
     *
     * @throws java.net.UnknownHostException if the app can not connect to a
     * webserver, check the connection. Also thrown when a webserver can not
     * be found to match the base URL specified in the implementing class.
     */
    @FormUrlEncoded
    @POST("/user/profile/changePassword/a/{apiKey}/e/{epoch}/u/{sessionToken}")
    fun changePassword(
        @Path("apiKey") apiKeyPlaceholder: String,
        @Path("epoch") epochPlaceholder: Long,
        @Path("sessionToken") sessionTokenPlaceholder: String,
        @Field("oldPassword") oldPasswordPlaceholder: String,
        @Field("newPassword") newPasswordPlaceholder: String
    ): Observable<ApiResponse<DataChangedStatusResponse>>

    /**
     * Gets the currently logged in user's profile information such as their
     * name, email address, and notifications settings.
     *
     * @param apiKeyPlaceholder
     * This should be substituted by the result of [BaseWebService.getApiKey]
     * to uniquely identyfy this application to the server.
     *
     * @param epochPlaceholder
     * This should be substituted by a valid epoch timestamp at the time that
     * the request is made. The provided epoch is validated and a GMT Offset
     * is computed.
     *
     * @param sessionTokenPlaceholder
     * This should be substituted by the result of
     * [AccountService.getSessionToken]. This identifies the requesting user as
     * an authenticated/registered user and is required for all services
     * related to accounts.
     *
     * @return an [ApiResponse] object which contains meta information about
     * the HTTP request (e.g. status code, description, etc.) along with the
     * parsed response body in the form of a [UserInfoResponse] object. Note
     * that this call will always return profile information for the currently
     * logged in user.
     *
     * @throws java.net.UnknownHostException if the app can not connect to a
     * webserver, check the connection. Also thrown when a webserver can not
     * be found to match the base URL specified in the implementing class.
     */
    @GET("/user/info/a/{apiKey}/e/{epoch}/u/{sessionToken}")
    fun getUserInfo(
        @Path("apiKey") apiKeyPlaceholder: String,
        @Path("epoch") epochPlaceholder: Long,
        @Path("sessionToken") sessionTokenPlaceholder: String
    ): Observable<ApiResponse<UserInfoResponse>>

    /**
     * Get user's Referral Info
     *
     * @param apiKeyPlaceholder
     * This should be substituted by the result of [BaseWebService.getApiKey]
     * to uniquely identyfy this application to the server.
     *
     * @param epochPlaceholder
     * This should be substituted by a valid epoch timestamp at the time that
     * the request is made. The provided epoch is validated and a GMT Offset
     * is computed.
     *
     * @param sessionTokenPlaceholder
     * This should be substituted by the result of
     * [AccountService.getSessionToken]. This identifies the requesting user as
     * an authenticated/registered user and is required for all services
     * related to accounts.
     *
     * @return an [ApiResponse] object which contains meta information about
     * the HTTP request (e.g. status code, description, etc.) along with the
     * parsed response body in the form of a [Referral] object.
     *
     * @throws java.net.UnknownHostException if the app can not connect to a
     * webserver, check the connection. Also thrown when a webserver can not
     * be found to match the base URL specified in the implementing class.
     */
    @GET("/user/refer/a/{apiKey}/e/{epoch}/u/{sessionToken}")
    fun getReferralInfo(
        @Path("apiKey") apiKeyPlaceholder: String,
        @Path("epoch") epochPlaceholder: Long,
        @Path("sessionToken") sessionTokenPlaceholder: String
    ): Observable<ApiResponse<Referral>>

    /**
     * Updates the currently logged in user's profile information such as their
     * name, and notification settings.
     *
     * @param apiKeyPlaceholder
     * This should be substituted by the result of [BaseWebService.getApiKey]
     * to uniquely identyfy this application to the server.
     *
     * @param epochPlaceholder
     * This should be substituted by a valid epoch timestamp at the time that
     * the request is made. The provided epoch is validated and a GMT Offset
     * is computed.
     *
     * @param sessionTokenPlaceholder
     * This should be substituted by the result of
     * [AccountService.getSessionToken]. This identifies the requesting user as
     * an authenticated/registered user and is required for all services
     * related to accounts.
     *
     * @param firstNamePlaceholder
     * This should be set to the result from an an editable UI field
     *
     * @param lastNamePlaceholder
     * This should be set to the result from an an editable UI field
     *
     * @param smsNotificationsEnabledPlaceholder
     * This (1 or 0) should be set to the result from an an editable UI field
     *
     * @return an [ApiResponse] object which contains meta information about
     * the HTTP request (e.g. status code, description, etc.) along with the
     * parsed response body in the form of a [DataChangedStatusResponse] object.
     *
     * @throws java.net.UnknownHostException if the app can not connect to a
     * webserver, check the connection. Also thrown when a webserver can not
     * be found to match the base URL specified in the implementing class.
     */
    @FormUrlEncoded
    @POST("/user/profile/update/a/{apiKey}/e/{epoch}/u/{sessionToken}")
    fun updateUserProfile(
        @Path("apiKey") apiKeyPlaceholder: String,
        @Path("epoch") epochPlaceholder: Long,
        @Path("sessionToken") sessionTokenPlaceholder: String,
        @Field("firstName") firstNamePlaceholder: String,
        @Field("lastName") lastNamePlaceholder: String,
        @Field("SMSNotificationsEnabled") smsNotificationsEnabledPlaceholder: String
    ): Observable<ApiResponse<DataChangedStatusResponse>>
}
