/*
 * Builds a lookup table, filled once when the class loads, that maps subscriber classes to
 * descriptions of their greenrobot EventBus handler methods. With it, the bus can find handlers by
 * class instead of scanning every method of every registered object. Each entry gives, for every
 * method, its name, the single event type it takes, the thread it runs on, and optionally a
 * priority and a sticky flag. The static block fills the map through putIndex. Once this index is
 * installed in the bus, EventBus reads the map through getSubscriberInfo as it walks a registered
 * object's class hierarchy. Entries are bound to real methods by name and parameter type, so this
 * table must change whenever a subscribing method is renamed, retyped, added or removed.
 */
package com.renlebex.util;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

/**
 * Implements the library's one-method SubscriberInfoIndex contract, a lookup by class. All state
 * is static, so every instance answers from the same table.
 */
public class EventBusIndex implements SubscriberInfoIndex {
    /**
     * Keyed by the exact subscriber class. A subclass is never matched through its parent's key,
     * so each class that declares its own handlers needs its own entry here.
     */
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        // Written only inside this static initializer and never afterwards. JVM class
        // initialization completes the filling before getSubscriberInfo can run on any thread.
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // The true passed to SimpleSubscriberInfo is its shouldCheckSuperclass flag, and every
        // entry below sets it. The three-argument SubscriberMethodInfo form means priority 0 and
        // not sticky. This handler therefore sees only calendar-fetch results posted while the
        // activity is registered, and it runs on the main thread.
        putIndex(new SimpleSubscriberInfo(com.renlebex.ui.ReservationConfirmationActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onApiResponse", com.renlebex.network.responses.FetchExistingCalendarsResponse.class, ThreadMode.MAIN),
        }));

        // The five-argument form here means priority 0 and sticky. On registration, EventBus hands
        // over the latest event of each type that was sent with postSticky, so such a result
        // posted earlier still arrives. The two methods share one name and are told apart by
        // parameter type, because the library binds each one with getDeclaredMethod(name,
        // eventType).
        putIndex(new SimpleSubscriberInfo(com.renlebex.ui.BaseAddOrEditCaregiverActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onApiResponse", com.renlebex.network.responses.CreateCaregiverResponse.class, ThreadMode.MAIN, 0, true),
            new SubscriberMethodInfo("onApiResponse", com.renlebex.network.responses.UpdateCaregiverResponse.class, ThreadMode.MAIN, 0, true),
        }));

        // Both handlers run on the main thread. Neither is sticky, so errors or empty-body results
        // posted while this presenter is unregistered never reach it.
        putIndex(new SimpleSubscriberInfo(com.renlebex.ui.mvp.KotlinFeedPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onApiError", com.renlebex.network.ApiError.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onApiResponse", com.renlebex.network.NoContent204Response.class, ThreadMode.MAIN),
        }));

        // One method name, overloaded by parameter type, serves three response types here.
        // getDeclaredMethod finds only methods declared on the named class, so these overloads
        // must be declared in this activity itself; inherited ones would not be found and
        // registration would fail.
        putIndex(new SimpleSubscriberInfo(com.renlebex.ui.EventListingActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onApiResponse", com.renlebex.network.responses.ActivityResponse.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onApiResponse", com.renlebex.network.responses.YelpBusinessResponse.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onApiResponse", com.renlebex.network.responses.GetOnWaitlistResponse.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onApiError", com.renlebex.network.ApiError.class, ThreadMode.MAIN),
        }));

        // The two-argument form defaults to ThreadMode.POSTING, priority 0, not sticky. This
        // method therefore runs on whatever thread posts the event, unlike the same-named method
        // in the BaseActivity entry, which uses MAIN.
        putIndex(new SimpleSubscriberInfo(com.renlebex.ui.fragments.BaseGaloreFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("willNeverHappen", com.renlebex.util.WillNeverHappenEvent.class),
        }));

        // Every handler except the profile load and the error is sticky. A sticky event stays in
        // the bus until it is removed, so each new registration of this screen replays the last
        // one of every such type. The handlers must therefore cope with seeing the same result
        // more than once.
        putIndex(new SimpleSubscriberInfo(com.renlebex.ui.ProfileActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onApiResponse", com.renlebex.network.responses.ProfileResponse.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onApiResponse", com.renlebex.network.responses.ProfilePhotoUploadResponse.class, ThreadMode.MAIN, 0, true),
            new SubscriberMethodInfo("onApiResponse", com.renlebex.network.responses.EditBasicUserInfoResponse.class, ThreadMode.MAIN, 0, true),
            new SubscriberMethodInfo("onApiResponse", com.renlebex.network.responses.RemoveKidResponse.class, ThreadMode.MAIN, 0, true),
            new SubscriberMethodInfo("onApiResponse", com.renlebex.network.responses.RemoveCaregiverResponse.class, ThreadMode.MAIN, 0, true),
            new SubscriberMethodInfo("onApiResponse", com.renlebex.network.responses.CreateKidResponse.class, ThreadMode.MAIN, 0, true),
            new SubscriberMethodInfo("onApiResponse", com.renlebex.network.responses.CreateCaregiverResponse.class, ThreadMode.MAIN, 0, true),
            new SubscriberMethodInfo("onApiResponse", com.renlebex.network.responses.UpdateKidResponse.class, ThreadMode.MAIN, 0, true),
            new SubscriberMethodInfo("onApiResponse", com.renlebex.network.responses.UpdateCaregiverResponse.class, ThreadMode.MAIN, 0, true),
            new SubscriberMethodInfo("onApiResponse", com.renlebex.network.responses.TextNotificationsPreferenceResponse.class, ThreadMode.MAIN, 0, true),
            new SubscriberMethodInfo("onApiResponse", com.renlebex.network.responses.ReservationReminderEmailsPreferenceResponse.class, ThreadMode.MAIN, 0, true),
            new SubscriberMethodInfo("onApiResponse", com.renlebex.network.responses.EmailNewslettersPreferenceResponse.class, ThreadMode.MAIN, 0, true),
            new SubscriberMethodInfo("onApiResponse", com.renlebex.network.responses.PromotionalEmailsPreferenceResponse.class, ThreadMode.MAIN, 0, true),
            new SubscriberMethodInfo("onApiResponse", com.renlebex.network.responses.PushPreferenceResponse.class, ThreadMode.MAIN, 0, true),
            new SubscriberMethodInfo("onApiError", com.renlebex.network.ApiError.class, ThreadMode.MAIN),
        }));

        // The error handler is sticky here too. Stickiness only affects events sent with
        // postSticky; an ApiError sent with a plain post is never replayed to a later
        // registration.
        putIndex(new SimpleSubscriberInfo(com.renlebex.ui.BaseAddAPaymentCardActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onApiResponse", com.renlebex.network.responses.CreatePaymentCardResponse.class, ThreadMode.MAIN, 0, true),
            new SubscriberMethodInfo("onApiError", com.renlebex.network.ApiError.class, ThreadMode.MAIN, 0, true),
        }));

        // A single non-sticky main-thread handler. Activity loads posted before this presenter
        // registers are not delivered to it.
        putIndex(new SimpleSubscriberInfo(com.renlebex.ui.mvp.presenters.FeedPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onApiResponse", com.renlebex.network.responses.LoadActivitiesResponse.class, ThreadMode.MAIN),
        }));

        // A single name covers four event types, UserLogoutEvent and AuthenticationResponse among
        // them. All are non-sticky and delivered on the main thread.
        putIndex(new SimpleSubscriberInfo(com.renlebex.ui.mvp.presenters.UserPhotosPresenterImpl.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onApiError", com.renlebex.network.ApiError.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onApiResponse", com.renlebex.network.responses.LoadUserPhotosResponse.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onApiResponse", com.renlebex.util.UserLogoutEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onApiResponse", com.renlebex.network.responses.AuthenticationResponse.class, ThreadMode.MAIN),
        }));

        // The buyer load is non-sticky, but the purchase result is sticky, so a result sent with
        // postSticky reaches the screen even if it re-registers after the post. The membership and
        // product purchase entries below follow the same split.
        putIndex(new SimpleSubscriberInfo(com.renlebex.ui.BaseEventPackagePurchaseActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onApiResponse", com.renlebex.network.responses.LoadUserForPurchaseResponse.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onApiResponse", com.renlebex.network.responses.PurchaseEventPackageResponse.class, ThreadMode.MAIN, 0, true),
            new SubscriberMethodInfo("onApiError", com.renlebex.network.ApiError.class, ThreadMode.MAIN),
        }));

        // The location result and the business-lookup result are sticky, while errors are not. So
        // re-registering replays only the last sticky-posted successes, never an old error.
        putIndex(new SimpleSubscriberInfo(com.renlebex.ui.VenueListingActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onApiResponse", com.renlebex.network.responses.LoadVenueLocationResponse.class, ThreadMode.MAIN, 0, true),
            new SubscriberMethodInfo("onApiResponse", com.renlebex.network.responses.YelpBusinessResponse.class, ThreadMode.MAIN, 0, true),
            new SubscriberMethodInfo("onApiError", com.renlebex.network.ApiError.class, ThreadMode.MAIN),
        }));

        // ReservationResponse is also subscribed by UserLocalData at priority 2. EventBus orders
        // subscriptions by descending priority, so when both are registered, that handler is
        // reached before this priority-0 one.
        putIndex(new SimpleSubscriberInfo(com.renlebex.ui.ReservationActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onApiResponse", com.renlebex.network.responses.ReservationResponse.class, ThreadMode.MAIN, 0, true),
            new SubscriberMethodInfo("onApiResponse", com.renlebex.network.responses.CancelReservationResponse.class, ThreadMode.MAIN, 0, true),
            new SubscriberMethodInfo("onApiError", com.renlebex.network.ApiError.class, ThreadMode.MAIN),
        }));

        // Plain main-thread handlers with default priority and no stickiness, the same pattern as
        // the other listing presenters.
        putIndex(new SimpleSubscriberInfo(com.renlebex.ui.mvp.presenters.MembershipListingPresenterImpl.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onApiResponse", com.renlebex.network.responses.LoadMembershipResponse.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onApiError", com.renlebex.network.ApiError.class, ThreadMode.MAIN),
        }));

        // The photo upload result and its error are both sticky. The last sticky-posted one of
        // each is delivered on every registration of this screen.
        putIndex(new SimpleSubscriberInfo(com.renlebex.ui.ProfilePhotoActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onApiResponse", com.renlebex.network.responses.ProfilePhotoUploadResponse.class, ThreadMode.MAIN, 0, true),
            new SubscriberMethodInfo("onApiError", com.renlebex.network.ApiError.class, ThreadMode.MAIN, 0, true),
        }));

        // Both handlers are non-sticky. An authentication result or error posted while this screen
        // is not registered is lost to it.
        putIndex(new SimpleSubscriberInfo(com.renlebex.ui.BaseResetPasswordActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onApiResponse", com.renlebex.network.responses.AuthenticationResponse.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onApiError", com.renlebex.network.ApiError.class, ThreadMode.MAIN),
        }));

        // Same two event types as the KotlinFeedPresenter entry. This is a separate key because
        // the class sits in a different package.
        putIndex(new SimpleSubscriberInfo(com.renlebex.ui.mvp.FeedPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onApiError", com.renlebex.network.ApiError.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onApiResponse", com.renlebex.network.NoContent204Response.class, ThreadMode.MAIN),
        }));

        // ResetPasswordResponse is taken at priority 2 and not sticky, so it is handled before
        // priority-0 subscribers of that type, such as the one in BaseApp. The other three
        // handlers are priority 0 and sticky.
        putIndex(new SimpleSubscriberInfo(com.renlebex.ui.mvp.presenters.SignInPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onApiResponse", com.renlebex.network.responses.CheckEmailResponse.class, ThreadMode.MAIN, 0, true),
            new SubscriberMethodInfo("onApiResponse", com.renlebex.network.responses.AuthenticationResponse.class, ThreadMode.MAIN, 0, true),
            new SubscriberMethodInfo("onApiResponse", com.renlebex.network.responses.ResetPasswordResponse.class, ThreadMode.MAIN, 2, false),
            new SubscriberMethodInfo("onApiError", com.renlebex.network.ApiError.class, ThreadMode.MAIN, 0, true),
        }));

        // The instructor result is sticky and the error is not, so only a sticky-posted success is
        // replayed when this screen registers again.
        putIndex(new SimpleSubscriberInfo(com.renlebex.ui.InstructorListingActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onApiResponse", com.renlebex.network.responses.InstructorResponse.class, ThreadMode.MAIN, 0, true),
            new SubscriberMethodInfo("onApiError", com.renlebex.network.ApiError.class, ThreadMode.MAIN),
        }));

        // All thirteen handlers are priority 2 and non-sticky. Worked case: when a ProfileResponse
        // is posted, this class's handler sits at priority 2 ahead of ProfileActivity's priority-0
        // handler in the subscription list, so it is reached first. Being non-sticky, it misses
        // anything posted before it registers.
        putIndex(new SimpleSubscriberInfo(com.renlebex.util.UserLocalData.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onApiResponse", com.renlebex.network.responses.AuthenticationResponse.class, ThreadMode.MAIN, 2, false),
            new SubscriberMethodInfo("onApiResponse", com.renlebex.network.responses.RefreshUserResponse.class, ThreadMode.MAIN, 2, false),
            new SubscriberMethodInfo("onApiResponse", com.renlebex.network.responses.ProfileResponse.class, ThreadMode.MAIN, 2, false),
            new SubscriberMethodInfo("onApiResponse", com.renlebex.network.responses.ProfilePhotoUploadResponse.class, ThreadMode.MAIN, 2, false),
            new SubscriberMethodInfo("onApiResponse", com.renlebex.network.responses.EditBasicUserInfoResponse.class, ThreadMode.MAIN, 2, false),
            new SubscriberMethodInfo("onApiError", com.renlebex.network.ApiError.class, ThreadMode.MAIN, 2, false),
            new SubscriberMethodInfo("onApiResponse", com.renlebex.network.responses.EventsPageResponse.class, ThreadMode.MAIN, 2, false),
            new SubscriberMethodInfo("onApiResponse", com.renlebex.network.responses.ActivityResponse.class, ThreadMode.MAIN, 2, false),
            new SubscriberMethodInfo("onApiResponse", com.renlebex.network.responses.GetOnWaitlistResponse.class, ThreadMode.MAIN, 2, false),
            new SubscriberMethodInfo("onApiResponse", com.renlebex.network.responses.RemoveWaitlistResponse.class, ThreadMode.MAIN, 2, false),
            new SubscriberMethodInfo("onApiResponse", com.renlebex.network.responses.LoadReservationsResponse.class, ThreadMode.MAIN, 2, false),
            new SubscriberMethodInfo("onApiResponse", com.renlebex.network.responses.LoadWaitlistsResponse.class, ThreadMode.MAIN, 2, false),
            new SubscriberMethodInfo("onApiResponse", com.renlebex.network.responses.ReservationResponse.class, ThreadMode.MAIN, 2, false),
        }));

        // RedeemPromoCodeResponse is subscribed at priority 1 and sticky. Priority 1 places it
        // after priority-2 and before priority-0 handlers of that type. Among the entries here it
        // is the only subscriber of that type.
        putIndex(new SimpleSubscriberInfo(com.renlebex.ui.CreditsActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onApiResponse", com.renlebex.network.responses.LoadUserCreditsResponse.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onApiResponse", com.renlebex.network.responses.RedeemPromoCodeResponse.class, ThreadMode.MAIN, 1, true),
            new SubscriberMethodInfo("onApiError", com.renlebex.network.ApiError.class, ThreadMode.MAIN, 0, true),
        }));

        // Three of the same types UserLocalData handles, also at priority 2 and non-sticky.
        // Because lookup uses getDeclaredMethod, each of the two entries must name methods
        // declared in its own class.
        putIndex(new SimpleSubscriberInfo(com.renlebex.util.BaseUserLocalData.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onApiResponse", com.renlebex.network.responses.AuthenticationResponse.class, ThreadMode.MAIN, 2, false),
            new SubscriberMethodInfo("onApiResponse", com.renlebex.network.responses.RefreshUserResponse.class, ThreadMode.MAIN, 2, false),
            new SubscriberMethodInfo("onApiError", com.renlebex.network.ApiError.class, ThreadMode.MAIN, 2, false),
        }));

        // Takes the parsed store items type. The raw LoadStoreItemsResponse is subscribed in this
        // table only by GaloreAPI, on an ASYNC thread.
        putIndex(new SimpleSubscriberInfo(com.renlebex.ui.mvp.presenters.StorePresenterImpl.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onApiResponse", com.renlebex.network.responses.ParsedStoreItemsResponse.class, ThreadMode.MAIN),
        }));

        // A sticky reservation handler. The last sticky-posted ReservationResponse is delivered on
        // every registration.
        putIndex(new SimpleSubscriberInfo(com.renlebex.ui.BaseReservationActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onApiResponse", com.renlebex.network.responses.ReservationResponse.class, ThreadMode.MAIN, 0, true),
        }));

        // Takes the parsed events page as a sticky event, like ListingWithEventsActivity. The raw
        // EventsPageResponse goes to GaloreAPI in the background and to UserLocalData.
        putIndex(new SimpleSubscriberInfo(com.renlebex.ui.fragments.BaseFeedFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onApiResponse", com.renlebex.network.responses.ParsedEventsPageResponse.class, ThreadMode.MAIN, 0, true),
            new SubscriberMethodInfo("onApiError", com.renlebex.network.ApiError.class, ThreadMode.MAIN),
        }));

        // All three handlers are priority 2 and non-sticky. onApiError uses POSTING, so it runs
        // synchronously on whichever thread posts the ApiError, before post returns and ahead of
        // the priority-0 handlers. It is the only ApiError subscriber in this table not moved to
        // the main thread, so it can run on a background thread.
        putIndex(new SimpleSubscriberInfo(com.renlebex.network.BaseGaloreAPI.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onApiRequest", com.renlebex.network.ApiRequest.class, ThreadMode.MAIN, 2, false),
            new SubscriberMethodInfo("onApiResponse", com.renlebex.network.ApiResponse.class, ThreadMode.MAIN, 2, false),
            new SubscriberMethodInfo("onApiError", com.renlebex.network.ApiError.class, ThreadMode.POSTING, 2, false),
        }));

        // A single non-sticky handler for loaded reviews, run on the main thread.
        putIndex(new SimpleSubscriberInfo(com.renlebex.ui.mvp.presenters.ReviewsPresenterImpl.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onApiResponse", com.renlebex.network.responses.LoadReviewsResponse.class, ThreadMode.MAIN),
        }));

        // Takes the parsed reservations type. The raw LoadReservationsResponse goes to GaloreAPI's
        // ASYNC parse handler and to UserLocalData.
        putIndex(new SimpleSubscriberInfo(com.renlebex.ui.mvp.presenters.ReservationsPresenterImpl.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onApiResponse", com.renlebex.network.responses.ParsedReservationsResponse.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onApiError", com.renlebex.network.ApiError.class, ThreadMode.MAIN),
        }));

        // The schools lookup is non-sticky, while create, update and error are sticky. Kid create
        // and update results are also subscribed, sticky, by ProfileActivity.
        putIndex(new SimpleSubscriberInfo(com.renlebex.ui.BaseAddOrEditKidActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onApiResponse", com.renlebex.network.responses.SchoolsResponse.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onApiResponse", com.renlebex.network.responses.CreateKidResponse.class, ThreadMode.MAIN, 0, true),
            new SubscriberMethodInfo("onApiResponse", com.renlebex.network.responses.UpdateKidResponse.class, ThreadMode.MAIN, 0, true),
            new SubscriberMethodInfo("onApiError", com.renlebex.network.ApiError.class, ThreadMode.MAIN, 0, true),
        }));

        // Only an error handler, and it is sticky. The last sticky-posted ApiError is replayed
        // when this screen registers.
        putIndex(new SimpleSubscriberInfo(com.renlebex.ui.AddOrEditPersonDataActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onApiError", com.renlebex.network.ApiError.class, ThreadMode.MAIN, 0, true),
        }));

        // All three handlers are sticky, so waitlist data, join results and errors sent with
        // postSticky are replayed on each registration.
        putIndex(new SimpleSubscriberInfo(com.renlebex.ui.WaitlistActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onApiResponse", com.renlebex.network.responses.LoadWaitlistAndUserDataResponse.class, ThreadMode.MAIN, 0, true),
            new SubscriberMethodInfo("onApiResponse", com.renlebex.network.responses.GetOnWaitlistResponse.class, ThreadMode.MAIN, 0, true),
            new SubscriberMethodInfo("onApiError", com.renlebex.network.ApiError.class, ThreadMode.MAIN, 0, true),
        }));

        // All four handlers are sticky. A remove or set-primary result stays in the bus after
        // delivery and arrives again on the next registration unless it is removed.
        putIndex(new SimpleSubscriberInfo(com.renlebex.ui.PaymentMethodsActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onApiResponse", com.renlebex.network.responses.PaymentMethodsResponse.class, ThreadMode.MAIN, 0, true),
            new SubscriberMethodInfo("onApiResponse", com.renlebex.network.responses.RemovePaymentMethodResponse.class, ThreadMode.MAIN, 0, true),
            new SubscriberMethodInfo("onApiResponse", com.renlebex.network.responses.SetAsPrimaryPaymentMethodResponse.class, ThreadMode.MAIN, 0, true),
            new SubscriberMethodInfo("onApiError", com.renlebex.network.ApiError.class, ThreadMode.MAIN, 0, true),
        }));

        // The same split as SignInPresenter: the reset-password result at priority 2 and
        // non-sticky, the error at priority 0 and sticky.
        putIndex(new SimpleSubscriberInfo(com.renlebex.ui.BaseAuthenticationActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onApiResponse", com.renlebex.network.responses.ResetPasswordResponse.class, ThreadMode.MAIN, 2, false),
            new SubscriberMethodInfo("onApiError", com.renlebex.network.ApiError.class, ThreadMode.MAIN, 0, true),
        }));

        // The same three-handler shape as the event package and product purchase entries. Only the
        // purchase result is sticky.
        putIndex(new SimpleSubscriberInfo(com.renlebex.ui.BaseMembershipPurchaseActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onApiResponse", com.renlebex.network.responses.LoadUserForPurchaseResponse.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onApiResponse", com.renlebex.network.responses.PurchaseMembershipResponse.class, ThreadMode.MAIN, 0, true),
            new SubscriberMethodInfo("onApiError", com.renlebex.network.ApiError.class, ThreadMode.MAIN),
        }));

        // SubscriberExceptionEvent is posted by EventBus itself when a subscriber method throws,
        // if the bus is configured to send it. This handler receives it on the main thread. Its
        // ResetPasswordResponse handler is priority 0, so it comes after the priority-2 handlers
        // in SignInPresenter and BaseAuthenticationActivity.
        putIndex(new SimpleSubscriberInfo(com.renlebex.BaseApp.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSubscriberExceptionEvent", org.greenrobot.eventbus.SubscriberExceptionEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onApiResponse", com.renlebex.network.responses.ResetPasswordResponse.class, ThreadMode.MAIN),
        }));

        // Plain main-thread handlers for loaded packages and errors, with no priority and no
        // stickiness.
        putIndex(new SimpleSubscriberInfo(com.renlebex.ui.mvp.presenters.EventPackageListingPresenterImpl.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onApiResponse", com.renlebex.network.responses.LoadPackageResponse.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onApiError", com.renlebex.network.ApiError.class, ThreadMode.MAIN),
        }));

        // The purchase result is sticky; the buyer load and errors are delivered only while this
        // screen is registered.
        putIndex(new SimpleSubscriberInfo(com.renlebex.ui.BaseProductPurchaseActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onApiResponse", com.renlebex.network.responses.LoadUserForPurchaseResponse.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onApiResponse", com.renlebex.network.responses.PurchaseProductResponse.class, ThreadMode.MAIN, 0, true),
            new SubscriberMethodInfo("onApiError", com.renlebex.network.ApiError.class, ThreadMode.MAIN),
        }));

        // A single non-sticky main-thread handler for loaded purchases.
        putIndex(new SimpleSubscriberInfo(com.renlebex.ui.mvp.presenters.PurchasesPresenterImpl.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onApiResponse", com.renlebex.network.responses.LoadPurchasesResponse.class, ThreadMode.MAIN),
        }));

        // A sticky handler. EditBasicUserInfoResponse also goes to ProfileActivity, sticky, and to
        // UserLocalData at priority 2, which is reached first.
        putIndex(new SimpleSubscriberInfo(com.renlebex.ui.EditBasicUserInfoActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onApiResponse", com.renlebex.network.responses.EditBasicUserInfoResponse.class, ThreadMode.MAIN, 0, true),
        }));

        // In this table, this is the only subscriber of SuccessApiResponse. It runs on the main
        // thread, is not sticky and has default priority.
        putIndex(new SimpleSubscriberInfo(com.renlebex.GymboreeApp.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onApiResponse", com.renlebex.network.responses.SuccessApiResponse.class, ThreadMode.MAIN),
        }));

        // Plain main-thread handlers for loaded products and errors.
        putIndex(new SimpleSubscriberInfo(com.renlebex.ui.mvp.presenters.ProductListingPresenterImpl.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onApiResponse", com.renlebex.network.responses.LoadProductResponse.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onApiError", com.renlebex.network.ApiError.class, ThreadMode.MAIN),
        }));

        // A default-priority, main-thread ApiError handler. Every ApiError subscriber here except
        // BaseGaloreAPI is delivered on the main thread.
        putIndex(new SimpleSubscriberInfo(com.renlebex.util.error.ErrorUtils.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onApiError", com.renlebex.network.ApiError.class, ThreadMode.MAIN),
        }));

        // Plain main-thread handlers for the loaded provider list and errors.
        putIndex(new SimpleSubscriberInfo(com.renlebex.ui.mvp.presenters.FranchisesPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onApiResponse", com.renlebex.network.responses.LoadProvidersResponse.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onApiError", com.renlebex.network.ApiError.class, ThreadMode.MAIN),
        }));

        // Non-sticky handlers for both location lookups. The similarly named requests are taken on
        // background threads by the ThirdPartyAPI entry.
        putIndex(new SimpleSubscriberInfo(com.renlebex.ui.FranchisesActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onApiResponse", com.renlebex.network.responses.LoadLocationsResponse.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onApiResponse", com.renlebex.network.responses.LoadLocationByPlaceIdResponse.class, ThreadMode.MAIN),
        }));

        // Every method here is ASYNC, so the bus runs it on a thread from its executor, never the
        // posting thread, and posting a request returns at once. Six methods take response types
        // rather than requests, so those responses are also processed in the background alongside
        // their main-thread subscribers. ASYNC delivery gives no ordering relative to those
        // subscribers.
        putIndex(new SimpleSubscriberInfo(com.renlebex.network.GaloreAPI.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("backgroundLoadActivities", com.renlebex.network.requests.LoadActivitiesRequest.class, ThreadMode.ASYNC),
            new SubscriberMethodInfo("backgroundSortActivities", com.renlebex.network.responses.EventsPageResponse.class, ThreadMode.ASYNC),
            new SubscriberMethodInfo("backgroundChangePassword", com.renlebex.network.requests.ChangePasswordRequest.class, ThreadMode.ASYNC),
            new SubscriberMethodInfo("backgroundResetPassword", com.renlebex.network.requests.ResetPasswordRequest.class, ThreadMode.ASYNC),
            new SubscriberMethodInfo("createPaymentCard", com.renlebex.network.requests.CreatePaymentCardRequest.class, ThreadMode.ASYNC),
            new SubscriberMethodInfo("backgroundAuthenticate", com.renlebex.network.requests.AuthenticationRequest.class, ThreadMode.ASYNC),
            new SubscriberMethodInfo("backgroundLogout", com.renlebex.network.requests.LogoutRequest.class, ThreadMode.ASYNC),
            new SubscriberMethodInfo("backgroundLoadActivity", com.renlebex.network.requests.LoadActivityRequest.class, ThreadMode.ASYNC),
            new SubscriberMethodInfo("backgroundLoadReservation", com.renlebex.network.requests.LoadReservationRequest.class, ThreadMode.ASYNC),
            new SubscriberMethodInfo("backgroundCreateKid", com.renlebex.network.requests.CreateKidRequest.class, ThreadMode.ASYNC),
            new SubscriberMethodInfo("backgroundCreateCaregiver", com.renlebex.network.requests.CreateCaregiverRequest.class, ThreadMode.ASYNC),
            new SubscriberMethodInfo("backgroundCreatePaymentCard", com.renlebex.network.requests.InnerGaloreCreatePaymentCardRequest.class, ThreadMode.ASYNC),
            new SubscriberMethodInfo("backgroundCreateOrUpdateReservation", com.renlebex.network.requests.CreateOrUpdateReservationRequest.class, ThreadMode.ASYNC),
            new SubscriberMethodInfo("backgroundGetOnWaitlist", com.renlebex.network.requests.GetOnWaitlistRequest.class, ThreadMode.ASYNC),
            new SubscriberMethodInfo("backgroundRemoveWaitlist", com.renlebex.network.requests.RemoveWaitlistRequest.class, ThreadMode.ASYNC),
            new SubscriberMethodInfo("backgroundLoadPaymentMethods", com.renlebex.network.requests.PaymentMethodsRequest.class, ThreadMode.ASYNC),
            new SubscriberMethodInfo("backgroundRemovePaymentMethod", com.renlebex.network.requests.RemovePaymentMethodRequest.class, ThreadMode.ASYNC),
            new SubscriberMethodInfo("backgroundSetAsPrimaryPaymentMethod", com.renlebex.network.requests.SetAsPrimaryPaymentMethodRequest.class, ThreadMode.ASYNC),
            new SubscriberMethodInfo("backgroundLoadProfile", com.renlebex.network.requests.ProfileRequest.class, ThreadMode.ASYNC),
            new SubscriberMethodInfo("backgroundUploadProfilePhoto", com.renlebex.network.requests.ProfilePhotoUploadRequest.class, ThreadMode.ASYNC),
            new SubscriberMethodInfo("backgroundEditBasicUserInfo", com.renlebex.network.requests.EditBasicUserInfoRequest.class, ThreadMode.ASYNC),
            new SubscriberMethodInfo("backgroundRemoveKid", com.renlebex.network.requests.RemoveKidRequest.class, ThreadMode.ASYNC),
            new SubscriberMethodInfo("backgroundUpdateKid", com.renlebex.network.requests.UpdateKidRequest.class, ThreadMode.ASYNC),
            new SubscriberMethodInfo("backgroundRemoveCaregiver", com.renlebex.network.requests.RemoveCaregiverRequest.class, ThreadMode.ASYNC),
            new SubscriberMethodInfo("backgroundUpdateCaregiver", com.renlebex.network.requests.UpdateCaregiverRequest.class, ThreadMode.ASYNC),
            new SubscriberMethodInfo("backgroundChangeTextNotificationSettings", com.renlebex.network.requests.TextNotificationsPreferenceRequest.class, ThreadMode.ASYNC),
            new SubscriberMethodInfo("backgroundChangeReservationEmailsNotificationSettings", com.renlebex.network.requests.ReservationReminderEmailsPreferenceRequest.class, ThreadMode.ASYNC),
            new SubscriberMethodInfo("backgroundChangeEmailNewslettersNotificationSettings", com.renlebex.network.requests.EmailNewslettersPreferenceRequest.class, ThreadMode.ASYNC),
            new SubscriberMethodInfo("backgroundChangePromotionalEmailsNotificationSettings", com.renlebex.network.requests.PromotionalEmailsPreferenceRequest.class, ThreadMode.ASYNC),
            new SubscriberMethodInfo("backgroundChangePushNotificationSettings", com.renlebex.network.requests.PushPreferenceRequest.class, ThreadMode.ASYNC),
            new SubscriberMethodInfo("backgroundFirstLaunchEver", com.renlebex.network.requests.FreshInstallRequest.class, ThreadMode.ASYNC),
            new SubscriberMethodInfo("backgroundRefreshUser", com.renlebex.network.requests.RefreshUserRequest.class, ThreadMode.ASYNC),
            new SubscriberMethodInfo("backgroundLoadUserCredits", com.renlebex.network.requests.LoadUserCreditsRequest.class, ThreadMode.ASYNC),
            new SubscriberMethodInfo("backgroundRedeemPromoCode", com.renlebex.network.requests.RedeemPromoCodeRequest.class, ThreadMode.ASYNC),
            new SubscriberMethodInfo("backgroundLoadReviewQueue", com.renlebex.network.requests.LoadReviewQueueRequest.class, ThreadMode.ASYNC),
            new SubscriberMethodInfo("backgroundCreateReview", com.renlebex.network.requests.SubmitReviewRequest.class, ThreadMode.ASYNC),
            new SubscriberMethodInfo("backgroundLoadInstructor", com.renlebex.network.requests.LoadInstructorRequest.class, ThreadMode.ASYNC),
            new SubscriberMethodInfo("backgroundLoadStoreItems", com.renlebex.network.requests.LoadStoreItemsRequest.class, ThreadMode.ASYNC),
            new SubscriberMethodInfo("backgroundParseStoreItems", com.renlebex.network.responses.LoadStoreItemsResponse.class, ThreadMode.ASYNC),
            new SubscriberMethodInfo("backgroundLoadVenueLocation", com.renlebex.network.requests.LoadVenueLocationRequest.class, ThreadMode.ASYNC),
            new SubscriberMethodInfo("backgroundLoadReservations", com.renlebex.network.requests.LoadReservationsRequest.class, ThreadMode.ASYNC),
            new SubscriberMethodInfo("backgroundParseReservations", com.renlebex.network.responses.LoadReservationsResponse.class, ThreadMode.ASYNC),
            new SubscriberMethodInfo("backgroundLoadWaitlists", com.renlebex.network.requests.LoadWaitlistsRequest.class, ThreadMode.ASYNC),
            new SubscriberMethodInfo("backgroundParseWaitlists", com.renlebex.network.responses.LoadWaitlistsResponse.class, ThreadMode.ASYNC),
            new SubscriberMethodInfo("backgroundLoadListingEvents", com.renlebex.network.requests.LoadListingEventsRequest.class, ThreadMode.ASYNC),
            new SubscriberMethodInfo("backgroundParseInstructorEvents", com.renlebex.network.responses.InstructorResponse.class, ThreadMode.ASYNC),
            new SubscriberMethodInfo("backgroundParseVenueEvents", com.renlebex.network.responses.LoadVenueLocationResponse.class, ThreadMode.ASYNC),
            new SubscriberMethodInfo("backgroundLoadUserPhotos", com.renlebex.network.requests.LoadUserPhotosRequest.class, ThreadMode.ASYNC),
            new SubscriberMethodInfo("backgroundLoadWaitlistAndUserData", com.renlebex.network.requests.LoadWaitlistAndUserDataRequest.class, ThreadMode.ASYNC),
            new SubscriberMethodInfo("backgroundCreateAccount", com.renlebex.network.requests.AccountSetupRequest.class, ThreadMode.ASYNC),
            new SubscriberMethodInfo("backgroundRemoveCurrentAvatar", com.renlebex.network.requests.RemoveCurrentAvatarRequest.class, ThreadMode.ASYNC),
            new SubscriberMethodInfo("backgroundLoadReviews", com.renlebex.network.requests.LoadReviewsRequest.class, ThreadMode.ASYNC),
            new SubscriberMethodInfo("backgroundLoadVenues", com.renlebex.network.requests.LoadVenuesRequest.class, ThreadMode.ASYNC),
            new SubscriberMethodInfo("backgroundCheckEmail", com.renlebex.network.requests.CheckEmailRequest.class, ThreadMode.ASYNC),
            new SubscriberMethodInfo("backgroundPushToken", com.renlebex.network.requests.PushTokenRequest.class, ThreadMode.ASYNC),
            new SubscriberMethodInfo("backgroundLoadUserForPurchase", com.renlebex.network.requests.LoadUserForPurchaseRequest.class, ThreadMode.ASYNC),
            new SubscriberMethodInfo("backgroundLoadPurchases", com.renlebex.network.requests.LoadPurchasesRequest.class, ThreadMode.ASYNC),
            new SubscriberMethodInfo("backgroundLoadProviders", com.renlebex.network.requests.LoadProvidersRequest.class, ThreadMode.ASYNC),
            new SubscriberMethodInfo("backgroundPurchaseEventPackage", com.renlebex.network.requests.PurchaseEventPackageRequest.class, ThreadMode.ASYNC),
            new SubscriberMethodInfo("backgroundPurchaseProduct", com.renlebex.network.requests.PurchaseProductRequest.class, ThreadMode.ASYNC),
            new SubscriberMethodInfo("backgroundPurchaseMembership", com.renlebex.network.requests.PurchaseMembershipRequest.class, ThreadMode.ASYNC),
            new SubscriberMethodInfo("backgroundLoadPackage", com.renlebex.network.requests.LoadPackageRequest.class, ThreadMode.ASYNC),
            new SubscriberMethodInfo("backgroundLoadMembership", com.renlebex.network.requests.LoadMembershipRequest.class, ThreadMode.ASYNC),
            new SubscriberMethodInfo("backgroundLoadProduct", com.renlebex.network.requests.LoadProductRequest.class, ThreadMode.ASYNC),
            new SubscriberMethodInfo("backgroundCancelReservation", com.renlebex.network.requests.CancelReservationRequest.class, ThreadMode.ASYNC),
        }));

        // willNeverHappen is MAIN here, while the same-named method in BaseGaloreFragment uses the
        // POSTING default. Both handlers are non-sticky.
        putIndex(new SimpleSubscriberInfo(com.renlebex.ui.BaseActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("willNeverHappen", com.renlebex.util.WillNeverHappenEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onBaseActivityEvent", com.renlebex.util.BaseActivityEvent.class, ThreadMode.MAIN),
        }));

        // Calendar and location requests are handled here on ASYNC threads. The similarly named
        // Response types are subscribed on the main thread by ReservationConfirmationActivity and
        // FranchisesActivity.
        putIndex(new SimpleSubscriberInfo(com.renlebex.network.ThirdPartyAPI.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("backgroundLoadYelpData", com.renlebex.network.requests.LoadYelpDataRequest.class, ThreadMode.ASYNC),
            new SubscriberMethodInfo("backgroundClearPhotosFileProviderCache", com.renlebex.network.requests.ClearPhotosFileProviderCacheRequest.class, ThreadMode.ASYNC),
            new SubscriberMethodInfo("backgroundFetchExistingCalendars", com.renlebex.network.requests.FetchExistingCalendarsRequest.class, ThreadMode.ASYNC),
            new SubscriberMethodInfo("backgroundAddReservationToCalendar", com.renlebex.network.requests.AddReservationToCalendarRequest.class, ThreadMode.ASYNC),
            new SubscriberMethodInfo("primaryBackgroundLoadLocations", com.renlebex.network.requests.LoadLocationsRequest.class, ThreadMode.ASYNC),
            new SubscriberMethodInfo("primaryBackgroundLoadLocation", com.renlebex.network.requests.LoadLocationByPlaceIdRequest.class, ThreadMode.ASYNC),
        }));

        // Photo save and share requests run on ASYNC threads, so the posting caller is not blocked
        // while the download happens.
        putIndex(new SimpleSubscriberInfo(com.renlebex.network.BaseThirdPartyAPI.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("backgroundDownloadAndSavePhoto", com.renlebex.network.requests.SavePhotoRequest.class, ThreadMode.ASYNC),
            new SubscriberMethodInfo("backgroundDownloadAndSharePhoto", com.renlebex.network.requests.SharePhotoRequest.class, ThreadMode.ASYNC),
        }));

        // A sticky handler for the parsed events page. The last sticky-posted page is delivered
        // each time this screen registers.
        putIndex(new SimpleSubscriberInfo(com.renlebex.ui.ListingWithEventsActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onApiResponse", com.renlebex.network.responses.ParsedEventsPageResponse.class, ThreadMode.MAIN, 0, true),
        }));
    }

    /**
     * Keys each descriptor by its own getSubscriberClass(). HashMap.put replaces any earlier
     * value, so a second call for the same class would silently drop the first entry's methods.
     * Each class must therefore be described by a single entry holding all its methods.
     */
    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    /**
     * EventBus calls this for each class in a registered object's hierarchy, walking superclasses
     * itself. The library caches the resulting method list per registered class, so a class is not
     * looked up again after the first registration.
     */
    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // An exact-class lookup with no superclass or interface matching.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        // A non-null descriptor builds its methods through getDeclaredMethod. If a named method or
        // its parameter type no longer matches the class, registration fails with an
        // EventBusException.
        if (info != null) {
            return info;
        } else {
            // Null tells the library that this class is not indexed. It then scans that class by
            // reflection for @Subscribe methods, and registration throws if neither the class nor
            // its superclasses yield any handler.
            return null;
        }
    }
}
