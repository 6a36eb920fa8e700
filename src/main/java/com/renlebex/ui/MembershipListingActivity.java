/*
 * Shows one membership through the store listing base, driven by its presenter. A supplied
 * membership is shown without the purchase panel; the fully loaded one adds the panel, whose
 * button opens the purchase screen for that membership. A load failure shows a message whose tap
 * asks the presenter to load again. ScreenBuilder puts the membership into the starting intent.
 */
package com.renlebex.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.renlebex.R;
import com.renlebex.model.Membership;
import com.renlebex.ui.mvp.contracts.MembershipListingMvpContract;
import com.renlebex.ui.mvp.presenters.MembershipListingPresenterImpl;
import com.renlebex.util.BaseScreenBuilder;
import com.renlebex.util.FormattingUtils;
import com.renlebex.util.StringUtils;

/**
 * Shows one membership, with a panel to buy it once the full membership has loaded.
 */
public class MembershipListingActivity extends BaseStoreListingActivity<MembershipListingPresenterImpl> implements MembershipListingMvpContract.View {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setUpScreen(R.layout.activity_membership_listing, R.string.membership);
    }

    @Override
    public void showSuppliedMembership(Membership membership) {
        showMembership(membership);
        hidePanel();
    }

    @Override
    public void showFullMembership(final Membership membership) {
        showMembership(membership);
        // The panel gets the raw price and the per-period phrase, which is null when the
        // membership has no billing period; the click captures this exact membership object.
        showPanel(membership.getPrice(), perBillingPeriod(membership), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MembershipPurchaseActivity.ScreenBuilder(MembershipListingActivity.this, membership).start();
            }
        });
    }

    @Override
    public void showMembershipFailedToLoad() {
        showFailedToLoad(R.string.sorry_something_went_wrong_when_trying_to_fetch_membership, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.retryToLoadMembership();
            }
        });
    }

    /**
     * The price row shows the price per billing period.
     */
    private void showMembership(Membership membership) {
        // A null price gives a null price row, so a billing period is never shown without a price.
        showStoreItem(membership.getTitle(), membership.getAbout(), membership.getPrice() == null ? null
                : StringUtils.concatenate(" ", FormattingUtils.formatPrice(membership.getPrice()), perBillingPeriod(membership)));
    }

    private String perBillingPeriod(Membership membership) {
        // A null or empty billing period yields null, so callers pass it on as an absent part
        // rather than as an empty phrase.
        return StringUtils.notEmpty(membership.getBillingPeriod()) ? getString(R.string.per_x, membership.getBillingPeriod()) : null;
    }

    public static class ScreenBuilder extends BaseScreenBuilder {

        public ScreenBuilder(Activity activity, Membership membership) {
            super(activity, MembershipListingActivity.class);
            // The membership travels in the intent as a serializable extra under this key.
            intent.putExtra("KEY_MEMBERSHIP", membership);
        }
    }
}
