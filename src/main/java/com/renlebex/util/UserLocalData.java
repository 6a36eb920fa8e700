/*
 * Keeps three per-user lookup sets on top of the base user state: event unique IDs the user has
 * reservations for, event IDs the user is waitlisted on, and provider IDs whose trials the user
 * can no longer take. EventBus subscribers, all at priority 2 on the main thread, update these
 * sets from API responses and errors and persist them with save(). Static queries such as
 * isUserAttending and isUserEligibleForTrial read the sets. Responses that rebuild the user go
 * through super.onApiResponse or setButPreserveIds, which carry the sets across the rebuild.
 */
package com.renlebex.util;

import com.renlebex.model.ActiveProvider;
import com.renlebex.model.Activity;
import com.renlebex.model.Event;
import com.renlebex.model.Provider;
import com.renlebex.model.Reservation;
import com.renlebex.model.Series;
import com.renlebex.model.User;
import com.renlebex.model.Waitlist;
import com.renlebex.network.ApiError;
import com.renlebex.network.GaloreAPI;
import com.renlebex.network.requests.LoadReviewQueueRequest;
import com.renlebex.network.requests.RemoveWaitlistRequest;
import com.renlebex.network.responses.ActivityResponse;
import com.renlebex.network.responses.AuthenticationResponse;
import com.renlebex.network.responses.EditBasicUserInfoResponse;
import com.renlebex.network.responses.EventsPageResponse;
import com.renlebex.network.responses.GetOnWaitlistResponse;
import com.renlebex.network.responses.LoadReservationsResponse;
import com.renlebex.network.responses.LoadWaitlistsResponse;
import com.renlebex.network.responses.ProfilePhotoUploadResponse;
import com.renlebex.network.responses.ProfileResponse;
import com.renlebex.network.responses.RefreshUserResponse;
import com.renlebex.network.responses.RemoveWaitlistResponse;
import com.renlebex.network.responses.ReservationResponse;

import java.util.HashSet;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserLocalData extends BaseUserLocalData {

    /**
     * Clears the base user state, then resets the preference entries that the authentication
     * handler fills: the long entry becomes -1 and the strings become null.
     */
    public static void logoutUser() {
        BaseUserLocalData.logoutUser();
        PrefsUtils.setLong(201, -1L);
        PrefsUtils.setString(303, null);
        PrefsUtils.setString(304, null);
        PrefsUtils.setString(305, null);
    }

    public static String getPhone() {
        return sInstance == null ? null : sInstance.phone;
    }

    public static String getLastName() {
        return sInstance == null ? null : sInstance.lastName;
    }

    public static String getFirstName() {
        return sInstance == null ? null : sInstance.firstName;
    }

    /**
     * Drops the ID locally at once. If a RemoveWaitlistRequest later fails, onApiError adds the ID
     * back.
     */
    public static void removeUserFromWaitlist(Event event) {
        if (sInstance == null) {
            return;
        }
        if (event != null) {
            sInstance.waitlistsEventsIds.remove(event.getUniqueId());
            save();
        }
    }

    /**
     * Unlike the neighbouring checks, this one also requires isUserPresent(), not just a non-null
     * sInstance.
     */
    public static boolean isUserOnWaitlist(Event event) {
        if (event == null) {
            return false;
        }
        if (!isUserPresent()) {
            return false;
        }
        return sInstance.waitlistsEventsIds.contains(event.getUniqueId());
    }

    /**
     * Matches only the event's own ID. isUserAttending also counts a session whose series is
     * reserved.
     */
    public static boolean userHoldsReservationFor(Event event) {
        if (sInstance == null) {
            return false;
        }
        if (event == null) {
            return false;
        }
        return sInstance.reservationsEventsIds.contains(event.getUniqueId());
    }

    public static boolean isUserAttending(Event event) {
        if (sInstance == null) {
            return false;
        }

        if (event == null) {
            return false;
        }

        if (sInstance.reservationsEventsIds.contains(event.getUniqueId())) {
            // the event itself matched
            return true;
        }

        // For a session, a reservation on its series counts too. With series S reserved, any
        // session of S returns true even when the session's own ID is absent.
        if (BaseEventUtils.isSession(event) && sInstance.reservationsEventsIds.contains(BaseEventUtils.asActivity(event).getSeries().getUniqueId())) {
            // this is a session, check the series
            return true;
        }

        return false;
    }

    /**
     * Without a provider ID the result is false. With no loaded user, every provider counts as
     * eligible.
     */
    public static boolean isUserEligibleForTrialWithProvider(Provider organization) {
        if (organization == null || organization.getId() == null) {
            return false;
        }

        if (sInstance == null) {
            return true;
        }

        return !sInstance.nonTrialEligibleProvidersIds.contains(organization.getId());
    }

    /**
     * Requires an activity that has a trial. A missing user or a missing provider then means
     * eligible. Otherwise eligibility ends once the provider's ID is in
     * nonTrialEligibleProvidersIds.
     */
    public static boolean isUserEligibleForTrial(Event event) {
        if (event == null) {
            return false;
        }

        if (!BaseEventUtils.isActivity(event) || BaseEventUtils.asActivity(event).getTrial() == null) {
            return false;
        }

        if (sInstance == null) {
            return true;
        }

        if (event.getProvider() == null) {
            return true;
        }

        return !sInstance.nonTrialEligibleProvidersIds.contains(event.getProvider().getId());
    }

    public static String getAvatar() {
        // An empty avatar string is reported as null, so callers need only one absence check.
        return sInstance == null ? null : (StringUtils.notEmpty(sInstance.avatar) ? sInstance.avatar : null);
    }

    public static void removeCurrentAvatar() {
        if (sInstance == null) {
            return;
        }
        sInstance.avatar = null;

        save();
    }

    /**
     * Runs the base handling first. When the authenticated user has a provider, it stores that
     * provider's id, name, phone and email in preferences; otherwise those entries keep what they
     * held. It then requests the review queue and tries to update the push token.
     */
    @Override
    @Subscribe(priority = 2, threadMode = ThreadMode.MAIN)
    public void onApiResponse(AuthenticationResponse response) {
        super.onApiResponse(response);

        ActiveProvider provider = GymboreeUtils.Companion.getFirstGymboreeProviderIfAny(response.getUser());
        if (provider != null) {
            PrefsUtils.setLong(201, provider.getId());
            PrefsUtils.setString(303, provider.getName());
            PrefsUtils.setString(304, provider.getPhone());
            PrefsUtils.setString(305, provider.getEmail());
        }

        GaloreAPI.execute(new LoadReviewQueueRequest());
        Utils.tryToUpdatePushToken();
    }

    @Override
    @Subscribe(priority = 2, threadMode = ThreadMode.MAIN)
    public void onApiResponse(RefreshUserResponse response) {
        // The three sets are captured before super handles the response and are assigned back
        // afterwards, so whatever object sInstance then points to keeps the earlier sets. With no
        // previous instance, empty sets are installed.
        HashSet<String> reservationsEventsIds = new HashSet<>();
        HashSet<String> waitlistsEventsIds = new HashSet<>();
        HashSet<Long> nonTrialEligibleProvidersIds = new HashSet<>();

        if (sInstance != null) {
            reservationsEventsIds = sInstance.reservationsEventsIds;
            waitlistsEventsIds = sInstance.waitlistsEventsIds;
            nonTrialEligibleProvidersIds = sInstance.nonTrialEligibleProvidersIds;
        }

        super.onApiResponse(response);

        if (sInstance != null) {
            sInstance.reservationsEventsIds = reservationsEventsIds;
            sInstance.waitlistsEventsIds = waitlistsEventsIds;
            sInstance.nonTrialEligibleProvidersIds = nonTrialEligibleProvidersIds;
        }
    }

    /**
     * Profile and basic-info responses carry a full User. Both go through setButPreserveIds so the
     * ID sets survive.
     */
    @Subscribe(priority = 2, threadMode = ThreadMode.MAIN)
    public void onApiResponse(ProfileResponse response) {
        if (sInstance == null) {
            return;
        }
        setButPreserveIds(response.getUser());
    }

    @Subscribe(priority = 2, threadMode = ThreadMode.MAIN)
    public void onApiResponse(ProfilePhotoUploadResponse response) {
        if (sInstance == null) {
            return;
        }

        // Prefers the small avatar, then the thumbnail. If both are empty, the current avatar
        // stays.
        User user = response.getUser();
        if (StringUtils.notEmpty(user.getAvatarSmall())) {
            sInstance.avatar = user.getAvatarSmall();
        } else if (StringUtils.notEmpty(user.getAvatarThumb())) {
            sInstance.avatar = user.getAvatarThumb();
        }
    }

    @Subscribe(priority = 2, threadMode = ThreadMode.MAIN)
    public void onApiResponse(EditBasicUserInfoResponse response) {
        if (sInstance == null) {
            return;
        }

        setButPreserveIds(response.getUser());
    }

    @Override
    @Subscribe(priority = 2, threadMode = ThreadMode.MAIN)
    public void onApiError(ApiError error) {
        // With no user data loaded, super.onApiError is skipped as well.
        if (sInstance == null) {
            return;
        }

        super.onApiError(error);

        // A failed waitlist removal restores the event ID, undoing a local removal such as the one
        // removeUserFromWaitlist makes.
        if (error.getRequest() instanceof RemoveWaitlistRequest) {
            RemoveWaitlistRequest request = (RemoveWaitlistRequest) error.getRequest();
            sInstance.waitlistsEventsIds.add(request.getEvent().getUniqueId());
            UserLocalData.save();
        }
    }

    @Subscribe(priority = 2, threadMode = ThreadMode.MAIN)
    public void onApiResponse(EventsPageResponse response) {
        if (sInstance == null) {
            return;
        }
        // Every series and activity on the page is merged through extractData, and the sets are
        // saved once for the whole page rather than once per event.
        if (isUserPresent()) {
            if (Utils.notEmpty(response.getSeries())) {
                for (Series series : response.getSeries()) {
                    extractData(series);
                }
            }

            if (Utils.notEmpty(response.getActivities())) {
                for (Activity activity : response.getActivities()) {
                    extractData(activity);
                }
            }

            save();
        }
    }

    @Subscribe(priority = 2, threadMode = ThreadMode.MAIN)
    public void onApiResponse(ActivityResponse response) {
        if (sInstance == null) {
            return;
        }
        extractData(response.getActivity());
    }

    @Subscribe(priority = 2, threadMode = ThreadMode.MAIN)
    public void onApiResponse(GetOnWaitlistResponse response) {
        if (sInstance == null) {
            return;
        }
        Waitlist waitlist = response.getWaitlist();
        sInstance.waitlistsEventsIds.add(waitlist.getEvent().getUniqueId());
        save();
    }

    @Subscribe(priority = 2, threadMode = ThreadMode.MAIN)
    public void onApiResponse(RemoveWaitlistResponse response) {
        if (sInstance == null) {
            return;
        }
        // Only a successful response removes the ID. The event is read from the originating
        // request, which the cast requires to be a RemoveWaitlistRequest.
        if (response.isSuccess()) {
            RemoveWaitlistRequest request = (RemoveWaitlistRequest) response.getRequest();
            sInstance.waitlistsEventsIds.remove(request.getEvent().getUniqueId());
            save();
        }
    }

    @Subscribe(priority = 2, threadMode = ThreadMode.MAIN)
    public void onApiResponse(LoadReservationsResponse response) {
        if (sInstance == null) {
            return;
        }

        // The reservation set is rebuilt from scratch, so an empty or null list leaves no
        // reservations. Provider IDs are only added here. For example, one reservation with series
        // S of provider 7 and activities A1 and A2 leaves reservations {S, A1, A2} and adds 7.
        sInstance.reservationsEventsIds.clear();

        if (Utils.notEmpty(response.getReservations())) {
            for (Reservation reservation : response.getReservations()) {
                if (reservation.getSeries() != null) {
                    sInstance.reservationsEventsIds.add(reservation.getSeries().getUniqueId());
                    if (reservation.getSeries().getProvider() != null) {
                        sInstance.nonTrialEligibleProvidersIds.add(reservation.getSeries().getProvider().getId());
                    }
                }

                if (Utils.notEmpty(reservation.getActivities())) {
                    for (Activity activity : reservation.getActivities()) {
                        sInstance.reservationsEventsIds.add(activity.getUniqueId());
                        if (activity.getProvider() != null) {
                            sInstance.nonTrialEligibleProvidersIds.add(activity.getProvider().getId());
                        }
                    }
                }
            }
        }

        save();
    }

    @Subscribe(priority = 2, threadMode = ThreadMode.MAIN)
    public void onApiResponse(LoadWaitlistsResponse response) {
        if (sInstance == null) {
            return;
        }

        // Rebuilt from scratch like the reservations. A waitlist with both a series and an
        // activity contributes both IDs.
        sInstance.waitlistsEventsIds.clear();

        if (Utils.notEmpty(response.getWaitlists())) {
            for (Waitlist waitlist : response.getWaitlists()) {

                if (waitlist.getSeries() != null) {
                    sInstance.waitlistsEventsIds.add(waitlist.getSeries().getUniqueId());
                }

                if (waitlist.getActivity() != null) {
                    sInstance.waitlistsEventsIds.add(waitlist.getActivity().getUniqueId());
                }
            }
        }

        save();
    }

    /**
     * Adds one reservation the way a single pass of the LoadReservationsResponse loop does, but
     * without clearing existing IDs. A null reservation changes nothing.
     */
    @Subscribe(priority = 2, threadMode = ThreadMode.MAIN)
    public void onApiResponse(ReservationResponse response) {
        if (sInstance == null) {
            return;
        }

        Reservation reservation = response.getReservation();
        if (reservation == null) {
            return;
        }

        if (reservation.getSeries() != null) {
            sInstance.reservationsEventsIds.add(reservation.getSeries().getUniqueId());
            if (reservation.getSeries().getProvider() != null) {
                sInstance.nonTrialEligibleProvidersIds.add(reservation.getSeries().getProvider().getId());
            }
        }

        if (Utils.notEmpty(reservation.getActivities())) {
            for (Activity activity : reservation.getActivities()) {
                sInstance.reservationsEventsIds.add(activity.getUniqueId());
                if (activity.getProvider() != null) {
                    sInstance.nonTrialEligibleProvidersIds.add(activity.getProvider().getId());
                }
            }
        }

        save();
    }

    /**
     * Reads the three sets before UserLocalData.set and assigns them onto sInstance afterwards, so
     * the sets held before the call survive it. If sInstance was null beforehand, empty sets are
     * installed.
     */
    private static void setButPreserveIds(User user) {
        HashSet<String> reservationsEventsIds = new HashSet<>();
        HashSet<String> waitlistsEventsIds = new HashSet<>();
        HashSet<Long> nonTrialEligibleProvidersIds = new HashSet<>();

        if (sInstance != null) {
            reservationsEventsIds = sInstance.reservationsEventsIds;
            waitlistsEventsIds = sInstance.waitlistsEventsIds;
            nonTrialEligibleProvidersIds = sInstance.nonTrialEligibleProvidersIds;
        }

        UserLocalData.set(user);

        if (sInstance != null) {
            sInstance.reservationsEventsIds = reservationsEventsIds;
            sInstance.waitlistsEventsIds = waitlistsEventsIds;
            sInstance.nonTrialEligibleProvidersIds = nonTrialEligibleProvidersIds;
        }
    }

    /**
     * Makes the local sets mirror the event's own flags: a non-null waitlist or reservation adds
     * the unique ID, and a null one removes it, so a page load also clears stale entries. A
     * reserved event, or an activity the user is not trial-eligible for, adds its provider ID;
     * nothing in this class removes provider IDs. Series recurse into their sessions and sessions
     * into their series, so both levels are updated. Does not save; callers persist.
     */
    private void extractData(Event event) {
        if (event.getWaitlist() != null) {
            sInstance.waitlistsEventsIds.add(event.getUniqueId());
        } else {
            sInstance.waitlistsEventsIds.remove(event.getUniqueId());
        }
        if (event.getReservation() != null) {
            sInstance.reservationsEventsIds.add(event.getUniqueId());
            if (event.getProvider() != null) {
                sInstance.nonTrialEligibleProvidersIds.add(event.getProvider().getId());
            }
        } else {
            sInstance.reservationsEventsIds.remove(event.getUniqueId());
        }

        if (BaseEventUtils.isActivity(event)) {
            Activity activity = BaseEventUtils.asActivity(event);
            if (!activity.isUserEligibleForTrial() && activity.getProvider() != null) {
                sInstance.nonTrialEligibleProvidersIds.add(activity.getProvider().getId());
            }
        }

        if (BaseEventUtils.isSeries(event)) {
            Series series = BaseEventUtils.asSeries(event);
            if (Utils.notEmpty(series.getSessions())) {
                for (Activity session : series.getSessions()) {
                    extractData(session);
                }
            }
        }

        if (BaseEventUtils.isSession(event)) {
            Activity activity = BaseEventUtils.asActivity(event);
            // also process the series
            extractData(activity.getSeries());
        }
    }

    /**
     * Adds the three ID sets to the base user data. Field initializers run after the base
     * constructor, so each new UserData starts with empty sets, which the handlers above then
     * fill.
     */
    protected static class UserData extends BaseUserLocalData.BaseUserData {
        HashSet<String> reservationsEventsIds = new HashSet<>();
        HashSet<String> waitlistsEventsIds = new HashSet<>();
        HashSet<Long> nonTrialEligibleProvidersIds = new HashSet<>();

        public UserData(User source) {
            super(source);
        }
    }
}
