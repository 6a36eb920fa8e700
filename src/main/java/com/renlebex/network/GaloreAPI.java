/*
 * Routes the app's requests to the backend. Each handler subscribes on the EventBus in ASYNC mode,
 * so it runs on a background bus thread, and most of them turn a request event into a SERVICE call
 * handed to executeCall from BaseGaloreAPI. A second group subscribes to response events and posts
 * parsed, sorted card lists, so some data passes through two or three handlers: a later instructor
 * page, for example, goes from InstructorResponse to EventsPageResponse to
 * ParsedEventsPageResponse. Card saving is chained the same way, from CreatePaymentCardRequest
 * through a Stripe token to InnerGaloreCreatePaymentCardRequest. Two handlers make several
 * synchronous calls in order and merge the results themselves, and failures surface as ApiError
 * events that carry the request when it is known.
 */
package com.renlebex.network;

import android.graphics.Bitmap;

import com.renlebex.BaseApp;
import com.renlebex.R;
import com.renlebex.model.Activity;
import com.renlebex.model.BankAccount;
import com.renlebex.model.Event;
import com.renlebex.model.EventPackage;
import com.renlebex.model.FullActivity;
import com.renlebex.model.FullEvent;
import com.renlebex.model.FullSeries;
import com.renlebex.model.Instructor;
import com.renlebex.model.LeanActivity;
import com.renlebex.model.Membership;
import com.renlebex.model.PaymentCard;
import com.renlebex.model.PaymentMethod;
import com.renlebex.model.Product;
import com.renlebex.model.Reservation;
import com.renlebex.model.User;
import com.renlebex.model.Venue;
import com.renlebex.model.Waitlist;
import com.renlebex.network.requests.AccountSetupRequest;
import com.renlebex.network.requests.AuthenticationRequest;
import com.renlebex.network.requests.CancelReservationRequest;
import com.renlebex.network.requests.ChangePasswordRequest;
import com.renlebex.network.requests.CheckEmailRequest;
import com.renlebex.network.requests.CreateCaregiverRequest;
import com.renlebex.network.requests.CreateKidRequest;
import com.renlebex.network.requests.CreateOrUpdateReservationRequest;
import com.renlebex.network.requests.CreatePaymentCardRequest;
import com.renlebex.network.requests.EditBasicUserInfoRequest;
import com.renlebex.network.requests.EmailNewslettersPreferenceRequest;
import com.renlebex.network.requests.FreshInstallRequest;
import com.renlebex.network.requests.GetOnWaitlistRequest;
import com.renlebex.network.requests.InnerGaloreCreatePaymentCardRequest;
import com.renlebex.network.requests.LoadActivitiesRequest;
import com.renlebex.network.requests.LoadActivityRequest;
import com.renlebex.network.requests.LoadInstructorRequest;
import com.renlebex.network.requests.LoadListingEventsRequest;
import com.renlebex.network.requests.LoadMembershipRequest;
import com.renlebex.network.requests.LoadPackageRequest;
import com.renlebex.network.requests.LoadProductRequest;
import com.renlebex.network.requests.LoadProvidersRequest;
import com.renlebex.network.requests.LoadPurchasesRequest;
import com.renlebex.network.requests.LoadReservationRequest;
import com.renlebex.network.requests.LoadReservationsRequest;
import com.renlebex.network.requests.LoadReviewQueueRequest;
import com.renlebex.network.requests.LoadReviewsRequest;
import com.renlebex.network.requests.LoadStoreItemsRequest;
import com.renlebex.network.requests.LoadUserCreditsRequest;
import com.renlebex.network.requests.LoadUserForPurchaseRequest;
import com.renlebex.network.requests.LoadUserPhotosRequest;
import com.renlebex.network.requests.LoadVenueLocationRequest;
import com.renlebex.network.requests.LoadVenuesRequest;
import com.renlebex.network.requests.LoadWaitlistAndUserDataRequest;
import com.renlebex.network.requests.LoadWaitlistsRequest;
import com.renlebex.network.requests.LogoutRequest;
import com.renlebex.network.requests.PaymentMethodsRequest;
import com.renlebex.network.requests.ProfilePhotoUploadRequest;
import com.renlebex.network.requests.ProfileRequest;
import com.renlebex.network.requests.PromotionalEmailsPreferenceRequest;
import com.renlebex.network.requests.PurchaseEventPackageRequest;
import com.renlebex.network.requests.PurchaseMembershipRequest;
import com.renlebex.network.requests.PurchaseProductRequest;
import com.renlebex.network.requests.PushPreferenceRequest;
import com.renlebex.network.requests.PushTokenRequest;
import com.renlebex.network.requests.RedeemPromoCodeRequest;
import com.renlebex.network.requests.RefreshUserRequest;
import com.renlebex.network.requests.RemoveCaregiverRequest;
import com.renlebex.network.requests.RemoveCurrentAvatarRequest;
import com.renlebex.network.requests.RemoveKidRequest;
import com.renlebex.network.requests.RemovePaymentMethodRequest;
import com.renlebex.network.requests.RemoveWaitlistRequest;
import com.renlebex.network.requests.ReservationReminderEmailsPreferenceRequest;
import com.renlebex.network.requests.ResetPasswordRequest;
import com.renlebex.network.requests.SetAsPrimaryPaymentMethodRequest;
import com.renlebex.network.requests.SubmitReviewRequest;
import com.renlebex.network.requests.TextNotificationsPreferenceRequest;
import com.renlebex.network.requests.UpdateCaregiverRequest;
import com.renlebex.network.requests.UpdateKidRequest;
import com.renlebex.network.responses.ActivityResponse;
import com.renlebex.network.responses.EventsPageResponse;
import com.renlebex.network.responses.InstructorResponse;
import com.renlebex.network.responses.LoadActivitiesResponse;
import com.renlebex.network.responses.LoadReservationsResponse;
import com.renlebex.network.responses.LoadStoreItemsResponse;
import com.renlebex.network.responses.LoadVenueLocationResponse;
import com.renlebex.network.responses.LoadWaitlistAndUserDataResponse;
import com.renlebex.network.responses.LoadWaitlistsResponse;
import com.renlebex.network.responses.ParsedEventsPageResponse;
import com.renlebex.network.responses.ParsedReservationsResponse;
import com.renlebex.network.responses.ParsedStoreItemsResponse;
import com.renlebex.network.responses.RefreshUserResponse;
import com.renlebex.network.responses.ReservationResponse;
import com.renlebex.util.EventPackageCard;
import com.renlebex.util.EventUtils;
import com.renlebex.util.FeedEventCard;
import com.renlebex.util.MembershipCard;
import com.renlebex.util.Page;
import com.renlebex.util.PhotoUtils;
import com.renlebex.util.ProductCard;
import com.renlebex.util.ReservationCard;
import com.renlebex.util.StoreItemCard;
import com.renlebex.util.StringUtils;
import com.renlebex.util.UserLocalData;
import com.renlebex.util.error.ErrorUtils;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.stripe.android.Stripe;
import com.stripe.android.exception.CardException;
import com.stripe.android.model.Token;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

import static com.renlebex.network.GaloreService.SERVICE;
import static com.renlebex.util.BaseUtils.notEmpty;
import static com.renlebex.util.EventUtils.isActivity;
import static com.renlebex.util.EventUtils.isSession;
import static com.renlebex.util.error.ErrorUtils.logNonFatalToCrashlytics;
import static com.renlebex.util.error.ErrorUtils.logUnexpectedScenario;

/**
 * Declares no fields, so its handlers keep no state of their own between calls, and ASYNC mode
 * lets several of them run at once on separate bus threads.
 */
public class GaloreAPI extends BaseGaloreAPI {

    /**
     * Passes the filter parameters and the month, date and weekday selections to SERVICE as
     * separate arguments; what happens with the reply is left to executeCall.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void backgroundLoadActivities(LoadActivitiesRequest request) {
        executeCall(request, SERVICE.loadEvents(request.params(), request.getMonths(), request.getDates(), request.getDaysOfWeek()));
    }

    /**
     * Second stage for a page of events. It sorts the page and reposts it either as cards or as a
     * LoadActivitiesResponse, and the type of request stored on the response decides which. Both
     * outcomes and the failure are posted sticky, so a subscriber that registers after this thread
     * finishes still gets the latest one.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void backgroundSortActivities(EventsPageResponse pageResponse) {
        try {
            // A later page of a venue's or an instructor's events goes to its screen as cards,
            // built the way the screen builds page 1.
            if (pageResponse.getRequest() instanceof LoadListingEventsRequest) {
                // Activities and series go into one list so that they interleave by start date.
                // Either list may be null, and a null list is skipped.
                List<Event> eventList = new ArrayList<>();
                if (pageResponse.getActivities() != null) {
                    eventList.addAll(pageResponse.getActivities());
                }
                if (pageResponse.getSeries() != null) {
                    eventList.addAll(pageResponse.getSeries());
                }
                EventUtils.sortEventsByStartDate(eventList, null, false);
                List<FeedEventCard> cards = new ArrayList<>();
                for (Event event : eventList) {
                    FeedEventCard card = new FeedEventCard();
                    card.parse(event, null, false);
                    cards.add(card);
                }
                ParsedEventsPageResponse parsedResponse = new ParsedEventsPageResponse(cards);
                // Page and request are carried over so the receiver can match this result to its
                // own request and see where it sits in the paging.
                parsedResponse.setPage(pageResponse.getPage());
                parsedResponse.setRequest(pageResponse.getRequest());
                EventBus.getDefault().postSticky(parsedResponse);
                // Without this return, a listing page would fall through to the branch below, lose
                // its series and be posted as a LoadActivitiesResponse.
                return;
            }
            // Copies the list so that sorting does not reorder the response's own list. A null
            // activity list throws here and ends in the catch block.
            List<LeanActivity> activityList = new ArrayList<>(pageResponse.getActivities());
            for(LeanActivity activity : activityList) {
                // The list is a copy, but the activities in it are shared, so this also clears
                // organizations on the objects the incoming response holds.
                activity.setOrganizations(null);
            }
            // Orders by start time, then by title; compareEventsOnStartTime traces an example.
            Collections.sort(activityList, this::compareEventsOnStartTime);

            LoadActivitiesResponse loadActivitiesResponse = new LoadActivitiesResponse(activityList);
            loadActivitiesResponse.setPage(pageResponse.getPage());
            loadActivitiesResponse.setRequest(pageResponse.getRequest());
            EventBus.getDefault().postSticky(loadActivitiesResponse);
        } catch (Exception e) {
            // The error carries the response's request so that the subscriber that asked for this
            // page can recognise its own failure.
            ApiError apiError = new ApiError(pageResponse.getRequest());
            EventBus.getDefault().postSticky(apiError);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void backgroundChangePassword(ChangePasswordRequest request) {
        // Sends the request object itself to SERVICE; no fields are unpacked here, and the same
        // holds for the reset below.
        executeCall(request, SERVICE.changePassword(request));
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void backgroundResetPassword(ResetPasswordRequest request) {
        executeCall(request, SERVICE.resetPassword(request));
    }

    /**
     * First of two steps in saving a card. The card is turned into a Stripe token here, then an
     * InnerGaloreCreatePaymentCardRequest carrying that token is posted, and
     * backgroundCreatePaymentCard sends it on. If tokenizing fails, nothing reaches the backend
     * and a sticky ApiError for this outer request is posted instead.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void createPaymentCard(CreatePaymentCardRequest request) {
        // first create a card token at stripe
        try {
            // A new Stripe client is built for each card, from the key in string resources and the
            // context held by BaseApp.
            Stripe stripe = new Stripe(BaseApp.CONTEXT, StringUtils.get(R.string.stripe_api_key));
            // Blocks on a network call to Stripe, which is possible here because this ASYNC
            // handler is off the main thread; card problems surface as a CardException.
            Token token = stripe.createCardTokenSynchronous(request.getStripeCard());
            InnerGaloreCreatePaymentCardRequest innerRequest = new InnerGaloreCreatePaymentCardRequest(token, request.getStripeCard(), null);
            // Uuid and tag are copied so that replies to the inner request can be tied back to
            // whoever posted the outer one.
            innerRequest.setUuid(request.getUuid());
            innerRequest.setTag(request.getTag());
            // A plain post, not sticky, picked up by the InnerGaloreCreatePaymentCardRequest
            // subscriber in this class.
            EventBus.getDefault().post(innerRequest);
        } catch (Exception exception) {
            FirebaseCrashlytics.getInstance().recordException(exception);
            ApiError error = new ApiError();
            error.setRequest(request);
            // Marked reported because the exception was just recorded to Crashlytics above.
            error.setReported(true);
            // Only card errors fill in a code and a message; any other failure, such as a network
            // error, posts the error with neither.
            if (exception instanceof CardException) {
                error.setErrorCode(((CardException) exception).getCode());
                error.setErrorMessage(exception.getMessage());
            }
            EventBus.getDefault().postSticky(error);
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void backgroundAuthenticate(AuthenticationRequest request) {
        // The whole authentication request goes to SERVICE as it is.
        executeCall(request, SERVICE.authenticate(request));
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void backgroundLogout(LogoutRequest request) {
        // Only the authentication token is passed, not the request.
        executeCall(request, SERVICE.logout(request.getAuthenticationToken()));
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void backgroundLoadActivity(LoadActivityRequest request) {
        // backgroundLoadReservation and backgroundLoadWaitlistAndUserData make this same
        // loadActivity call synchronously when they need the activity inline.
        executeCall(request, SERVICE.loadActivity(request.getId()));
    }

    /**
     * Loads what reserving needs in up to two synchronous calls on this thread. An Activity is
     * first reloaded in full, then the reservation endpoint supplies current pricing, which is
     * copied onto that event. Every outcome goes out with a plain post, not sticky, so only
     * subscribers registered at that moment receive it.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void backgroundLoadReservation(LoadReservationRequest request) {
        // Built before any call, so every failure path below, the catch block included, can post
        // an error already tied to this request.
        ApiError error = new ApiError();
        error.setRequest(request);
        try {
            // activities are reloaded to get their full details
            FullEvent event = request.getEvent() instanceof FullEvent ? (FullEvent) request.getEvent() : null;
            if (request.getEvent() instanceof Activity) {
                // execute() runs the Retrofit call synchronously, so the steps below wait for the
                // full activity.
                retrofit2.Response<ActivityResponse> executed = GaloreService.SERVICE.loadActivity(request.getEvent().getId()).execute();
                if (!executed.isSuccessful()) {
                    logNonFatalToCrashlytics(request, new Exception(executed.errorBody().string()));
                    // A fixed error code tells the caller the event itself could not be loaded,
                    // and the method stops before asking for the reservation.
                    error.setErrorCode("LOAD_RESERVATION_COULD_NOT_LOAD_EVENT_ERROR");
                    EventBus.getDefault().post(error);
                    return;
                }

                // Replaces the caller's event with the freshly loaded full activity.
                event = executed.body().getActivity();
            }
            // From here on request.getEvent() is the reloaded event for an activity, not the one
            // the caller passed in; any other full event stays as the caller passed it.
            request.setEvent(event);

            // Chooses the IDs the reservation lookup is keyed by. A standalone activity 42 gives
            // eventId 42 and seriesId null; session 42 of series 7 gives eventId 42 and seriesId
            // 7; series 7 gives eventId null and seriesId 7.
            Long eventId;
            Long seriesId = null;
            if (isActivity(request.getEvent())) {
                eventId = request.getEvent().getId();
                if (isSession(request.getEvent())) {
                    seriesId = EventUtils.asActivity(request.getEvent()).getSeries().getId();
                }
            } else {
                eventId = null;
                seriesId = request.getEvent().getId();
            }

            // The second synchronous call has to come after the event is settled, because both IDs
            // are taken from it.
            retrofit2.Response<ReservationResponse> executed = GaloreService.SERVICE.loadReservation(eventId, seriesId).execute();
            if (executed.isSuccessful()) {
                ReservationResponse rxResponse = executed.body();
                // The reply may hold an activity or a series; when both are present, the activity
                // is used.
                FullEvent reservationEvent = rxResponse.getActivity() != null ? rxResponse.getActivity() : rxResponse.getSeries();
                if (reservationEvent != null) {
                    // Fresh prices, discounts and deductions are written onto the same object the
                    // request now holds, so the request and the response posted below both see the
                    // updated values.
                    event.setPerKidFinalPrice(reservationEvent.getPerKidFinalPrice());
                    event.setPerKidToplinePrice(reservationEvent.getPerKidToplinePrice());
                    event.setPerKidBasePrice(reservationEvent.getPerKidBasePrice());
                    event.setPerKidFinalPriceWithSiblingDiscount(reservationEvent.getPerKidFinalPriceWithSiblingDiscount());

                    event.setPerTicketFinalPrice(reservationEvent.getPerTicketFinalPrice());
                    event.setPerTicketToplinePrice(reservationEvent.getPerTicketToplinePrice());
                    event.setPerTicketBasePrice(reservationEvent.getPerTicketBasePrice());
                    event.setPerTicketFinalPriceWithAdditionalAttendeeDiscount(reservationEvent.getPerTicketFinalPriceWithAdditionalAttendeeDiscount());

                    event.setDiscounts(reservationEvent.getDiscounts());
                    event.setType(reservationEvent.getType());
                    event.setPriceDeductions(reservationEvent.getPriceDeductions());
                    event.setTicketPriceDeductions(reservationEvent.getTicketPriceDeductions());
                    event.setPriceModifications(reservationEvent.getPriceModifications());
                    event.setTicketPriceModifications(reservationEvent.getTicketPriceModifications());
                    event.setRequiredNumberOfEmergencyContacts(reservationEvent.requiredNumberOfEmergencyContacts());

                    // Trial-only status and package credits belong to full activities, so they are
                    // copied only when both sides are FullActivity.
                    if (event instanceof FullActivity && reservationEvent instanceof FullActivity) {
                        FullActivity fullActivity = (FullActivity) event;
                        FullActivity reservationActivity = rxResponse.getActivity();

                        fullActivity.setOnlyPurchasableAsTrial(reservationActivity.isOnlyPurchasableAsTrial());
                        fullActivity.setPackageCredits(reservationActivity.getPackageCredits());
                    }
                } else {
                    // The response is still posted below, with the event's prices left as they
                    // were before this call.
                    FirebaseCrashlytics.getInstance().recordException(new Exception("Did not get reservation activity/series for " + request.toString()));
                }

                // Swaps whatever event the reply carried for the updated event object from the
                // request.
                rxResponse.setEvent(event);
                rxResponse.setRequest(request);

                EventBus.getDefault().post(rxResponse);
            } else {
                // On an HTTP failure, the error body is read as an ApiError JSON object that
                // replaces the prepared error. A body Gson cannot parse throws, and the catch
                // block handles it.
                String errorResponse = executed.errorBody().string();
                error = new Gson().fromJson(errorResponse, ApiError.class);
                error.setRequest(request);
                EventBus.getDefault().post(error);
            }
        } catch (Exception e) {
            // Any exception from the network, from parsing or from a missing field ends here. The
            // error is posted as it stands, marked reported after logging.
            logNonFatalToCrashlytics(request, e);
            error.setReported(true);
            EventBus.getDefault().post(error);
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void backgroundCreateKid(CreateKidRequest request) {
        executeCall(request, SERVICE.createKid(request));
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void backgroundCreateCaregiver(CreateCaregiverRequest request) {
        // Sends the caregiver request object as it is.
        executeCall(request, SERVICE.createCaregiver(request));
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void backgroundCreatePaymentCard(InnerGaloreCreatePaymentCardRequest request) {
        // Second step of card saving: the tokenized request posted by createPaymentCard is sent to
        // the backend here.
        executeCall(request, SERVICE.createPaymentCard(request));
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void backgroundCreateOrUpdateReservation(CreateOrUpdateReservationRequest request) {
        // An update addresses the existing reservation by its ID; otherwise a new reservation is
        // created from the same request.
        Call call = request.isUpdate() ?
                SERVICE.updateReservation(request.getReservationId(), request) :
                SERVICE.createReservation(request);
        executeCall(request, call);
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void backgroundGetOnWaitlist(GetOnWaitlistRequest request) {
        // A request that names a previous waitlist patches that entry by its ID instead of
        // creating a new one.
        Call call = request.getPreviousWaitlist() != null ?
                SERVICE.patchWaitlist(request.getPreviousWaitlist().getId(), request) :
                SERVICE.getOnWaitlist(request);
        executeCall(request, call);
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void backgroundRemoveWaitlist(RemoveWaitlistRequest request) {
        // Only the waitlist ID is sent.
        executeCall(request, SERVICE.removeWaitlist(request.getWaitlistId()));
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void backgroundLoadPaymentMethods(PaymentMethodsRequest request) {
        // Takes no arguments from the request.
        executeCall(request, SERVICE.loadPaymentMethods());
    }

    /**
     * Picks the removal call by the payment method's runtime type. A null payment method, or one
     * that is neither a PaymentCard nor a BankAccount, makes no call and posts nothing.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void backgroundRemovePaymentMethod(RemovePaymentMethodRequest request) {
        PaymentMethod paymentMethod = request.getPaymentMethod();
        if (paymentMethod != null) {
            Call call = null;

            if (paymentMethod instanceof PaymentCard) {
                call = SERVICE.removePaymentCard(request.getPaymentMethod().getId());
            } else if (paymentMethod instanceof BankAccount) {
                call = SERVICE.removeBankAccount(request.getPaymentMethod().getId());
            }

            if (call != null) {
                executeCall(request, call);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void backgroundSetAsPrimaryPaymentMethod(SetAsPrimaryPaymentMethodRequest request) {
        // The user ID for the call comes from UserLocalData, not from the request.
        executeCall(request, SERVICE.patchPrimarySource(UserLocalData.getId(), request));
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void backgroundLoadProfile(ProfileRequest request) {
        // Takes no arguments from the request.
        executeCall(request, SERVICE.loadProfile());
    }

    /**
     * Waits for the request's future, then scales the photo, encodes it as JPEG and uploads it as
     * a multipart form field. The source file is deleted in the finally block after the attempt,
     * whether or not it worked, so a retry needs a new file.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void backgroundUploadProfilePhoto(ProfilePhotoUploadRequest request) {
        ByteArrayOutputStream baos = null;
        try {
            // get() blocks until the future completes. If its task failed or the wait is
            // interrupted, the exception goes to the catch block and nothing is uploaded.
            request.getFuture().get();
            baos = new ByteArrayOutputStream();

            // The file is read for scaling only after the wait above has finished.
            Bitmap bitmap = PhotoUtils.scaleProfilePhotoForUpload(request.getFile());
            // Quality 100 keeps JPEG detail at its maximum, so the size of the upload depends only
            // on the scaling above.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

            RequestBody requestBody = RequestBody.create(MediaType.parse("image/jpg"), baos.toByteArray());
            // The part is sent under the form field user[avatar], with .jpg appended to the file's
            // name, so a file named avatar is uploaded as avatar.jpg.
            MultipartBody.Part file = MultipartBody.Part.createFormData("user[avatar]", request.getFile().getName() + ".jpg",
                    requestBody);

            // This call sits inside the try, so an exception thrown while starting the upload is
            // also logged and posted by the catch block.
            executeCall(request, SERVICE.uploadProfilePhoto(request.getUserId(), file));
        } catch (Exception e) {
            logNonFatalToCrashlytics(request, e);
            ApiError apiError = new ApiError();
            apiError.setRequest(request);
            apiError.setReported(true);
            // Sticky, so a subscriber that registers after this thread finishes still receives the
            // failure.
            EventBus.getDefault().postSticky(apiError);
        } finally {
            try {
                // The stream is still null when the wait on the future failed before the stream
                // was created.
                if (baos != null) {
                    baos.close();
                }
                // Runs on success and on failure alike.
                request.getFile().delete();
            } catch (IOException ioException) {
                FirebaseCrashlytics.getInstance().recordException(ioException);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void backgroundEditBasicUserInfo(EditBasicUserInfoRequest request) {
        // The user ID comes from the user object nested in the request.
        executeCall(request, SERVICE.editBasicUserInfo(request.getUser().getId(), request));
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void backgroundRemoveKid(RemoveKidRequest request) {
        // The kid and caregiver handlers take the record's ID from the nested object. Removals
        // send only that ID; updates send it together with the whole request.
        executeCall(request, SERVICE.removeKid(request.getKid().getId()));
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void backgroundUpdateKid(UpdateKidRequest request) {
        executeCall(request, SERVICE.updateKid(request.getKid().getId(), request));
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void backgroundRemoveCaregiver(RemoveCaregiverRequest request) {
        executeCall(request, SERVICE.removeCaregiver(request.getCaregiver().getId()));
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void backgroundUpdateCaregiver(UpdateCaregiverRequest request) {
        executeCall(request, SERVICE.updateCaregiver(request.getCaregiver().getId(), request));
    }

    /**
     * The five notification-preference handlers share one shape: the user ID from the request
     * addresses the user, and the request itself goes along as the change.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void backgroundChangeTextNotificationSettings(TextNotificationsPreferenceRequest request) {
        executeCall(request, SERVICE.changeTextNotificationSettings(request.getUserId(), request));
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void backgroundChangeReservationEmailsNotificationSettings(ReservationReminderEmailsPreferenceRequest request) {
        executeCall(request, SERVICE.changeReservationEmailNotificationSettings(request.getUserId(), request));
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void backgroundChangeEmailNewslettersNotificationSettings(EmailNewslettersPreferenceRequest request) {
        executeCall(request, SERVICE.changeEmailNewslettersNotificationSettings(request.getUserId(), request));
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void backgroundChangePromotionalEmailsNotificationSettings(PromotionalEmailsPreferenceRequest request) {
        executeCall(request, SERVICE.changePromotionalEmailsNotificationSettings(request.getUserId(), request));
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void backgroundChangePushNotificationSettings(PushPreferenceRequest request) {
        executeCall(request, SERVICE.changePushNotificationSettings(request.getUserId(), request));
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void backgroundFirstLaunchEver(FreshInstallRequest request) {
        // The fresh-install request object goes to SERVICE as it is.
        executeCall(request, SERVICE.freshInstall(request));
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void backgroundRefreshUser(RefreshUserRequest request) {
        // The same endpoint that backgroundLoadWaitlistAndUserData calls synchronously; here the
        // reply is left to executeCall.
        executeCall(request, SERVICE.refreshUser());
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void backgroundLoadUserCredits(LoadUserCreditsRequest request) {
        // Takes no arguments from the request.
        executeCall(request, SERVICE.loadUserCredits());
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void backgroundRedeemPromoCode(RedeemPromoCodeRequest request) {
        // The promo-code request goes to SERVICE as it is, like the review submission below.
        executeCall(request, SERVICE.redeemPromoCode(request));
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void backgroundLoadReviewQueue(LoadReviewQueueRequest request) {
        executeCall(request, SERVICE.loadReviewQueue());
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void backgroundCreateReview(SubmitReviewRequest request) {
        executeCall(request, SERVICE.createReview(request));
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void backgroundLoadInstructor(LoadInstructorRequest request) {
        // Only the instructor ID is sent.
        executeCall(request, SERVICE.loadInstructor(request.getInstructorId()));
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void backgroundLoadStoreItems(LoadStoreItemsRequest request) {
        // Search text, category and page number are passed as given.
        executeCall(request, SERVICE.loadStoreItems(request.getQuery(), request.getCategory(), request.getPage()));
    }

    /**
     * Turns one page of store results into a single card list in a fixed order: all products, then
     * all event packages, then all memberships. A page with two products and one package gives
     * product, product, package. Page and request are kept so the receiver can place the cards,
     * and success and failure are both posted sticky.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void backgroundParseStoreItems(LoadStoreItemsResponse loadStoreItemsResponse) {
        try {
            ParsedStoreItemsResponse parsedStoreItemsResponse = new ParsedStoreItemsResponse();
            parsedStoreItemsResponse.setRequest(loadStoreItemsResponse.getRequest());
            parsedStoreItemsResponse.setPage(loadStoreItemsResponse.getPage());

            ArrayList<StoreItemCard> storeItemCards = new ArrayList<>();
            if (notEmpty(loadStoreItemsResponse.getProducts())) {
                for (Product product : loadStoreItemsResponse.getProducts()) {
                    ProductCard productCard = new ProductCard();
                    productCard.parse(product);
                    storeItemCards.add(productCard);
                }
            }
            if (notEmpty(loadStoreItemsResponse.getEventPackages())) {
                for (EventPackage eventPackage : loadStoreItemsResponse.getEventPackages()) {
                    EventPackageCard eventPackageCard = new EventPackageCard();
                    eventPackageCard.parse(eventPackage);
                    storeItemCards.add(eventPackageCard);
                }
            }
            if (notEmpty(loadStoreItemsResponse.getMemberships())) {
                for (Membership membership : loadStoreItemsResponse.getMemberships()) {
                    MembershipCard membershipCard = new MembershipCard();
                    membershipCard.parse(membership);
                    storeItemCards.add(membershipCard);
                }
            }

            // When no group passes notEmpty, an empty card list is still posted.
            parsedStoreItemsResponse.setStoreItemCards(storeItemCards);

            EventBus.getDefault().postSticky(parsedStoreItemsResponse);
        } catch (Exception e) {
            ApiError apiError = new ApiError(loadStoreItemsResponse.getRequest());
            EventBus.getDefault().postSticky(apiError);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void backgroundLoadVenueLocation(LoadVenueLocationRequest request) {
        // Only the location ID is sent.
        executeCall(request, SERVICE.loadVenueLocation(request.getLocationId()));
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void backgroundLoadReservations(LoadReservationsRequest request) {
        // The past flag, count and page number are passed in that order.
        executeCall(request, SERVICE.loadReservations(request.getPast(), request.getCount(), request.getPage()));
    }

    /**
     * Groups one page of reservations by their event, sorts the events and flattens them back into
     * reservation cards, so reservations for the same event sit next to each other. A past list
     * has its sorted order reversed. Success is posted sticky; failure goes out with a plain post.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void backgroundParseReservations(LoadReservationsResponse response) {
        LoadReservationsRequest request = null;
        try {
            // The cast is inside the try, so a response tied to another request type is caught.
            // The request then stays null, and the error is posted without one.
            request = (LoadReservationsRequest) response.getRequest();
            Map<Event, List<Reservation>> map = new HashMap<>();
            List<Event> eventList = new ArrayList<>();
            if (notEmpty(response.getReservations())) {
                for (Reservation reservation : response.getReservations()) {
                    Event event;
                    // A series reservation is filed under its series. The series receives the
                    // reservation's activities as its sessions, which changes the series object
                    // itself.
                    if (reservation.getSeries() != null) {
                        Event series = reservation.getSeries();
                        if (series instanceof FullSeries) {
                            ((FullSeries) series).setSessions(reservation.getActivities());
                        }
                        event = series;
                    } else if (notEmpty(reservation.getActivities())) {
                        // Without a series, the first activity stands for the reservation; a
                        // reservation with neither is skipped.
                        event = reservation.getActivities().get(0);
                    } else {
                        event = null;
                    }

                    if (event == null) {
                        continue;
                    }
                    // Matching uses Event's equals and hashCode. Two reservations for the same
                    // event give one list entry whose reservation list holds both, in response
                    // order.
                    if (eventList.contains(event)) {
                        map.get(event).add(reservation);
                    } else {
                        eventList.add(event);
                        List<Reservation> reservationList = new ArrayList<>();
                        reservationList.add(reservation);
                        map.put(event, reservationList);
                    }
                }
            }

            EventUtils.sortEventsByStartDate(eventList, null, false);

            // For a past list, the order from sortEventsByStartDate is reversed, so events A, B, C
            // come out as C, B, A.
            if (request.getPast()) {
                Collections.reverse(eventList);
            }

            List<ReservationCard> cards = new ArrayList<>();
            for (Event event : eventList) {
                // map.get cannot return null here, because each event in the list was put into the
                // map when it was first added.
                for (Reservation reservation : map.get(event)) {
                    ReservationCard reservationCard = new ReservationCard();
                    reservationCard.parse(reservation);
                    cards.add(reservationCard);
                }
            }
            ParsedReservationsResponse parsedResponse = new ParsedReservationsResponse(cards);
            parsedResponse.setRequest(response.getRequest());
            parsedResponse.setPage(response.getPage());
            EventBus.getDefault().postSticky(parsedResponse);
        } catch (Exception e) {
            ErrorUtils.logNonFatalToCrashlytics(request, e);
            ApiError apiError = new ApiError();
            apiError.setRequest(request);
            apiError.setReported(true);
            EventBus.getDefault().post(apiError);
        }

    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void backgroundLoadWaitlists(LoadWaitlistsRequest request) {
        executeCall(request, SERVICE.loadWaitlists());
    }

    /**
     * Builds one reservation-style card per waitlist, keyed by the waitlist's series, or else by
     * its activity; a waitlist with neither is dropped. The events are sorted with the same helper
     * as reservations but are never reversed.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void backgroundParseWaitlists(LoadWaitlistsResponse response) {
        LoadWaitlistsRequest request = null;
        try {
            request = (LoadWaitlistsRequest) response.getRequest();
            List<Event> eventList = new ArrayList<>();
            Map<Event, Waitlist> waitlistMap = new HashMap<>();
            if (notEmpty(response.getWaitlists())) {
                for (Waitlist waitlist : response.getWaitlists()) {
                    Event event;
                    if (waitlist.getSeries() != null) {
                        event = waitlist.getSeries();
                    } else if (waitlist.getActivity() != null) {
                        event = waitlist.getActivity();
                    } else {
                        event = null;
                    }

                    if (event == null) {
                        continue;
                    }
                    eventList.add(event);
                    waitlistMap.put(event, waitlist);
                }
            }

            EventUtils.sortEventsByStartDate(eventList, null, false);

            List<ReservationCard> cards = new ArrayList<>();
            for (Event event : eventList) {
                Waitlist waitlist = waitlistMap.get(event);
                ReservationCard reservationCard = new ReservationCard();
                reservationCard.parse(waitlist);
                cards.add(reservationCard);
            }
            ParsedReservationsResponse parsedResponse = new ParsedReservationsResponse(cards);
            parsedResponse.setRequest(response.getRequest());
            // loadWaitlists takes no paging arguments, so the whole list is reported under a fixed
            // Page(1, true).
            parsedResponse.setPage(new Page(1, true));
            EventBus.getDefault().postSticky(parsedResponse);
        } catch (Exception e) {
            ErrorUtils.logNonFatalToCrashlytics(request, e);
            ApiError apiError = new ApiError();
            apiError.setRequest(request);
            apiError.setReported(true);
            EventBus.getDefault().post(apiError);
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void backgroundLoadListingEvents(LoadListingEventsRequest request) {
        // An instructor ID takes precedence over a venue ID; a request with neither makes no call
        // and posts nothing.
        if (request.getInstructorId() != null) {
            executeCall(request, SERVICE.loadInstructorEvents(request.getInstructorId(), request.getCount(), request.getPage()));
        } else if (request.getVenueId() != null) {
            executeCall(request, SERVICE.loadVenueEvents(request.getVenueId(), request.getCount(), request.getPage()));
        }
    }

    /**
     * Repackages a later page of an instructor's events as an EventsPageResponse, which
     * backgroundSortActivities turns into cards. A null page or page 1 is ignored here. The
     * original request travels along, and it routes the page into the listing branch when it is a
     * LoadListingEventsRequest.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void backgroundParseInstructorEvents(InstructorResponse instructorResponse) {
        if (instructorResponse.getPage() == null || instructorResponse.getPage().getPage() == 1) {
            return;
        }
        Instructor instructor = instructorResponse.getInstructor();
        EventsPageResponse eventsResponse =
                new EventsPageResponse(instructorResponse.getPage().getPage(),
                instructorResponse.getPage().isLastPage(),
                instructor.getActivities(), instructor.getSeries());
        eventsResponse.setRequest(instructorResponse.getRequest());
        EventBus.getDefault().postSticky(eventsResponse);
    }

    /**
     * Works like the instructor case above, using the venue's activities and series.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void backgroundParseVenueEvents(LoadVenueLocationResponse locationResponse) {
        if (locationResponse.getPage() == null || locationResponse.getPage().getPage() == 1) {
            return;
        }
        Venue venue = locationResponse.getLocation();
        EventsPageResponse eventsResponse =
                new EventsPageResponse(locationResponse.getPage().getPage(),
                locationResponse.getPage().isLastPage(),
                venue.getActivities(), venue.getSeries());
        eventsResponse.setRequest(locationResponse.getRequest());
        EventBus.getDefault().postSticky(eventsResponse);
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void backgroundLoadUserPhotos(LoadUserPhotosRequest request) {
        // Page comes before count here, the reverse of the listing and reservation calls in this
        // class.
        executeCall(request, SERVICE.loadUserPhotos(request.getPage(), request.getCount()));
    }

    /**
     * Loads an activity's waitlist together with the current user in up to two synchronous calls:
     * a reload of the activity, then a refresh of the user. The combined
     * LoadWaitlistAndUserDataResponse is posted only when both came back. Only an Activity request
     * event can set the event, so any other event type ends in the error branch.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void backgroundLoadWaitlistAndUserData(LoadWaitlistAndUserDataRequest request) {
        ApiError error = new ApiError();
        error.setRequest(request);
        try {
            FullEvent event = null;
            if (request.getEvent() instanceof Activity) {
                // The same reload as in backgroundLoadReservation, with the same fixed error code
                // on failure.
                retrofit2.Response<ActivityResponse> executed = GaloreService.SERVICE.loadActivity(request.getEvent().getId()).execute();
                if (!executed.isSuccessful()) {
                    logNonFatalToCrashlytics(request, new Exception(executed.errorBody().string()));
                    error.setErrorCode("LOAD_RESERVATION_COULD_NOT_LOAD_EVENT_ERROR");
                    EventBus.getDefault().post(error);
                    return;
                }

                event = executed.body().getActivity();
            }

            User user = null;
            retrofit2.Response<RefreshUserResponse> executed = GaloreService.SERVICE.refreshUser().execute();
            if (executed.isSuccessful()) {
                RefreshUserResponse rxResponse = executed.body();
                user = rxResponse.getUser();
                // The refreshed user is also posted on its own, so RefreshUserResponse subscribers
                // receive it even if the event step failed.
                EventBus.getDefault().post(rxResponse);
            } else {
                String errorResponse = executed.errorBody().string();
                error = new Gson().fromJson(errorResponse, ApiError.class);
                error.setRequest(request);
                EventBus.getDefault().post(error);
            }

            if (event != null && user != null) {
                // The waitlist is read from the freshly loaded activity.
                LoadWaitlistAndUserDataResponse response = new LoadWaitlistAndUserDataResponse(event.getWaitlist(), user);
                response.setRequest(request);
                EventBus.getDefault().post(response);
            } else {
                // The message names the event when the event is missing, and otherwise the user.
                FirebaseCrashlytics.getInstance().recordException(new Exception(String.format("Failed to load %1$s", event == null ? "event" : "user")));
                EventBus.getDefault().post(error);
            }
        } catch (Exception e) {
            logNonFatalToCrashlytics(request, e);
            error.setReported(true);
            EventBus.getDefault().post(error);
        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void backgroundCreateAccount(AccountSetupRequest request) {
        executeCall(request, SERVICE.accountSetup(request));
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void backgroundRemoveCurrentAvatar(RemoveCurrentAvatarRequest request) {
        // Takes no arguments from the request.
        executeCall(request, SERVICE.removeCurrentAvatar());
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void backgroundLoadReviews(LoadReviewsRequest request) {
        // Passes the page and the user, organization, instructor and venue IDs as given.
        executeCall(request, SERVICE.loadReviews(request.getPage(), request.getUserId(), request.getOrganizationId(),
                request.getInstructorId(), request.getVenueId()));
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void backgroundLoadVenues(LoadVenuesRequest request) {
        // Uses the same filter arguments as backgroundLoadActivities, plus the selected venue IDs.
        executeCall(request, SERVICE.loadVenues(request.params(), request.getMonths(), request.getDates(),
                request.getDaysOfWeek(), request.getVenueIds()));
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void backgroundCheckEmail(CheckEmailRequest request) {
        // Only the email string is sent.
        executeCall(request, SERVICE.checkEmail(request.getEmail()));
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void backgroundPushToken(PushTokenRequest request) {
        executeCall(request, SERVICE.registerPushToken(request));
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void backgroundLoadUserForPurchase(LoadUserForPurchaseRequest request) {
        // The package, membership and product IDs are passed together; which of them are set is up
        // to the caller.
        executeCall(request, SERVICE.loadUserForPurchase(request.getEventPackageId(),
                request.getMembershipId(), request.getProductId()));
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void backgroundLoadPurchases(LoadPurchasesRequest request) {
        executeCall(request, SERVICE.loadPurchases(request.getPage()));
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void backgroundLoadProviders(LoadProvidersRequest request) {
        executeCall(request, SERVICE.loadProviders());
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void backgroundPurchaseEventPackage(PurchaseEventPackageRequest request) {
        // The purchase handlers send the whole request object to SERVICE.
        executeCall(request, SERVICE.purchaseEventPackage(request));
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void backgroundPurchaseProduct(PurchaseProductRequest request) {
        executeCall(request, SERVICE.purchaseProduct(request));
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void backgroundPurchaseMembership(PurchaseMembershipRequest request) {
        executeCall(request, SERVICE.purchaseMembership(request));
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void backgroundLoadPackage(LoadPackageRequest request) {
        // The package, membership and product loaders each send one ID, taken from their request.
        executeCall(request, SERVICE.loadPackage(request.getPackageId()));
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void backgroundLoadMembership(LoadMembershipRequest request) {
        executeCall(request, SERVICE.loadMembership(request.getMembershipId()));
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void backgroundLoadProduct(LoadProductRequest request) {
        executeCall(request, SERVICE.loadProduct(request.getProductId()));
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void backgroundCancelReservation(CancelReservationRequest request) {
        // Cancels by reservation ID alone.
        executeCall(request, SERVICE.cancelReservation(request.getReservationId()));
    }

    /**
     * Comparator for the non-listing sort: an earlier start time comes first. Title breaks ties
     * and also decides when either start time is missing, which is logged. Two activities at 9:00
     * titled Yoga and Art are equal on time, so Art sorts first.
     */
    private int compareEventsOnStartTime(LeanActivity event1, LeanActivity event2) {
        Date start1 = event1.getStartTime();
        if (start1 == null) {
            logUnexpectedScenario("No start time for activity %1$s", event1.getId());
            return compareEventsOnTitle(event1, event2);
        }

        Date start2 = event2.getStartTime();
        if (start2 == null) {
            logUnexpectedScenario("No start time for activity %1$s", event2.getId());
            return compareEventsOnTitle(event1, event2);
        }

        int comparison = start1.compareTo(start2);
        if (comparison == 0) {
            return compareEventsOnTitle(event1, event2);
        }

        return comparison;
    }

    /**
     * A missing title counts as an empty string, so it sorts before any titled activity.
     * String.compareTo is case-sensitive, so Zumba sorts before art, because uppercase letters
     * come earlier in UTF-16.
     */
    private int compareEventsOnTitle(LeanActivity event1, LeanActivity event2) {
        String title1 = event1.getTitle();
        if (title1 == null) {
            logUnexpectedScenario("No title for activity %1$s", event1.getId());
            title1 = "";
        }

        String title2 = event2.getTitle();
        if (title2 == null) {
            logUnexpectedScenario("No title for activity %1$s", event2.getId());
            title2 = "";
        }

        return title1.compareTo(title2);
    }
}
