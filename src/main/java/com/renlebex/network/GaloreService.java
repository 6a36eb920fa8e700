/*
 * Declares the booking backend's REST endpoints as Retrofit methods for sessions, user settings,
 * kids, caregivers, reservations, waitlists, payment methods, purchases, reviews and catalogue
 * lookups. Each method only builds a Call, and nothing goes over the network until the caller
 * executes or enqueues it. The converter from Utils then turns the response body into the declared
 * response type. SERVICE is the single shared implementation, built once when the interface is
 * initialized. Several methods share a verb and path and differ only in body and response types,
 * such as the seven PATCH /v1/users/{id} methods and the three POST /v1/purchases methods, so on
 * the wire only the body's contents tell them apart.
 */
package com.renlebex.network;

import com.renlebex.network.requests.AccountSetupRequest;
import com.renlebex.network.requests.AuthenticationRequest;
import com.renlebex.network.requests.ChangePasswordRequest;
import com.renlebex.network.requests.CreateCaregiverRequest;
import com.renlebex.network.requests.CreateKidRequest;
import com.renlebex.network.requests.CreateOrUpdateReservationRequest;
import com.renlebex.network.requests.EditBasicUserInfoRequest;
import com.renlebex.network.requests.EmailNewslettersPreferenceRequest;
import com.renlebex.network.requests.FreshInstallRequest;
import com.renlebex.network.requests.GetOnWaitlistRequest;
import com.renlebex.network.requests.InnerGaloreCreatePaymentCardRequest;
import com.renlebex.network.requests.PromotionalEmailsPreferenceRequest;
import com.renlebex.network.requests.PurchaseEventPackageRequest;
import com.renlebex.network.requests.PurchaseMembershipRequest;
import com.renlebex.network.requests.PurchaseProductRequest;
import com.renlebex.network.requests.PushPreferenceRequest;
import com.renlebex.network.requests.PushTokenRequest;
import com.renlebex.network.requests.RedeemPromoCodeRequest;
import com.renlebex.network.requests.ReservationReminderEmailsPreferenceRequest;
import com.renlebex.network.requests.ResetPasswordRequest;
import com.renlebex.network.requests.SetAsPrimaryPaymentMethodRequest;
import com.renlebex.network.requests.SubmitReviewRequest;
import com.renlebex.network.requests.TextNotificationsPreferenceRequest;
import com.renlebex.network.requests.UpdateCaregiverRequest;
import com.renlebex.network.requests.UpdateKidRequest;
import com.renlebex.network.responses.ActivityResponse;
import com.renlebex.network.responses.AuthenticationResponse;
import com.renlebex.network.responses.CancelReservationResponse;
import com.renlebex.network.responses.CheckEmailResponse;
import com.renlebex.network.responses.CreateCaregiverResponse;
import com.renlebex.network.responses.CreateKidResponse;
import com.renlebex.network.responses.CreatePaymentCardResponse;
import com.renlebex.network.responses.EditBasicUserInfoResponse;
import com.renlebex.network.responses.EmailNewslettersPreferenceResponse;
import com.renlebex.network.responses.EventsPageResponse;
import com.renlebex.network.responses.FreshInstallResponse;
import com.renlebex.network.responses.GetOnWaitlistResponse;
import com.renlebex.network.responses.InstructorResponse;
import com.renlebex.network.responses.LoadMembershipResponse;
import com.renlebex.network.responses.LoadPackageResponse;
import com.renlebex.network.responses.LoadProductResponse;
import com.renlebex.network.responses.LoadProvidersResponse;
import com.renlebex.network.responses.LoadPurchasesResponse;
import com.renlebex.network.responses.LoadReservationsResponse;
import com.renlebex.network.responses.LoadReviewQueueResponse;
import com.renlebex.network.responses.LoadReviewsResponse;
import com.renlebex.network.responses.LoadStoreItemsResponse;
import com.renlebex.network.responses.LoadUserCreditsResponse;
import com.renlebex.network.responses.LoadUserForPurchaseResponse;
import com.renlebex.network.responses.LoadUserPhotosResponse;
import com.renlebex.network.responses.LoadVenueLocationResponse;
import com.renlebex.network.responses.LoadVenuesResponse;
import com.renlebex.network.responses.LoadWaitlistsResponse;
import com.renlebex.network.responses.PaymentMethodsResponse;
import com.renlebex.network.responses.ProfilePhotoUploadResponse;
import com.renlebex.network.responses.ProfileResponse;
import com.renlebex.network.responses.PromotionalEmailsPreferenceResponse;
import com.renlebex.network.responses.PurchaseEventPackageResponse;
import com.renlebex.network.responses.PurchaseMembershipResponse;
import com.renlebex.network.responses.PurchaseProductResponse;
import com.renlebex.network.responses.PushPreferenceResponse;
import com.renlebex.network.responses.RedeemPromoCodeResponse;
import com.renlebex.network.responses.RefreshUserResponse;
import com.renlebex.network.responses.RemoveCaregiverResponse;
import com.renlebex.network.responses.RemoveKidResponse;
import com.renlebex.network.responses.RemovePaymentMethodResponse;
import com.renlebex.network.responses.RemoveWaitlistResponse;
import com.renlebex.network.responses.ReservationReminderEmailsPreferenceResponse;
import com.renlebex.network.responses.ReservationResponse;
import com.renlebex.network.responses.ResetPasswordResponse;
import com.renlebex.network.responses.SetAsPrimaryPaymentMethodResponse;
import com.renlebex.network.responses.SubmitReviewResponse;
import com.renlebex.network.responses.SuccessApiResponse;
import com.renlebex.network.responses.TextNotificationsPreferenceResponse;
import com.renlebex.network.responses.UpdateCaregiverResponse;
import com.renlebex.network.responses.UpdateKidResponse;
import com.renlebex.util.Utils;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface GaloreService {
    /**
     * accountSetup, authenticate and changePassword all parse their reply into
     * AuthenticationResponse.
     */
    @POST("/v1/sessions/account_setup")
    Call<AuthenticationResponse> accountSetup(@Body AccountSetupRequest accountSetupRequest);

    /**
     * Same verb and path as refreshUser, which sends no body; here the AuthenticationRequest is
     * serialized as the body.
     */
    @POST("/v1/sessions")
    Call<AuthenticationResponse> authenticate(@Body AuthenticationRequest authenticationRequest);

    /**
     * The id is filled into the path, e.g. 42 gives DELETE /v1/reservations/42/cancel; a primitive
     * long can never be null here.
     */
    @DELETE("/v1/reservations/{id}/cancel")
    Call<CancelReservationResponse> cancelReservation(@Path("id") long reservation_id);

    /**
     * First of seven PATCH calls on /v1/users/{id}, each serializing a different request type to
     * the same URL, e.g. user 7 gives PATCH /v1/users/7.
     */
    @PATCH("/v1/users/{id}")
    Call<EmailNewslettersPreferenceResponse> changeEmailNewslettersNotificationSettings(@Path("id") long user_id, @Body EmailNewslettersPreferenceRequest emailNewslettersPreferenceRequest);

    @POST("/v1/sessions/change_password")
    Call<AuthenticationResponse> changePassword(@Body ChangePasswordRequest changePasswordRequest);

    @PATCH("/v1/users/{id}")
    Call<PromotionalEmailsPreferenceResponse> changePromotionalEmailsNotificationSettings(@Path("id") long user_id, @Body PromotionalEmailsPreferenceRequest promotionalEmailsPreferenceRequest);

    @PATCH("/v1/users/{id}")
    Call<PushPreferenceResponse> changePushNotificationSettings(@Path("id") long user_id, @Body PushPreferenceRequest pushPreferenceRequest);

    @PATCH("/v1/users/{id}")
    Call<ReservationReminderEmailsPreferenceResponse> changeReservationEmailNotificationSettings(@Path("id") long user_id, @Body ReservationReminderEmailsPreferenceRequest reservationReminderEmailsPreferenceRequest);

    @PATCH("/v1/users/{id}")
    Call<TextNotificationsPreferenceResponse> changeTextNotificationSettings(@Path("id") long user_id, @Body TextNotificationsPreferenceRequest textNotificationsPreferenceRequest);

    /**
     * A null email leaves the parameter out; a non-null one is URL-encoded by Retrofit.
     */
    @GET("/v1/sessions/check")
    Call<CheckEmailResponse> checkEmail(@Query("email") String email);

    @POST("/v1/caregivers")
    Call<CreateCaregiverResponse> createCaregiver(@Body CreateCaregiverRequest createCaregiverRequest);

    @POST("/v1/kids")
    Call<CreateKidResponse> createKid(@Body CreateKidRequest createKidRequest);

    /**
     * Cards are created here with POST /v1/cards and deleted by removePaymentCard at
     * /v1/cards/{id}.
     */
    @POST("/v1/cards")
    Call<CreatePaymentCardResponse> createPaymentCard(@Body InnerGaloreCreatePaymentCardRequest innerGaloreCreatePaymentCardRequest);

    @POST("/v1/reservations")
    Call<ReservationResponse> createReservation(@Body CreateOrUpdateReservationRequest createOrUpdateReservationRequest);

    @POST("/v1/reviews")
    Call<SubmitReviewResponse> createReview(@Body SubmitReviewRequest submitReviewRequest);

    @PATCH("/v1/users/{id}")
    Call<EditBasicUserInfoResponse> editBasicUserInfo(@Path("id") long user_id, @Body EditBasicUserInfoRequest editBasicUserInfoRequest);

    @POST("/v1/sessions/install")
    Call<FreshInstallResponse> freshInstall(@Body FreshInstallRequest freshInstallRequest);

    @POST("/v1/waitlists")
    Call<GetOnWaitlistResponse> getOnWaitlist(@Body GetOnWaitlistRequest getOnWaitlistRequest);

    @GET("/v1/activities/{id}")
    Call<ActivityResponse> loadActivity(@Path("id") long activityId);

    /**
     * The map's entries become plain query parameters, and the map itself must not be null. Each
     * list repeats its key per element, e.g. dates ["a","b"] becomes dates[]=a&dates[]=b. A null
     * list adds nothing. The list named daysOfWeek is sent as "day[]".
     */
    @GET("/v1/events")
    Call<EventsPageResponse> loadEvents(
            @QueryMap Map<String, String> params,
            @Query("months[]") List<String> months,
            @Query("dates[]") List<String> dates,
            @Query("day[]") List<String> daysOfWeek
    );

    /**
     * loadInstructorEvents hits the same URL and adds count and page. Null Integer queries are
     * dropped, so calling it with two nulls sends the same request as this method.
     */
    @GET("/v1/instructors/{id}")
    Call<InstructorResponse> loadInstructor(@Path("id") long instructorId);

    @GET("/v1/instructors/{id}")
    Call<InstructorResponse> loadInstructorEvents(@Path("id") long instructorId, @Query("count") Integer count, @Query("page") Integer page);

    @GET("/v1/memberships/{id}")
    Call<LoadMembershipResponse> loadMembership(@Path("id") Long membershipId);

    @GET("/v1/event_packages/{id}")
    Call<LoadPackageResponse> loadPackage(@Path("id") Long packageId);

    @GET("/v1/users/sources")
    Call<PaymentMethodsResponse> loadPaymentMethods();

    @GET("/v1/products/{id}")
    Call<LoadProductResponse> loadProduct(@Path("id") Long productId);

    @GET("/v1/settings")
    Call<ProfileResponse> loadProfile();

    @GET("/v1/providers")
    Call<LoadProvidersResponse> loadProviders();

    /**
     * A null page omits the parameter; page 3 gives GET /v1/users/charges?page=3.
     */
    @GET("/v1/users/charges")
    Call<LoadPurchasesResponse> loadPurchases(@Query("page") Integer page);

    /**
     * Shares /v1/users/booking with loadUserForPurchase; only the query keys differ. Null arguments
     * are left out.
     */
    @GET("/v1/users/booking")
    Call<ReservationResponse> loadReservation(@Query("activity_id") Long activity_id, @Query("series_id") Long series_id);

    /**
     * The Boolean is written as true or false, e.g. past=true, count=20, page=2 gives
     * ?past=true&count=20&page=2, and any null among them is left out.
     */
    @GET("/v1/users/reservations")
    Call<LoadReservationsResponse> loadReservations(@Query("past") Boolean past, @Query("count") Integer count, @Query("page") Integer page);

    @GET("/v1/users/review_queue")
    Call<LoadReviewQueueResponse> loadReviewQueue();

    /**
     * Every filter is optional, and non-null values are appended in declaration order, e.g. page=1
     * and instructor_id=5 give ?page=1&instructor_id=5.
     */
    @GET("/v1/reviews")
    Call<LoadReviewsResponse> loadReviews(@Query("page") Integer page, @Query("user_id") Long user_id, @Query("organization_id") Long organization_id, @Query("instructor_id") Long instructor_id, @Query("venue_id") Long venueId);

    /**
     * Both strings are URL-encoded, and a null one is left out.
     */
    @GET("/v1/store")
    Call<LoadStoreItemsResponse> loadStoreItems(@Query("search") String search, @Query("category") String category, @Query("page") Integer page);

    @GET("/v1/users/credits")
    Call<LoadUserCreditsResponse> loadUserCredits();

    /**
     * Same URL as loadReservation but with different keys; each of the three ids is sent only when
     * non-null.
     */
    @GET("/v1/users/booking")
    Call<LoadUserForPurchaseResponse> loadUserForPurchase(@Query("event_package_id") Long eventPackageId, @Query("membership_id") Long membershipId, @Query("product_id") Long productId);

    /**
     * Both values are primitives, so both are always sent.
     */
    @GET("/v1/users/photos")
    Call<LoadUserPhotosResponse> loadUserPhotos(@Query("page") int page, @Query("count") int count);

    /**
     * Same URL as loadVenueLocation plus optional count and page; with both null the two requests
     * are identical.
     */
    @GET("/v1/locations/{id}")
    Call<LoadVenueLocationResponse> loadVenueEvents(@Path("id") long venueId, @Query("count") Integer count, @Query("page") Integer page);

    @GET("/v1/locations/{id}")
    Call<LoadVenueLocationResponse> loadVenueLocation(@Path("id") long venueId);

    /**
     * Follows loadEvents' query rules and adds location_ids[], with each Long written by toString,
     * e.g. [3, 7] gives location_ids[]=3&location_ids[]=7.
     */
    @GET("/v1/locations")
    Call<LoadVenuesResponse> loadVenues(
            @QueryMap Map<String, String> params,
            @Query("months[]") List<String> months,
            @Query("dates[]") List<String> dates,
            @Query("day[]") List<String> daysOfWeek,
            @Query("location_ids[]") List<Long> locationIds
    );

    @GET("/v1/users/waitlists")
    Call<LoadWaitlistsResponse> loadWaitlists();

    /**
     * The token goes in the Authentication-Token header rather than the body; Retrofit leaves out
     * a header whose value is null.
     */
    @DELETE("/v1/sessions/logout")
    Call<String> logout(@Header("Authentication-Token") String auth_token);

    /**
     * Seventh PATCH on /v1/users/{id}; only the SetAsPrimaryPaymentMethodRequest body tells it
     * apart from the other six.
     */
    @PATCH("/v1/users/{id}")
    Call<SetAsPrimaryPaymentMethodResponse> patchPrimarySource(@Path("id") long user_id, @Body SetAsPrimaryPaymentMethodRequest setAsPrimaryPaymentMethodRequest);

    /**
     * Reuses getOnWaitlist's body type but sends it as a PATCH to an existing waitlist id instead
     * of a POST to the collection.
     */
    @PATCH("/v1/waitlists/{id}")
    Call<GetOnWaitlistResponse> patchWaitlist(@Path("id") long waitlist_id, @Body GetOnWaitlistRequest getOnWaitlistRequest);

    /**
     * purchaseEventPackage, purchaseMembership and purchaseProduct post to the same URL; only the
     * body type and the response class differ.
     */
    @POST("/v1/purchases")
    Call<PurchaseEventPackageResponse> purchaseEventPackage(@Body PurchaseEventPackageRequest purchaseEventPackageRequest);

    @POST("/v1/purchases")
    Call<PurchaseMembershipResponse> purchaseMembership(@Body PurchaseMembershipRequest purchaseMembershipRequest);

    @POST("/v1/purchases")
    Call<PurchaseProductResponse> purchaseProduct(@Body PurchaseProductRequest purchaseProductRequest);

    @POST("/v1/user_credits")
    Call<RedeemPromoCodeResponse> redeemPromoCode(@Body RedeemPromoCodeRequest redeemPromoCodeRequest);

    @POST("/v1/sessions")
    Call<RefreshUserResponse> refreshUser();

    /**
     * GymboreeApp.onApiResponse handles a SuccessApiResponse whose request is a PushTokenRequest
     * and stores the token that request carried.
     */
    @POST("/v1/push_registrations")
    Call<SuccessApiResponse> registerPushToken(@Body PushTokenRequest pushTokenRequest);

    /**
     * Bank accounts and cards are removed at different paths but parse into the same
     * RemovePaymentMethodResponse.
     */
    @DELETE("/v1/bank_accounts/{id}")
    Call<RemovePaymentMethodResponse> removeBankAccount(@Path("id") long id);

    @DELETE("/v1/caregivers/{id}")
    Call<RemoveCaregiverResponse> removeCaregiver(@Path("id") long caregiverId);

    /**
     * Takes no id, query or body; the request carries only the path.
     */
    @DELETE("/v1/users/destroy_avatar")
    Call<SuccessApiResponse> removeCurrentAvatar();

    @DELETE("/v1/kids/{id}")
    Call<RemoveKidResponse> removeKid(@Path("id") long kidId);

    @DELETE("/v1/cards/{id}")
    Call<RemovePaymentMethodResponse> removePaymentCard(@Path("id") long id);

    @DELETE("/v1/waitlists/{id}")
    Call<RemoveWaitlistResponse> removeWaitlist(@Path("id") long waitlist_id);

    @POST("/v1/sessions/reset_password")
    Call<ResetPasswordResponse> resetPassword(@Body ResetPasswordRequest resetPasswordRequest);

    @PATCH("/v1/caregivers/{id}")
    Call<UpdateCaregiverResponse> updateCaregiver(@Path("id") long caregiverId, @Body UpdateCaregiverRequest updateCaregiverRequest);

    @PATCH("/v1/kids/{id}")
    Call<UpdateKidResponse> updateKid(@Path("id") long kidId, @Body UpdateKidRequest updateKidRequest);

    /**
     * Shares CreateOrUpdateReservationRequest with createReservation, which posts to
     * /v1/reservations; this one patches /v1/reservations/{id}.
     */
    @PATCH("/v1/reservations/{id}")
    Call<ReservationResponse> updateReservation(@Path("id") long reservationId, @Body CreateOrUpdateReservationRequest createOrUpdateReservationRequest);

    @Multipart
    @POST("/v1/users/{id}/avatar")
    Call<ProfilePhotoUploadResponse> uploadProfilePhoto(@Path("id") long userId, @Part MultipartBody.Part file);

    /**
     * Interface fields are implicitly public static final, so this is built once on first use of
     * the interface, reading the galore.baseUrl system property or else the default. Retrofit
     * requires a base URL with a path to end in '/'. Because every endpoint path starts with '/',
     * such a base path is replaced by the endpoint's.
     */
    GaloreService SERVICE = new Retrofit.Builder()
            .baseUrl(System.getProperty("galore.baseUrl", "https://api.booking-service.example"))
            .client(Utils.okHttpClient())
            .addConverterFactory(Utils.gsonConverter())
            .build().create(GaloreService.class);
}
