/*
 * Shows the signed-in user's photos from a presenter, as a three-column grid that grows page by
 * page, plus a full-screen pager drawn over it. mPhotos is the single list both views read: the
 * grid adapter appends to it and notifies the pager, and a grid tap opens the pager at that
 * photo's index in it. The pager toolbar's save and share actions start a request held in
 * mPhotoRequest, and results are matched to that request on the main thread to show a toast.
 * Signing out or losing authentication resets both views before the login prompt is shown.
 */
package com.renlebex.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renlebex.R;
import com.renlebex.model.Photo;
import com.renlebex.network.ApiError;
import com.renlebex.network.ApiRequest;
import com.renlebex.network.ApiResponse;
import com.renlebex.network.ThirdPartyAPI;
import com.renlebex.network.requests.SavePhotoRequest;
import com.renlebex.network.requests.SharePhotoRequest;
import com.renlebex.ui.mvp.contracts.UserPhotosMvpContract;
import com.renlebex.ui.mvp.presenters.UserPhotosPresenterImpl;
import com.renlebex.ui.views.StateLayout;
import com.renlebex.util.AlertUtils;
import com.renlebex.util.BaseScreenAdapter;
import com.renlebex.util.BaseScreenBuilder;
import com.renlebex.util.BaseUtils;
import com.renlebex.util.EmojiUtils;
import com.renlebex.util.ItemConfig;
import com.renlebex.util.ScreenAdapter;
import com.renlebex.util.StringUtils;
import com.renlebex.util.ViewUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Photos taken at the user's classes: a paged grid, and a full-screen pager over it (tap a photo)
 * whose toolbar saves the photo to the gallery or shares it. Tapping a photo in the pager hides or
 * shows the toolbar and caption.
 */
public class UserPhotosActivity extends PresenterActivity<UserPhotosPresenterImpl>
        implements UserPhotosMvpContract.View, ViewUtils.OnFeedNearEndListener {
    /**
     * Also the span of full-width rows, so each loading or error row fills a whole grid line.
     */
    private static final int GRID_COLUMNS = 3;
    /**
     * Ids for the pager toolbar's two menu items, compared in its click listener.
     */
    private static final int MENU_SAVE = 1;
    private static final int MENU_SHARE = 2;

    @BindView(R.id.recyclerViewGroup) ViewGroup mRecyclerViewGroup;
    @BindView(R.id.toolbar) Toolbar mToolbar;
    @BindView(R.id.stateLayout) StateLayout mStateLayout;
    @BindView(R.id.recyclerView) RecyclerView mRecyclerView;
    @BindView(R.id.viewPagerViewGroup) ViewGroup mViewPagerViewGroup;
    @BindView(R.id.viewPager) ViewPager mViewPager;
    @BindView(R.id.viewPagerToolbar) Toolbar mViewPagerToolbar;
    @BindView(R.id.viewPagerToolbarTitleTextView) TextView mViewPagerToolbarTitleTextView;
    @BindView(R.id.captionTextView) TextView mViewPagerCaptionTextView;
    @BindView(R.id.viewPagerToolbarAndCaptionViewGroup) ViewGroup mViewPagerToolbarAndCaptionViewGroup;

    /**
     * Every photo shown so far, in grid order; the pager shows the same list.
     */
    ArrayList<Photo> mPhotos = new ArrayList<>();
    /**
     * Null until the first page is shown, and set back to null by resetList so that the next page
     * builds a fresh grid.
     */
    PhotosAdapter mScreenAdapter;
    /**
     * Created once in onCreate so resetList and showPhotos can notify it before any grid exists.
     */
    PhotosPagerAdapter mPagerAdapter;
    /**
     * The save or share job in flight.
     */
    ApiRequest mPhotoRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_photos);
        ButterKnife.bind(this);

        setSupportActionBar(mToolbar);
        //noinspection ConstantConditions
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.account_photos);

        mPagerAdapter = new PhotosPagerAdapter();
        mViewPager.setAdapter(mPagerAdapter);
        // Keeps the n of m title in step while swiping.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updatePagerTitle();
            }
        });
        mViewPagerToolbar.setNavigationIcon(androidx.appcompat.R.drawable.abc_ic_ab_back_material);
        mViewPagerToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePager();
            }
        });
        // Items are added from code instead of a menu resource, so their ids are the constants
        // above.
        mViewPagerToolbar.getMenu().add(Menu.NONE, MENU_SAVE, Menu.NONE, R.string.account_save).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        mViewPagerToolbar.getMenu().add(Menu.NONE, MENU_SHARE, Menu.NONE, R.string.account_share).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        mViewPagerToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The pager page index is also the index in mPhotos, because the pager reads the
                // same list.
                Photo photo = mPhotos.get(mViewPager.getCurrentItem());
                if (item.getItemId() == MENU_SAVE) {
                    mPhotoRequest = new SavePhotoRequest(photo);
                } else {
                    mPhotoRequest = new SharePhotoRequest(photo);
                }
                // Only the latest request is remembered, and the response handlers compare against
                // it.
                ThirdPartyAPI.execute(mPhotoRequest);
                return true;
            }
        });
        mViewPagerCaptionTextView.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // Back first closes the pager, and leaves the screen only when the grid is showing.
        if (mViewPagerViewGroup.getVisibility() == View.VISIBLE) {
            closePager();
        } else {
            super.onBackPressed();
        }
    }

    //<editor-fold desc="View">
    @Override
    public void showUserNotAuthenticated() {
        // Clears the grid and pager first, so no photos stay visible behind the login prompt.
        resetList();
        mStateLayout.showMessageState(getString(R.string.account_photos_login_required), getString(R.string.log_in), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SignInActivity.ScreenBuilder(UserPhotosActivity.this).start();
            }
        });
    }

    @Override
    public void showPhotos(List<Photo> photos, boolean isLoadingComplete) {
        // An empty and complete first result shows the no-data message and builds no grid; any
        // other first result builds it once.
        if (mScreenAdapter == null) {
            if (BaseUtils.empty(photos) && isLoadingComplete) {
                showNoData();
                return;
            }
            mScreenAdapter = new PhotosAdapter();
            final GridLayoutManager layoutManager = new GridLayoutManager(this, GRID_COLUMNS);
            // For example, with four photos and a loading row, photos 0 to 2 fill the first line,
            // photo 3 sits alone on the second, and the loading row takes all three cells of the
            // third.
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Loading and error rows take the whole width.
                    return mScreenAdapter.items.get(position) instanceof PhotoItem ? 1 : GRID_COLUMNS;
                }
            });
            mRecyclerView.setLayoutManager(layoutManager);
            mRecyclerView.setAdapter(mScreenAdapter);
            ViewUtils.setUpOnFeedNearEndListener(mRecyclerView, this);
            mStateLayout.setState(2);
        }
        // Every call, first or later, appends through the adapter.
        mScreenAdapter.showPhotos(photos, isLoadingComplete);
    }

    @Override
    public void showNextPageLoadingIndicator() {
        if (mScreenAdapter == null) {
            // Before any grid exists the state layout shows loading; after that it is a row at the
            // end of the grid.
            mStateLayout.setState(1);
        } else {
            mScreenAdapter.showLoadingNextPage();
        }
    }

    @Override
    public void showNextPageFailedToLoad() {
        if (mScreenAdapter == null) {
            mStateLayout.showMessageState(
                    getString(R.string.sorry_something_went_wrong_while_trying_to_fetch_data, EmojiUtils.get(" ", 128546)),
                    getString(R.string.try_again), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Retry goes back through the presenter, which reports through the
                            // same view callbacks.
                            mPresenter.retryToLoadNextPage();
                        }
                    });
        } else {
            mScreenAdapter.showPageFailedToLoad();
        }
    }

    @Override
    public void showNoData() {
        mStateLayout.showMessageState(getString(R.string.account_no_photos_yet), null, null);
    }

    @Override
    public void onFeedNearEndListener(RecyclerView recyclerView) {
        // Only forwards the signal; the presenter decides whether to load.
        mPresenter.feedEndIsNear();
    }
    //</editor-fold>

    private void resetList() {
        // The pager is hidden before the list is emptied, so it never shows an empty list.
        closePager();
        mPhotos.clear();
        // Without this the pager would keep pages for photos no longer in mPhotos.
        mPagerAdapter.notifyDataSetChanged();
        mScreenAdapter = null;
        // Detaching the adapter clears the grid at once; the next showPhotos attaches a new
        // adapter and layout manager.
        mRecyclerView.setAdapter(null);
    }

    private void openPager(int position) {
        // Jumps without animation, and shows the toolbar and caption again in case a previous tap
        // hid them.
        mViewPager.setCurrentItem(position, false);
        mViewPagerToolbarAndCaptionViewGroup.setVisibility(View.VISIBLE);
        mViewPagerViewGroup.setVisibility(View.VISIBLE);
        updatePagerTitle();
    }

    private void closePager() {
        // Only hides the pager; its current page and adapter stay as they are.
        mViewPagerViewGroup.setVisibility(View.GONE);
    }

    private void updatePagerTitle() {
        // The page index starts at 0, so the first of 12 photos gets the arguments 1 and 12.
        mViewPagerToolbarTitleTextView.setText(getString(R.string.account_x_of_y, mViewPager.getCurrentItem() + 1, mPhotos.size()));
    }

    //<editor-fold desc="Save and share">
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onApiResponse(ApiResponse response) {
        // Events for any other request are ignored.
        if (!response.of(mPhotoRequest)) return;

        // A successful share shows nothing here, and only a save gets a toast.
        if (mPhotoRequest instanceof SavePhotoRequest) {
            AlertUtils.showShortToast(R.string.account_photo_saved);
        }
        // Cleared so that later events are not matched to a finished request.
        mPhotoRequest = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onApiError(ApiError error) {
        if (!error.of(mPhotoRequest)) return;

        // The message follows the kind of request that failed.
        AlertUtils.showLongToast(mPhotoRequest instanceof SavePhotoRequest
                ? R.string.account_could_not_save_photo
                : R.string.account_could_not_share_photo);
        // Cleared like after a success, so save and share can be tried again.
        mPhotoRequest = null;
    }
    //</editor-fold>

    class PhotosAdapter extends ScreenAdapter {

        /**
         * Drops the trailing loading row, appends each photo to both mPhotos and the grid with one
         * insert notice per row, and notifies the pager once per page. For example, [p0, p1,
         * loading] plus a page of two with more to come becomes [p0, p1, p2, p3, loading].
         */
        void showPhotos(List<Photo> photos, boolean isLoadingComplete) {
            removeItem(BaseScreenAdapter.FeedLoadingItem.class);
            if (BaseUtils.notEmpty(photos)) {
                for (Photo photo : photos) {
                    mPhotos.add(photo);
                    items.add(new PhotoItem(photo));
                    notifyItemInserted(items.size() - 1);
                }
                mPagerAdapter.notifyDataSetChanged();
            }
            // A loading row is added only while more pages may come, so none is left after the
            // last page.
            if (!isLoadingComplete) {
                items.add(new BaseScreenAdapter.FeedLoadingItem());
                notifyItemInserted(items.size() - 1);
            }
        }

        void showLoadingNextPage() {
            // Both status rows are removed first, so at most one trailing status row ever exists.
            removeItem(BaseScreenAdapter.FeedErrorItem.class);
            removeItem(BaseScreenAdapter.FeedLoadingItem.class);
            items.add(new BaseScreenAdapter.FeedLoadingItem());
            notifyItemInserted(items.size() - 1);
        }

        void showPageFailedToLoad() {
            // Replaces any loading or earlier error row with a single error row whose tap retries
            // through the presenter.
            removeItem(BaseScreenAdapter.FeedLoadingItem.class);
            removeItem(BaseScreenAdapter.FeedErrorItem.class);
            items.add(new BaseScreenAdapter.FeedErrorItem(
                    StringUtils.get(R.string.sorry_something_went_wrong_when_trying_to_fetch_more_data, EmojiUtils.get(" ", 128546)),
                    StringUtils.get(R.string.tap_to_retry), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mPresenter.retryToLoadNextPage();
                        }
                    }));
            notifyItemInserted(items.size() - 1);
        }
    }

    @ItemConfig(layoutResId = R.layout.item_user_photo)
    class PhotoItem extends BaseScreenAdapter.Item<PhotoHolder> {
        Photo photo;

        PhotoItem(Photo photo) {
            this.photo = photo;
        }

        @Override
        public void bind(int position, PhotoHolder holder) {
            // Prefers the small image for grid cells and falls back to the medium one when the
            // small URL is empty.
            String url = StringUtils.notEmpty(photo.getSmallUrl()) ? photo.getSmallUrl() : photo.getMediumUrl();
            Picasso.get().load(url).fit().centerCrop().into(holder.photoImageView);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the photo's index in mPhotos rather than the adapter position, since
                    // that index is the pager's page number.
                    openPager(mPhotos.indexOf(photo));
                }
            });
        }
    }

    public static class PhotoHolder extends BaseScreenAdapter.ItemViewHolder {
        public ImageView photoImageView;

        public PhotoHolder(View view) {
            super(view);
            // Found by id directly; this holder uses no generated binding.
            photoImageView = view.findViewById(R.id.photoImageView);
        }
    }

    class PhotosPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // The page count is the shared list's size, so the pager must be notified whenever
            // mPhotos changes.
            return mPhotos.size();
        }

        /**
         * Pages are rebuilt whenever the list changes.
         */
        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Each page's key object is its own ImageView.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Each page is a new ImageView that loads the large image, falling back to the medium
            // URL when the large one is empty.
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            Photo photo = mPhotos.get(position);
            String url = StringUtils.notEmpty(photo.getLargeUrl()) ? photo.getLargeUrl() : photo.getMediumUrl();
            Picasso.get().load(url).into(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a photo toggles the toolbar and caption together.
                    mViewPagerToolbarAndCaptionViewGroup.setVisibility(
                            mViewPagerToolbarAndCaptionViewGroup.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                }
            });
            // The page is added to the container before it is returned, and destroyItem removes it
            // by the same object.
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }

    public static class ScreenBuilder extends BaseScreenBuilder {
        public ScreenBuilder(Activity startingActivity) {
            // Needs no extras; the presenter obtains the photos itself.
            super(startingActivity, UserPhotosActivity.class);
        }
    }
}
