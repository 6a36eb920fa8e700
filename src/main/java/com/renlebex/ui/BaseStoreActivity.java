/*
 * Shows the provider's store as a list that loads page by page, with the paging, category and
 * search state kept by the StorePresenterImpl and this view only drawing what it is told. A
 * category picked from the title popup or a query submitted in the search action goes to the
 * presenter, which then calls back clearStoreItems, showCategory and the show methods. Whether
 * mScreenAdapter exists decides where loading and errors appear: before the first page they fill
 * the whole state layout, and after it they show inside the list. Subclasses decide what
 * userSelected opens.
 */
package com.renlebex.ui;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.renlebex.R;
import com.renlebex.model.Salable;
import com.renlebex.ui.mvp.contracts.StoreMvpContract;
import com.renlebex.ui.mvp.presenters.StorePresenterImpl;
import com.renlebex.ui.views.StateLayout;
import com.renlebex.util.BaseScreenAdapter;
import com.renlebex.util.EmojiUtils;
import com.renlebex.util.FeedScreenAdapter;
import com.renlebex.util.StoreItemCard;
import com.renlebex.util.StringUtils;
import com.renlebex.util.ViewUtils;

import java.util.List;

/**
 * The provider's store: a paged list of product, class pack and membership cards. The toolbar
 * title picks a category and the search action narrows the list; what a tap on a card opens is up
 * to the subclass.
 */
public abstract class BaseStoreActivity extends PresenterActivity<StorePresenterImpl> implements StoreMvpContract.View, ViewUtils.OnFeedNearEndListener {

    /**
     * Category values the store endpoint takes, in the order of the category menu; null = all.
     */
    private static final String[] CATEGORIES = {null, "event_packages", "memberships", "products"};
    /**
     * Title strings, kept in the same order as CATEGORIES, because a category's index is used as
     * its popup item id and is read back into CATEGORIES; the two arrays must stay the same
     * length.
     */
    private static final int[] CATEGORY_NAMES = {R.string.store, R.string.class_packs, R.string.memberships, R.string.products};

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.toolbarTitleTextView)
    TextView mToolbarTitleTextView;
    @BindView(R.id.stateLayout)
    StateLayout mStateLayout;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    /**
     * Read as a float and cast to int when the list is set up.
     */
    @BindDimen(R.dimen.cardview_vertical_padding)
    float mCardViewPadding;

    /**
     * Null until the first page is shown.
     */
    StoreAdapter mScreenAdapter;
    /**
     * Set in onCreateOptionsMenu, so it is null until the menu exists; showNoData checks it for
     * that reason.
     */
    MenuItem mSearchMenuItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_store);
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        mToolbarTitleTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_drop_down_white_24dp, 0);
        mToolbarTitleTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCategories();
            }
        });
    }

    public abstract void userSelected(Salable salable, StoreItemCard storeItemCard);

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search, menu);
        mSearchMenuItem = menu.findItem(R.id.actionSearch);
        SearchView searchView = (SearchView) mSearchMenuItem.getActionView();
        // Only a submitted query reaches the presenter; onQueryTextChange returns false, so typing
        // alone starts no search.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                mPresenter.setSearchQuery(query);
                searchView.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        mSearchMenuItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }

            // Collapsing the search action clears the query, and this is also how the clear-search
            // button in showNoData resets the search.
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                mPresenter.setSearchQuery(null);
                return true;
            }
        });
        return true;
    }

    @Override
    public void showCategory(String category) {
        // Comparison that allows null, so the null entry matches the "all" category. A category
        // found in neither array leaves the title unchanged.
        for (int i = 0; i < CATEGORIES.length; i++) {
            if (category == null ? CATEGORIES[i] == null : category.equals(CATEGORIES[i])) {
                mToolbarTitleTextView.setText(CATEGORY_NAMES[i]);
            }
        }
    }

    /**
     * Dropping the adapter makes the next page build a new one and reattach the near-end listener,
     * and sends loading and error states back to the full-screen state layout.
     */
    @Override
    public void clearStoreItems() {
        mScreenAdapter = null;
        mRecyclerView.setAdapter(null);
    }

    @Override
    public void showStoreItemsPage(List<StoreItemCard> storeItemCards, boolean loadingComplete) {
        // Only the first page after a clear builds the adapter and wires scrolling; later pages
        // are appended through showPage. setState(2) is the state set once a page has arrived.
        if (mScreenAdapter == null) {
            mScreenAdapter = new StoreAdapter();
            ViewUtils.setupRecyclerViewWithCardPadding(mRecyclerView, mScreenAdapter, (int) mCardViewPadding);
            ViewUtils.setUpOnFeedNearEndListener(mRecyclerView, this);
            mStateLayout.setState(2);
        }
        mScreenAdapter.showPage(storeItemCards, loadingComplete);
    }

    @Override
    public void showNextPageLoadingIndicator() {
        // No page shown yet, so the whole screen shows the state-1 indicator rather than a row at
        // the list's end.
        if (mScreenAdapter == null) {
            mStateLayout.setState(1);
        } else {
            mScreenAdapter.showLoadingNextPage();
        }
    }

    @Override
    public void showNextPageFailedToLoad() {
        // A failure before any page shows a full-screen message with a retry button; after that
        // the adapter shows an inline error row and the loaded items stay.
        if (mScreenAdapter == null) {
            mStateLayout.showMessageState(getString(R.string.sorry_something_went_wrong_when_trying_to_fetch_the_store, EmojiUtils.get(" ", 0x1F622)), getString(R.string.try_again), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPresenter.retryToLoadNextPage();
                }
            });
        } else {
            mScreenAdapter.showPageFailedToLoad();
        }
    }

    @Override
    public void showNoData() {
        // An empty result under an active query offers to clear it; without a query there is
        // nothing to retry, so no button is shown.
        if (StringUtils.notEmpty(mPresenter.getQuery())) {
            mStateLayout.showMessageState(getString(R.string.nothing_in_the_store_matches_your_search), getString(R.string.clear_search), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With the search view open, collapsing it is enough, because the collapse
                    // listener clears the query; calling setSearchQuery here as well would reset
                    // it twice.
                    if (mSearchMenuItem != null && mSearchMenuItem.isActionViewExpanded()) {
                        mSearchMenuItem.collapseActionView();
                    } else {
                        mPresenter.setSearchQuery(null);
                    }
                }
            });
        } else {
            mStateLayout.showMessageState(getString(R.string.there_is_nothing_in_the_store_yet), null, null);
        }
    }

    @Override
    public void onFeedNearEndListener(RecyclerView recyclerView) {
        mPresenter.feedEndIsNear();
    }

    private void showCategories() {
        PopupMenu popup = new PopupMenu(this, mToolbarTitleTextView);
        // The index i is both the item id and the order, so onMenuItemClick can map the tapped
        // item back to CATEGORIES.
        for (int i = 0; i < CATEGORIES.length; i++) {
            popup.getMenu().add(0, i, i, CATEGORY_NAMES[i]);
        }
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                mPresenter.setCategory(CATEGORIES[item.getItemId()]);
                return true;
            }
        });
        popup.show();
    }

    class StoreAdapter extends FeedScreenAdapter<StoreItemCard> {

        @Override
        public BaseScreenAdapter.Item<?> createItem(StoreItemCard storeItemCard) {
            // Each card becomes a list item that holds this activity, so taps can reach
            // userSelected.
            return new StoreItemCardItem(storeItemCard, BaseStoreActivity.this);
        }

        @Override
        public BaseScreenAdapter.FeedErrorItem createFeedErrorItem() {
            // Error row for a failed next page; tapping it asks the presenter to retry that page.
            return new BaseScreenAdapter.FeedErrorItem(getString(R.string.sorry_something_went_wrong_when_trying_to_fetch_more_data, EmojiUtils.get(" ", 0x1F622)), getString(R.string.tap_to_retry), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPresenter.retryToLoadNextPage();
                }
            });
        }
    }
}
