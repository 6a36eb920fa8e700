/*
 * Handles application setup and app-wide events. Each onCreate writes the current time under
 * preference key 205, executes a request that clears the photos file provider cache, and sends a
 * fresh-install request only while key 100 is unset or true. onBaseActivityEvent gets each
 * response together with the activity that received it. A review-queue response opens a review
 * dialog, a promo-code response shows an alert, and each acts once through its consumed flag. The
 * EventBus subscriber stores a successfully registered push token under key 302.
 */
package com.renlebex;

import android.content.Context;
import android.content.Intent;

import androidx.multidex.MultiDex;

import com.renlebex.model.UserCredit;
import com.renlebex.network.GaloreAPI;
import com.renlebex.network.ThirdPartyAPI;
import com.renlebex.network.requests.ClearPhotosFileProviderCacheRequest;
import com.renlebex.network.requests.FreshInstallRequest;
import com.renlebex.network.requests.PushTokenRequest;
import com.renlebex.network.responses.LoadReviewQueueResponse;
import com.renlebex.network.responses.RedeemPromoCodeResponse;
import com.renlebex.network.responses.SuccessApiResponse;
import com.renlebex.ui.BaseActivity;
import com.renlebex.ui.BaseReviewActivity;
import com.renlebex.ui.ReservationActivity;
import com.renlebex.ui.ReviewDialogActivity;
import com.renlebex.util.AlertUtils;
import com.renlebex.util.AppRater;
import com.renlebex.util.BaseActivityEvent;
import com.renlebex.util.FormattingUtils;
import com.renlebex.util.PrefsUtils;
import com.renlebex.util.StringUtils;
import com.renlebex.util.Utils;

import java.util.Calendar;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GymboreeApp extends BaseApp {
	@Override
	public void onCreate() {
		super.onCreate();
		setNextLastUsedTimestamp();
		clearPhotosFileProviderCache();
        fireInstallAndLaunchEvents();
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		MultiDex.install(this);
	}

	@Override
	protected void onAppStartup() {
		super.onAppStartup();

		AppRater.appRestarted();

		Utils.tryToUpdatePushToken();
	}

	public static boolean isCurrentProviderSet() {
		// A missing key reads as -1, so this stays false until another value is stored under 201;
		// even a stored 0 makes it true.
		return PrefsUtils.getLong(201, -1l) != -1;
	}

	private void clearPhotosFileProviderCache() {
    	ThirdPartyAPI.execute(new ClearPhotosFileProviderCacheRequest());
	}

	private void setNextLastUsedTimestamp() {
		PrefsUtils.setLong(205, Calendar.getInstance().getTimeInMillis());
	}

	private static boolean isInPurchaseFlow(BaseActivity baseActivity) {
		// The == check means a subclass of ReservationActivity does not match here. Other
		// activities count only when getCallerName returns "ReservationActivity", and a null
		// intent returns false before that check.
		if (baseActivity.getClass() == ReservationActivity.class) return true;

		Intent intent = baseActivity.getIntent();
		if (intent == null) return false;

		String caller = baseActivity.getCallerName();
		return "ReservationActivity".equals(caller);
	}

	@Override
	public void onBaseActivityEvent(BaseActivityEvent response, BaseActivity baseActivity) {
		if (response instanceof LoadReviewQueueResponse) {
			LoadReviewQueueResponse loadReviewQueueResponse = (LoadReviewQueueResponse) response;
			// Returns before the consumed check, so the response stays unconsumed and a later
			// activity outside the purchase flow can still show the dialog.
			if (isInPurchaseFlow(baseActivity)) return;

			if (loadReviewQueueResponse.getReservation() != null && BaseReviewActivity.getEventToAskReviewFor(loadReviewQueueResponse.getReservation()) != null) {

				// Marked consumed before the screen starts, so another delivery of the same
				// response opens no second dialog.
				if (!loadReviewQueueResponse.isConsumed()) {
					loadReviewQueueResponse.consumed();
					new ReviewDialogActivity.ScreenBuilder(baseActivity, loadReviewQueueResponse.getReservation()).start();
				}
			}
		} else if (response instanceof RedeemPromoCodeResponse) {
			RedeemPromoCodeResponse redeemPromoCodeResponse = (RedeemPromoCodeResponse) response;
			if (!redeemPromoCodeResponse.isConsumed()) {
				// Marked consumed so that the other started screens show no second alert.
				redeemPromoCodeResponse.consumed();

				UserCredit userCredit = redeemPromoCodeResponse.getUserCredit();

				// A null amount is sent as 0 and a null provider as a null name.
				String message = FormattingUtils.autoredeemPromoMessage(
						StringUtils.get(R.string.heyo_you_just_got),
						userCredit.getAmount() != null ? userCredit.getAmount().intValue() : 0,
						userCredit.getPercent(),
						userCredit.getProvider() != null ? userCredit.getProvider().getName() : null,
						userCredit.getEligibleTypes()
				);

				AlertUtils.showOkAlert(baseActivity, message, StringUtils.get(R.string.right_on));
			}
		}
	}

    private static void fireInstallAndLaunchEvents() {
        // Send a request to server that this app was installed
        if (PrefsUtils.getBoolean(100, true)) {
            // Key 100 defaults to true, so the first launch sends. The flag is cleared before the
            // request runs, so a failed send is not repeated on later launches, and key 204 keeps
            // that launch's time.
            PrefsUtils.setBoolean(100, false);
            GaloreAPI.execute(new FreshInstallRequest());
            PrefsUtils.setLong(204, Calendar.getInstance().getTimeInMillis());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onApiResponse(SuccessApiResponse successApiResponse) {
        // Only a successful PushTokenRequest is kept, and the stored value is the token that was
        // sent, not one read from the response body.
        if (successApiResponse.getRequest() instanceof PushTokenRequest) {
            PrefsUtils.setString(302, ((PushTokenRequest) successApiResponse.getRequest()).getRegistrationToken());
        }
    }
}
