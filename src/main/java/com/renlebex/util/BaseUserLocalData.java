package com.renlebex.util;

import com.google.gson.Gson;
import com.renlebex.model.User;
import com.renlebex.network.ApiError;
import com.renlebex.network.responses.AuthenticationResponse;
import com.renlebex.network.responses.RefreshUserResponse;
import com.renlebex.util.error.ErrorUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The signed-in user kept on the device (preference 300, as JSON). It is loaded when the class is
 * first used, replaced on authentication and on a user refresh, and cleared on logout or when the
 * server no longer accepts the user.
 */
public class BaseUserLocalData {

    private static final int PREF_KEY_USER = 300;

    protected static UserLocalData.UserData sInstance;

    static {
        String json = PrefsUtils.getString(PREF_KEY_USER);
        if (StringUtils.notEmpty(json)) {
            sInstance = new Gson().fromJson(json, UserLocalData.UserData.class);
        }
    }

    public static boolean isUserPresent() {
        return sInstance != null && sInstance.id != null;
    }

    public static Long getId() {
        return sInstance == null ? null : sInstance.id;
    }

    /**
     * The token the server gave at authentication, sent back as the Authentication-Token header.
     */
    public static String getAuthenticationToken() {
        return sInstance == null ? null : sInstance.authenticationToken;
    }

    /**
     * Writes the current user, or removes it when there is none.
     */
    public static void save() {
        PrefsUtils.setString(PREF_KEY_USER, sInstance == null ? null : new Gson().toJson(sInstance));
    }

    /**
     * Replaces the local user with a fresh record of the given user (with empty id sets) and saves
     * it. A user sent without a token (a refresh or a profile) keeps the current one. A null user
     * clears it.
     */
    public static void set(User user) {
        String currentToken = getAuthenticationToken();
        sInstance = user == null ? null : new UserLocalData.UserData(user);
        if (sInstance != null && StringUtils.empty(sInstance.authenticationToken)) {
            sInstance.authenticationToken = currentToken;
        }
        save();
    }

    public static void logoutUser() {
        sInstance = null;
        save();
        EventBus.getDefault().post(new UserLogoutEvent());
    }

    @Subscribe(priority = 2, threadMode = ThreadMode.MAIN)
    public void onApiResponse(AuthenticationResponse response) {
        UserLocalData.set(response.getUser());
    }

    @Subscribe(priority = 2, threadMode = ThreadMode.MAIN)
    public void onApiResponse(RefreshUserResponse response) {
        UserLocalData.set(response.getUser());
    }

    /**
     * An authentication error means the server no longer knows the user, who is then logged out.
     */
    @Subscribe(priority = 2, threadMode = ThreadMode.MAIN)
    public void onApiError(ApiError error) {
        if (ErrorUtils.isAuthenticationError(error)) {
            UserLocalData.logoutUser();
        }
    }

    /**
     * The user's identity, token and the fields shown on the device. The avatar is the small one, or the
     * thumb when there is no small one.
     */
    public static class BaseUserData {
        Long id;
        String firstName;
        String lastName;
        String phone;
        String avatar;
        String authenticationToken;

        public BaseUserData(User source) {
            id = source.getId();
            firstName = source.getFirstName();
            lastName = source.getLastName();
            phone = source.getPhone();
            avatar = StringUtils.notEmpty(source.getAvatarSmall()) ? source.getAvatarSmall() : source.getAvatarThumb();
            authenticationToken = source.getAuthenticationToken();
        }
    }
}
