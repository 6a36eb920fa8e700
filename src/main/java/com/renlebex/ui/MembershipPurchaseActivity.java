package com.renlebex.ui;

import android.app.Activity;

import com.renlebex.R;
import com.renlebex.model.Membership;
import com.renlebex.util.BaseScreenBuilder;

/**
 * Purchase screen for memberships. No confirmation screen exists for them, so success closes the
 * screen with a toast.
 */
public class MembershipPurchaseActivity extends BaseMembershipPurchaseActivity {

    @Override
    protected void purchaseSuccess(Membership membership) {
        finishWithToast(getString(R.string.your_x_membership_is_active, membership.getTitle()));
    }

    public static class ScreenBuilder extends BaseScreenBuilder {

        public ScreenBuilder(Activity startingActivity, Membership membership) {
            super(startingActivity, MembershipPurchaseActivity.class);
            intent.putExtra("KEY_MEMBERSHIP", membership);
        }
    }
}
