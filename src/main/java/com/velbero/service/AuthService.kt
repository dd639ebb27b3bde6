/*
 * Declares the Retrofit endpoints for account and session work: sign-in, sign-up, guest profile
 * data, install referral, phone verification, promo and username checks, feedback, check-in,
 * sign-out and password reset. Every call begins its path with the API key, epoch and session
 * token segments, and each returns an Observable of ApiResponse around a response type specific to
 * that call. POST methods marked FormUrlEncoded send their Field values as a form body, while GET
 * methods carry every argument in the path. Retrofit percent-encodes path values unless a
 * parameter says otherwise.
 */
package com.velbero.service

import com.velbero.service.response.AddPhoneResponse
import com.velbero.service.response.ApiResponse
import com.velbero.service.response.ApplyPromoCodeResponse
import com.velbero.service.response.AuthResponse
import com.velbero.service.response.CheckInResponse
import com.velbero.service.response.FeedBackResponse
import com.velbero.service.response.ProfileCompletionResponse
import com.velbero.service.response.ReferralResponse
import com.velbero.service.response.StatusResponse
import com.velbero.service.response.UsernameCheckResponse
import com.velbero.service.response.VerifyPhoneResponse

import io.reactivex.Observable

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface AuthService {

    /**
     * Credentials and the device description travel in the form body rather than the URL. The type
     * field is sent alongside username and password.
     */
    @FormUrlEncoded
    @POST("/user/signin/a/{apiKey}/e/{epoch}/u/{sessionToken}")
    fun signIn(@Path("apiKey") apiKey: String,
               @Path("epoch") epoch: Long,
               @Path("sessionToken") sessionToken: String,
               @Field("type") type: String,
               @Field("username") username: String,
               @Field("password") password: String,
               @Field("deviceArray") deviceArray: String): Observable<ApiResponse<AuthResponse>>

    /**
     * Same form-body shape as signIn, with names and email in place of the username.
     */
    @FormUrlEncoded
    @POST("/user/signup/a/{apiKey}/e/{epoch}/u/{sessionToken}")
    fun signUp(@Path("apiKey") apiKey: String,
               @Path("epoch") epoch: Long,
               @Path("sessionToken") sessionToken: String,
               @Field("type") type: String,
               @Field("firstName") firstName: String,
               @Field("lastName") lastName: String,
               @Field("password") password: String,
               @Field("email") email: String,
               @Field("deviceArray") deviceArray: String): Observable<ApiResponse<AuthResponse>>

    /**
     * Posts to the addProfileData path and returns a profile-completion result rather than an auth
     * result, so it attaches names and email to the current session instead of creating a full
     * account.
     */
    @FormUrlEncoded
    @POST("/user/addProfileData/a/{apiKey}/e/{epoch}/u/{sessionToken}")
    fun signUpAsGuest(@Path("apiKey") apiKey: String,
                      @Path("epoch") epoch: Long,
                      @Path("sessionToken") sessionToken: String,
                      @Field("firstName") firstName: String,
                      @Field("lastName") lastName: String,
                      @Field("email") email: String): Observable<ApiResponse<ProfileCompletionResponse>>


    /**
     * The referral value is a path segment placed after the session token, while the device
     * description goes in the form body.
     */
    @FormUrlEncoded
    @POST("/user/install/a/{apiKey}/e/{epoch}/u/{sessionToken}/referral/{referral}")
    fun sendInstallReferrer(@Path("apiKey") apiKey: String,
                            @Path("epoch") epoch: Long,
                            @Path("sessionToken") sessionToken: String,
                            @Path("referral") referral: String,
                            @Field("deviceArray") deviceArray: String): Observable<ApiResponse<ReferralResponse>>

    /**
     * A GET whose country code and number are both path segments, so each is percent-encoded into
     * the URL.
     */
    @GET("/user/addPhone/a/{apiKey}/e/{epoch}/u/{sessionToken}/phoneCountryCode/{phoneCountryCode}/phoneNumber/{phoneNumber}")
    fun addPhone(@Path("apiKey") apiKey: String,
                 @Path("epoch") epoch: Long,
                 @Path("sessionToken") sessionToken: String,
                 @Path("phoneCountryCode") phoneCountryCode: String,
                 @Path("phoneNumber") phoneNumber: String): Observable<ApiResponse<AddPhoneResponse>>

    /**
     * Uses the signInByPhone path, whereas verifyPhone uses verifyPhone; both take the same phone
     * id and verification code and return the same response type.
     */
    @GET("/user/signInByPhone/a/{apiKey}/e/{epoch}/u/{sessionToken}/phoneId/{phoneId}/verifyCode/{verifyCode}")
    fun verifyPhoneGuestMode(@Path("apiKey") apiKey: String,
                             @Path("epoch") epoch: Long,
                             @Path("sessionToken") sessionToken: String,
                             @Path("phoneId") phoneId: String,
                             @Path("verifyCode") verifyCode: String): Observable<ApiResponse<VerifyPhoneResponse>>

    @GET("/user/verifyPhone/a/{apiKey}/e/{epoch}/u/{sessionToken}/phoneId/{phoneId}/verifyCode/{verifyCode}")
    fun verifyPhone(@Path("apiKey") apiKey: String,
                    @Path("epoch") epoch: Long,
                    @Path("sessionToken") sessionToken: String,
                    @Path("phoneId") phoneId: String,
                    @Path("verifyCode") verifyCode: String): Observable<ApiResponse<VerifyPhoneResponse>>

    /**
     * The Kotlin parameter is named promoCode, but it fills the couponCode path segment; the
     * annotation string decides the URL, not the parameter name.
     */
    @GET("/user/signup/promo/a/{apiKey}/e/{epoch}/u/{sessionToken}/couponCode/{couponCode}")
    fun applyPromoCode(@Path("apiKey") apiKey: String,
                       @Path("epoch") epoch: Long,
                       @Path("sessionToken") sessionToken: String,
                       @Path("couponCode") promoCode: String): Observable<ApiResponse<ApplyPromoCodeResponse>>

    /**
     * encoded = true makes Retrofit insert the email exactly as given, so the caller must
     * pre-encode it. By contrast, requestForgotPasswordToken and validateForgotPasswordToken let
     * Retrofit encode their email.
     */
    @GET("/user/signup/usernameCheck/a/{apiKey}/e/{epoch}/u/{sessionToken}/type/{type}/email/{email}")
    fun usernameCheck(@Path("apiKey") apiKey: String,
                      @Path("epoch") epoch: Long,
                      @Path("sessionToken") sessionToken: String,
                      @Path("type") type: String,
                      @Path("email", encoded = true) email: String): Observable<ApiResponse<UsernameCheckResponse>>

    /**
     * Annotation order does not matter to Retrofit. The comments form field is filled from the
     * text parameter, and allowContact is sent as a string.
     */
    @POST("/ops/contact/a/{apiKey}/e/{epoch}/u/{sessionToken}")
    @FormUrlEncoded
    fun feedBack(@Path("apiKey") apiKey: String,
                 @Path("epoch") epoch: Long,
                 @Path("sessionToken") sessionToken: String,
                 @Field("deviceId") deviceId: String,
                 @Field("comments") text: String,
                 @Field("allowContact") allowContact: String,
                 @Field("name") name: String,
                 @Field("email") email: String): Observable<ApiResponse<FeedBackResponse>>


    /**
     * Sends only the device description in the form body; the session is identified by the path
     * token.
     */
    @POST("/user/checkin/a/{apiKey}/e/{epoch}/u/{sessionToken}")
    @FormUrlEncoded
    fun checkIn(@Path("apiKey") apiKey: String,
                @Path("epoch") epoch: Long,
                @Path("sessionToken") sessionToken: String,
                @Field("deviceArray") deviceArray: String): Observable<ApiResponse<CheckInResponse>>

    /**
     * Takes nothing beyond the common three path segments.
     */
    @GET("/user/signout/a/{apiKey}/e/{epoch}/u/{sessionToken}")
    fun signOut(@Path("apiKey") apiKey: String,
                @Path("epoch") epoch: Long,
                @Path("sessionToken") sessionToken: String): Observable<ApiResponse<StatusResponse>>

    /**
     * Both the account type and the email are path segments here, and Retrofit encodes the email.
     */
    @GET("/user/forgot/requestToken/a/{apiKey}/e/{epoch}/u/{sessionToken}/type/{type}/email/{email}")
    fun requestForgotPasswordToken(@Path("apiKey") apiKey: String,
                                   @Path("epoch") epoch: Long,
                                   @Path("sessionToken") sessionToken: String,
                                   @Path("type") type: String,
                                   @Path("email") email: String): Observable<ApiResponse<StatusResponse>>

    /**
     * Adds the token as a final path segment after type and email.
     */
    @GET("/user/forgot/validateToken/a/{apiKey}/e/{epoch}/u/{sessionToken}/type/{type}/email/{email}/token/{token}")
    fun validateForgotPasswordToken(@Path("apiKey") apiKey: String,
                                    @Path("epoch") epoch: Long,
                                    @Path("sessionToken") sessionToken: String,
                                    @Path("type") type: String,
                                    @Path("email") email: String,
                                    @Path("token") token: String): Observable<ApiResponse<StatusResponse>>

    /**
     * Unlike the two GET calls before it, this one sends type, email, new password and token as
     * form fields in the body.
     */
    @POST("/user/forgot/changePassword/a/{apiKey}/e/{epoch}/u/{sessionToken}")
    @FormUrlEncoded
    fun changePassword(@Path("apiKey") apiKey: String,
                       @Path("epoch") epoch: Long,
                       @Path("sessionToken") sessionToken: String,
                       @Field("type") type: String,
                       @Field("email") email: String,
                       @Field("newPassword") newPassword: String,
                       @Field("token") token: String): Observable<ApiResponse<StatusResponse>>
}
