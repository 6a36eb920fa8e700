/*
 * Shows a paged list of reviews driven by a presenter, which calls back through the view contract
 * with pages, loading and failure. The first page call decides between the empty message and
 * building the list, and later calls append through the feed adapter. Scrolling near the end and
 * tapping retry both go back to the presenter, so the activity keeps no paging state beyond
 * whether the adapter exists. Each row binds one review: avatar, name, optional subtitle, quoted
 * body, date and a rating thumb.
 */
package com.renlebex.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renlebex.R;
import com.renlebex.model.Review;
import com.renlebex.ui.mvp.contracts.ReviewsMvpContract;
import com.renlebex.ui.mvp.presenters.ReviewsPresenterImpl;
import com.renlebex.ui.views.AvatarView;
import com.renlebex.ui.views.StateLayout;
import com.renlebex.util.AvatarHelper;
import com.renlebex.util.BaseScreenAdapter;
import com.renlebex.util.BaseScreenBuilder;
import com.renlebex.util.DateTimeUtils;
import com.renlebex.util.EmojiUtils;
import com.renlebex.util.FeedScreenAdapter;
import com.renlebex.util.ItemConfig;
import com.renlebex.util.ResUtils;
import com.renlebex.util.Reviewable;
import com.renlebex.util.StringUtils;
import com.renlebex.util.Utils;
import com.renlebex.util.ViewUtils;

import java.util.Date;
import java.util.List;

/**
 * All reviews of an organization, instructor or venue, newest first, paged. Until the first page
 * is shown, loading and errors use the state layout; after that they are rows at the list's end.
 */
public class ReviewsActivity extends PresenterActivity<ReviewsPresenterImpl> implements
        ReviewsMvpContract.View, ViewUtils.OnFeedNearEndListener {
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.stateLayout)
    StateLayout mStateLayout;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    /**
     * Null until the first page arrives, and never set back to null. Every view callback branches
     * on it to choose between the state layout and rows at the end of the list.
     */
    ReviewsAdapter mScreenAdapter;
    /**
     * One color manager for the whole screen, shared by every row's avatar.
     */
    AvatarHelper.ColorManager mAvatarColorManager = new AvatarHelper.ColorManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reviews);
        // Binding must come before the toolbar is used, since the fields are null until then.
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        //noinspection ConstantConditions
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void setToolbarTitle(String title) {
        setTitle(title);
    }

    @Override
    public void showReviewsPage(List<Review> reviews, boolean loadingComplete) {
        // First page: either an empty, finished result shows the no-data message and no adapter is
        // made, or the list is set up once here.
        if (mScreenAdapter == null) {
            // Empty but not complete does not count as no data; for example an empty first page
            // with more to come still builds the list, and the adapter shows a loading row.
            if (loadingComplete && Utils.empty(reviews)) {
                showNoData();
                return;
            }

            mScreenAdapter = new ReviewsAdapter();
            ViewUtils.setupRecyclerViewWithDividers(mRecyclerView, mScreenAdapter);
            // Registered only once, with the adapter, so near-end events cannot arrive before
            // there is a list.
            ViewUtils.setUpOnFeedNearEndListener(mRecyclerView, this);
            mStateLayout.setState(2);
        }
        // On both the first and later calls the page goes to the adapter, which appends it and
        // handles the trailing loading row.
        mScreenAdapter.showPage(reviews, loadingComplete);
    }

    @Override
    public void showNextPageLoadingIndicator() {
        if (mScreenAdapter == null) {
            mStateLayout.setState(1);
        } else {
            // After the first page the loading indicator is a row appended by the feed adapter.
            mScreenAdapter.showLoadingNextPage();
        }
    }

    @Override
    public void showNextPageFailedToLoad() {
        if (mScreenAdapter == null) {
            mStateLayout.showMessageState(
                    getString(R.string.sorry_something_went_wrong_while_trying_to_fetch_data, EmojiUtils.get(" ", 0x1F622)),
                    getString(R.string.try_again),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Retry goes through the presenter, which then calls back into this
                            // view as for a normal page.
                            mPresenter.retryToLoadNextPage();
                        }
                    });
        } else {
            mScreenAdapter.showPageFailedToLoad();
        }
    }

    @Override
    public void showNoData() {
        // No button label or listener, so the message has no action.
        mStateLayout.showMessageState(getString(R.string.no_reviews_yet), null, null);
    }

    @Override
    public void onFeedNearEndListener(RecyclerView recyclerView) {
        // Only forwards the signal; deciding whether a page is due is left to the presenter.
        mPresenter.feedEndIsNear();
    }

    public static class ScreenBuilder extends BaseScreenBuilder {
        /**
         * The reviewable goes into the intent under KEY_REVIEWABLE, so it must be serializable or
         * parcelable for the intent extra.
         */
        public ScreenBuilder(Activity activity, Reviewable reviewable) {
            super(activity, ReviewsActivity.class);
            intent.putExtra("KEY_REVIEWABLE", reviewable);
        }
    }

    class ReviewsAdapter extends FeedScreenAdapter<Review> {
        /**
         * Only supplies the review row and the error row; page assembly is left to the feed
         * adapter.
         */
        @Override
        public Item<?> createItem(Review review) {
            return new ReviewItem(review);
        }

        @Override
        public FeedErrorItem createFeedErrorItem() {
            return new FeedErrorItem(
                    getString(R.string.sorry_something_went_wrong_when_trying_to_fetch_more_data, EmojiUtils.get(" ", 0x1F622)),
                    getString(R.string.tap_to_retry),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Same retry path as the full-screen error before the first page.
                            mPresenter.retryToLoadNextPage();
                        }
                    });
        }
    }

    /**
     * One review: reviewer, subtitle, quoted body, date and a green thumb up or red thumb down.
     */
    @ItemConfig(layoutResId = R.layout.item_review)
    public class ReviewItem extends BaseScreenAdapter.Item<ReviewItemHolder> {
        /**
         * Held for the row's lifetime, and bind reads it again on every rebind.
         */
        Review review;

        public ReviewItem(Review review) {
            this.review = review;
        }

        @Override
        public void bind(int position, ReviewItemHolder holder) {
            // The avatar is set even when the review has no user, so a recycled view is redrawn
            // either way.
            new AvatarHelper.Builder(mAvatarColorManager)
                    .set(review.getUser())
                    .show(holder.reviewerAvatarView);

            if (review.getUser() != null) {
                holder.revieweeNameTextView.setText(review.getUser().getName());
            } else {
                // Cleared explicitly so a recycled holder does not keep the previous review's
                // name.
                holder.revieweeNameTextView.setText(null);
            }

            showOrHide(holder.reviewSubtitleTextView, review.getSubtitle());
            // The body is wrapped in double quotes, so a body of Great class shows as "Great
            // class", while an empty or null body hides the view.
            showOrHide(holder.quoteTextView, StringUtils.notEmpty(review.getBody()) ? "\"" + review.getBody() + "\"" : null);

            Date date = review.getCreated();
            if (date != null) {
                // Month name and day only for dates in the current year, with the year added for
                // any other year; with no date the view is hidden.
                showOrHide(holder.reviewDateTextView, DateTimeUtils.isThisYear(date)
                        ? DateTimeUtils.format("MMMM d", date)
                        : DateTimeUtils.format("MMMM d, yyyy", date));
            } else {
                showOrHide(holder.reviewDateTextView, null);
            }

            // Only a rating of exactly 0 shows the red thumb down; any other value, including
            // negatives, shows the green thumb up.
            if (review.getRating() == 0) {
                holder.ratingImageView.setImageDrawable(ResUtils.tintedDrawable(R.drawable.ic_thumb_down_48dp, R.color.styleguide_red));
            } else {
                holder.ratingImageView.setImageDrawable(ResUtils.tintedDrawable(R.drawable.ic_thumb_up_48dp, R.color.styleguide_green_shiso));
            }
        }

        /**
         * Sets the text before hiding, so a recycled view never keeps stale text, and uses GONE so
         * an empty field takes no space in the row.
         */
        private void showOrHide(TextView textView, String text) {
            textView.setText(text);
            textView.setVisibility(StringUtils.notEmpty(text) ? View.VISIBLE : View.GONE);
        }
    }

    public static class ReviewItemHolder extends BaseScreenAdapter.ItemViewHolder {
        /**
         * These fields are filled by the generated view binding when the holder is created.
         */
        @BindView(R.id.reviewerAvatarView)
        AvatarView reviewerAvatarView;
        @BindView(R.id.revieweeNameTextView)
        TextView revieweeNameTextView;
        @BindView(R.id.reviewSubtitleTextView)
        TextView reviewSubtitleTextView;
        @BindView(R.id.quoteTextView)
        TextView quoteTextView;
        @BindView(R.id.reviewDateTextView)
        TextView reviewDateTextView;
        @BindView(R.id.ratingImageView)
        ImageView ratingImageView;

        public ReviewItemHolder(View itemView) {
            super(itemView);
        }
    }
}
