package com.renlebex.ui;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.renlebex.R;
import com.renlebex.model.Membership;
import com.renlebex.ui.mvp.contracts.MembershipListingMvpContract;
import com.renlebex.ui.mvp.presenters.MembershipListingPresenterImpl;
import com.renlebex.ui.views.StateLayout;
import com.renlebex.util.BaseScreenAdapter;
import com.renlebex.util.BaseScreenBuilder;
import com.renlebex.util.EmojiUtils;
import com.renlebex.util.FormattingUtils;
import com.renlebex.util.ResUtils;
import com.renlebex.util.ScreenAdapter;
import com.renlebex.util.StringUtils;
import com.renlebex.util.ViewUtils;

/**
 * Shows one membership, with a panel to buy it once the full membership has loaded.
 */
public class MembershipListingActivity extends PresenterActivity<MembershipListingPresenterImpl> implements MembershipListingMvpContract.View {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.stateLayout)
    StateLayout mStateLayout;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.panel)
    ViewGroup mPurchasePanel;
    @BindView(R.id.panelTitleTextView)
    TextView mPanelTitleTextView;
    @BindView(R.id.panelSubtitleTextView)
    TextView mPanelSubtitleTextView;
    @BindView(R.id.panelButton)
    Button mPanelButton;
    @BindDimen(R.dimen.purchase_panel_height)
    int mPurchasePanelHeight;

    ObjectAnimator mPurchasePanelObjectAnimator;
    MembershipAdapter mScreenAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_membership_listing);
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.membership);
        mPurchasePanel.setTranslationY(mPurchasePanelHeight);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // The presenter keeps a loaded membership across recreation without showing it again.
        if (savedInstanceState != null && mPresenter.getFullMembership() != null) {
            showFullMembership(mPresenter.getFullMembership());
        }
    }

    @Override
    public void showSuppliedMembership(Membership membership) {
        showMembership(membership);
        hidePanel();
    }

    @Override
    public void showFullMembership(Membership membership) {
        showMembership(membership);
        showPanel(membership);
    }

    @Override
    public void showMembershipFailedToLoad() {
        mStateLayout.showMessageState(getString(R.string.sorry_something_went_wrong_when_trying_to_fetch_membership, EmojiUtils.get(" ", 0x1F622)), getString(R.string.retry), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.retryToLoadMembership();
            }
        });
    }

    private void showMembership(Membership membership) {
        mScreenAdapter = new MembershipAdapter(membership);
        ViewUtils.setupRecyclerViewWithDividers(mRecyclerView, mScreenAdapter);
        mStateLayout.setState(2);
    }

    private void hidePanel() {
        if (mPurchasePanelObjectAnimator != null) {
            mPurchasePanelObjectAnimator.cancel();
        }
        mPurchasePanel.setTranslationY(mPurchasePanelHeight);
    }

    private void showPanel(final Membership membership) {
        mPanelTitleTextView.setText(FormattingUtils.formatPrice(membership.getPrice()));
        mPanelSubtitleTextView.setText(StringUtils.notEmpty(membership.getBillingPeriod()) ? getString(R.string.per_x, membership.getBillingPeriod()) : null);
        mPanelButton.setText(R.string.buy_now);
        mPanelButton.setTextColor(ResUtils.getColor(R.color.gymboree_orange, this));
        mPanelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MembershipPurchaseActivity.ScreenBuilder(MembershipListingActivity.this, membership).start();
            }
        });
        if (mPurchasePanel.getTranslationY() != 0) {
            mPurchasePanelObjectAnimator = ObjectAnimator.ofFloat(mPurchasePanel, "translationY", mPurchasePanelHeight, 0).setDuration(500);
            mPurchasePanelObjectAnimator.start();
        }
    }

    public static class ScreenBuilder extends BaseScreenBuilder {

        public ScreenBuilder(Activity activity, Membership membership) {
            super(activity, MembershipListingActivity.class);
            intent.putExtra("KEY_MEMBERSHIP", membership);
        }
    }

    /**
     * A titled section of plain text.
     */
    public class SectionItem extends ScreenAdapter.ListingSimpleSectionItem {

        int subheaderResId;
        String text;

        public SectionItem(int subheaderResId, String text) {
            this.subheaderResId = subheaderResId;
            this.text = text;
        }

        @Override
        public void bind(int position, ScreenAdapter.ListingSimpleSectionItemHolder holder) {
            holder.subheaderTextView.setText(subheaderResId);
            holder.textView.setText(text);
            holder.itemView.setOnClickListener(null);
            holder.itemView.setClickable(false);
        }
    }

    /**
     * Title, optional about, the price per billing period, and room for the panel.
     */
    public class MembershipAdapter extends ScreenAdapter {

        public MembershipAdapter(Membership membership) {
            items.add(new ScreenAdapter.HeaderItem(membership.getTitle()));
            if (StringUtils.notEmpty(membership.getAbout())) {
                items.add(new SectionItem(R.string.about, membership.getAbout()));
            }
            if (membership.getPrice() != null) {
                items.add(new SectionItem(R.string.price, StringUtils.concatenate(" ", FormattingUtils.formatPrice(membership.getPrice()),
                        StringUtils.notEmpty(membership.getBillingPeriod()) ? getString(R.string.per_x, membership.getBillingPeriod()) : null)));
            }
            items.add(new BaseScreenAdapter.FooterItem(mPurchasePanelHeight));
        }
    }
}
