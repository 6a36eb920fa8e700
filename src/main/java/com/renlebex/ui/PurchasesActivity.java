/*
 * Shows the signed-in user's purchases as a paged list fed by PurchasesPresenterImpl through the
 * PurchasesMvpContract.View callbacks. Whether mScreenAdapter exists decides where each callback
 * shows its state: before the first page, loading, errors and messages fill mStateLayout; after
 * it, the next-page indicator and the failure row go into the list. A pull to refresh or a retry
 * goes back to the presenter, and scrolling near the end of the list asks it for the next page.
 * Each Charge becomes a PurchaseItem row.
 */
package com.renlebex.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.renlebex.R;
import com.renlebex.model.Charge;
import com.renlebex.ui.mvp.contracts.PurchasesMvpContract;
import com.renlebex.ui.mvp.presenters.PurchasesPresenterImpl;
import com.renlebex.ui.views.StateLayout;
import com.renlebex.util.BaseScreenAdapter;
import com.renlebex.util.BaseScreenBuilder;
import com.renlebex.util.DateTimeUtils;
import com.renlebex.util.EmojiUtils;
import com.renlebex.util.FeedScreenAdapter;
import com.renlebex.util.FormattingUtils;
import com.renlebex.util.ItemConfig;
import com.renlebex.util.StringUtils;
import com.renlebex.util.ViewUtils;

import java.util.List;

/**
 * Paged list of the signed-in user's purchases (charges), newest first as the server sends them.
 * A pull reloads from the first page. The adapter is created with the first page, so until then
 * loading and error states fill mStateLayout.
 */
public class PurchasesActivity extends PresenterActivity<PurchasesPresenterImpl> implements
        PurchasesMvpContract.View, ViewUtils.OnFeedNearEndListener {

    Toolbar mToolbar;
    SwipeRefreshLayout mSwipeRefreshLayout;
    StateLayout mStateLayout;
    RecyclerView mRecyclerView;
    /**
     * Null until the first page arrives and null again after showLoading, so every callback
     * branches on it.
     */
    PurchasesAdapter mScreenAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchases);
        mToolbar = findViewById(R.id.toolbar);
        mSwipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        mStateLayout = findViewById(R.id.stateLayout);
        mRecyclerView = findViewById(R.id.recyclerView);

        setSupportActionBar(mToolbar);
        //noinspection ConstantConditions
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.menu_purchases);

        // A pull only asks the presenter to reload; the spinner is turned off again in
        // showLoading.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPresenter.reload();
            }
        });
    }

    //region View Implementation
    @Override
    public void notAuthenticated() {
        // Without a login there is no list, just a message whose button opens sign-in.
        mStateLayout.showMessageState(getString(R.string.purchases_login_required), getString(R.string.log_in),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        new SignInActivity.ScreenBuilder(PurchasesActivity.this).start();
                        // This screen is closed rather than left under the sign-in screen.
                        finish();
                    }
                });
    }

    @Override
    public void showLoading() {
        // The state layout shows loading from here on, so the pull spinner is stopped.
        mSwipeRefreshLayout.setRefreshing(false);
        // Dropping the adapter makes the next showPurchasesPage build a fresh one, so the reloaded
        // first page replaces the old rows instead of being added after them.
        mScreenAdapter = null;
        mStateLayout.setState(1);
    }

    @Override
    public void showPurchasesPage(List<Charge> charges, boolean isLoadingComplete) {
        // The first page after a load or reload sets up the list: a new adapter with dividers, the
        // near-end scroll listener, and mStateLayout moved to state 2, which it keeps while the
        // adapter exists.
        if (mScreenAdapter == null) {
            mScreenAdapter = new PurchasesAdapter();
            ViewUtils.setupRecyclerViewWithDividers(mRecyclerView, mScreenAdapter);
            ViewUtils.setUpOnFeedNearEndListener(mRecyclerView, this);
            mStateLayout.setState(2);
        }
        // Later pages are handed to the same adapter together with isLoadingComplete.
        mScreenAdapter.showPage(charges, isLoadingComplete);
    }

    @Override
    public void showNextPageLoadingIndicator() {
        // With no list yet, the indicator is the state layout's state 1, the same one showLoading
        // uses; otherwise the adapter shows it inside the list.
        if (mScreenAdapter == null) {
            mStateLayout.setState(1);
        } else {
            mScreenAdapter.showLoadingNextPage();
        }
    }

    @Override
    public void showNextPageFailedToLoad() {
        // A failure before the first page fills the whole screen with a message and a retry
        // button. A failure after it becomes an error row in the list, built by
        // createFeedErrorItem. Both retries call retryToLoadNextPage.
        if (mScreenAdapter == null) {
            mStateLayout.showMessageState(
                    getString(R.string.sorry_something_went_wrong_when_trying_to_fetch_purchases, EmojiUtils.get(" ", 128546)),
                    getString(R.string.try_again),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mPresenter.retryToLoadNextPage();
                        }
                    });
        } else {
            mScreenAdapter.showPageFailedToLoad();
        }
    }

    @Override
    public void showNoData() {
        // Both button arguments are null, so the empty message offers no action.
        mStateLayout.showMessageState(getString(R.string.purchases_empty_message), null, null);
    }
    //endregion

    @Override
    public void onFeedNearEndListener(RecyclerView recyclerView) {
        // The presenter is only told that the end is near; it decides whether another page is
        // fetched.
        mPresenter.feedEndIsNear();
    }

    /**
     * Turns each Charge into a PurchaseItem and gives the error row the same message as the
     * full-screen error, but with "tap to retry" as its action.
     */
    class PurchasesAdapter extends FeedScreenAdapter<Charge> {
        @Override
        public Item<?> createItem(Charge charge) {
            return new PurchaseItem(charge);
        }

        @Override
        public FeedErrorItem createFeedErrorItem() {
            return new FeedErrorItem(
                    StringUtils.get(R.string.sorry_something_went_wrong_when_trying_to_fetch_purchases, EmojiUtils.get(" ", 128546)),
                    StringUtils.get(R.string.tap_to_retry),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mPresenter.retryToLoadNextPage();
                        }
                    });
        }
    }

    /**
     * Description and amount, with the date and the quantity below.
     */
    @ItemConfig(layoutResId = R.layout.item_purchase)
    public static class PurchaseItem extends BaseScreenAdapter.Item<PurchaseItemHolder> {

        Charge charge;

        public PurchaseItem(Charge charge) {
            this.charge = charge;
        }

        @Override
        public void bind(int position, PurchaseItemHolder holder) {
            holder.descriptionTextView.setText(charge.getDescription());
            holder.amountTextView.setText(FormattingUtils.formatPrice(charge.getAmount()));
            // Date and quantity are each optional and are null when the charge lacks them. Both go
            // to StringUtils.concatenate, which joins them with " | ".
            String date = charge.getCreated() == null ? null : DateTimeUtils.format("MMM d, yyyy", charge.getCreated());
            String quantity = charge.getQuantity() == null ? null : StringUtils.get(R.string.quantity_x, charge.getQuantity());
            holder.detailsTextView.setText(StringUtils.concatenate(" | ", date, quantity));
        }
    }

    /**
     * Looks up the three text views once when the holder is created, so bind only sets text.
     */
    public static class PurchaseItemHolder extends BaseScreenAdapter.ItemViewHolder {
        TextView descriptionTextView;
        TextView amountTextView;
        TextView detailsTextView;

        public PurchaseItemHolder(View view) {
            super(view);
            descriptionTextView = view.findViewById(R.id.descriptionTextView);
            amountTextView = view.findViewById(R.id.amountTextView);
            detailsTextView = view.findViewById(R.id.detailsTextView);
        }
    }

    /**
     * Adds no extras, since the screen loads everything through its presenter.
     */
    public static class ScreenBuilder extends BaseScreenBuilder {
        public ScreenBuilder(Activity activity) {
            super(activity, PurchasesActivity.class);
        }
    }
}
