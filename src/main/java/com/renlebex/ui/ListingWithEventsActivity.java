package com.renlebex.ui;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.renlebex.R;
import com.renlebex.network.ApiRequest;
import com.renlebex.network.GaloreAPI;
import com.renlebex.network.requests.LoadListingEventsRequest;
import com.renlebex.network.responses.ParsedEventsPageResponse;
import com.renlebex.util.EmojiUtils;
import com.renlebex.util.FeedEventCard;
import com.renlebex.util.Page;
import com.renlebex.util.Reviewable;
import com.renlebex.util.ScreenAdapter;
import com.renlebex.util.StringUtils;
import com.renlebex.util.Utils;
import com.renlebex.util.ViewUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A listing (instructor, venue) followed by the events it holds. Page 1 of the events comes with
 * the listing itself; later pages are loaded as the list nears its end.
 */
public abstract class ListingWithEventsActivity extends ListingActivity implements ViewUtils.OnFeedNearEndListener {

    protected static final int RESULTS_PER_PAGE = 20;

    private static final String KEY_EVENTS = "KEY_EVENTS";
    private static final String KEY_PAGES = "KEY_PAGES";

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    ListingWithEventsAdapter mScreenAdapter;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mScreenAdapter.onSaveInstanceState(outState);
    }

    protected abstract Reviewable getReviewable();

    protected void setupRecyclerView() {
        ViewUtils.setupRecyclerViewWithDividers(mRecyclerView, mScreenAdapter);
        ViewUtils.setUpOnFeedNearEndListener(mRecyclerView, this);
    }

    @Override
    public void onFeedNearEndListener(RecyclerView recyclerView) {
        mScreenAdapter.loadNextPage();
    }

    /**
     * A later page of events; only the answer to the adapter's own page request is shown.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onApiResponse(ParsedEventsPageResponse response) {
        mScreenAdapter.showPage(response);
    }

    /**
     * Subclasses add their own items (about, reviews, ...) and page 1 of the events, then call
     * super.recreateItems(), which adds an event row for every card and a loading row while more
     * pages can come.
     */
    public abstract class ListingWithEventsAdapter extends ScreenAdapter {
        ArrayList<FeedEventCard> events = new ArrayList<>();
        ArrayList<Page> pages = new ArrayList<>();
        LoadListingEventsRequest nextPageRequest;
        /**
         * How many items the last build left, so that a rebuild can drop them.
         */
        int builtItemsCount;

        public void recreateItems() {
            // The subclass has just added its items after those of an earlier build.
            items.subList(0, builtItemsCount).clear();

            for (FeedEventCard event : events) {
                items.add(new FeedEventItem(event, ListingWithEventsActivity.this, this));
            }

            if (!isLoadingComplete()) {
                items.add(new FeedLoadingItem());
            }

            builtItemsCount = items.size();
            notifyDataSetChanged();
        }

        /**
         * Subclasses set the instructor or venue id.
         */
        protected LoadListingEventsRequest createNextPageRequest() {
            LoadListingEventsRequest request = new LoadListingEventsRequest();
            request.setPage(lastPage().getPage() + 1);
            request.setCount(RESULTS_PER_PAGE);
            return request;
        }

        /**
         * A failed page request turns the loading row into a "tap to retry" row.
         */
        public void handleError(ApiRequest request) {
            if (!request.equals(nextPageRequest)) {
                return;
            }

            nextPageRequest = null;
            removeItem(FeedLoadingItem.class);
            addItem(new FeedErrorItem(
                    StringUtils.get(R.string.sorry_something_went_wrong_when_trying_to_fetch_more_data, EmojiUtils.get(" ", 0x1F622)),
                    StringUtils.get(R.string.tap_to_retry),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            removeItem(FeedErrorItem.class);
                            addItem(new FeedLoadingItem());
                            loadNextPage();
                        }
                    }));
            builtItemsCount = items.size();
        }

        public void onSaveInstanceState(Bundle outState) {
            outState.putSerializable(KEY_EVENTS, events);
            outState.putSerializable(KEY_PAGES, pages);
        }

        /**
         * Takes back the cards and pages (the listing object itself no longer holds its events) and
         * rebuilds the items.
         */
        public void onRestoreInstanceState(Bundle savedInstanceState) {
            if (savedInstanceState == null || savedInstanceState.getSerializable(KEY_EVENTS) == null) {
                return;
            }

            events = (ArrayList<FeedEventCard>) savedInstanceState.getSerializable(KEY_EVENTS);
            pages = (ArrayList<Page>) savedInstanceState.getSerializable(KEY_PAGES);
            recreateItems();
        }

        void loadNextPage() {
            // An error row waits for a tap.
            if (nextPageRequest != null || contains(FeedErrorItem.class) || isLoadingComplete()) {
                return;
            }

            nextPageRequest = createNextPageRequest();
            GaloreAPI.execute(nextPageRequest);
        }

        void showPage(ParsedEventsPageResponse response) {
            if (!response.of(nextPageRequest)) {
                return;
            }

            nextPageRequest = null;
            pages.add(response.getPage());
            removeItem(FeedLoadingItem.class);

            if (Utils.notEmpty(response.getFeedEventCards())) {
                for (FeedEventCard event : response.getFeedEventCards()) {
                    events.add(event);
                    addItem(new FeedEventItem(event, ListingWithEventsActivity.this, this));
                }
            }

            if (!isLoadingComplete()) {
                addItem(new FeedLoadingItem());
            }

            builtItemsCount = items.size();
        }

        boolean isLoadingComplete() {
            Page lastPage = lastPage();
            return lastPage == null || lastPage.isLastPage();
        }

        /**
         * The page with the highest number (the first of equals): after a restore the subclass
         * adds page 1 once more.
         */
        Page lastPage() {
            Page lastPage = null;
            for (Page page : pages) {
                if (lastPage == null || page.getPage() > lastPage.getPage()) {
                    lastPage = page;
                }
            }
            return lastPage;
        }
    }
}
