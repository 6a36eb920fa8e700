/*
 * Shows one venue. It starts from the venue passed in the launching intent, fetches the full venue
 * record on resume, and then lists an about row, an optional reviews row and the venue's events in
 * a paged adapter. The layout depends on whether the venue has coordinates and Play Services is
 * available: the map layout has a square MapView header whose lifecycle the activity forwards, and
 * the other layout has no map. Responses arrive through main-thread EventBus subscriptions.
 * mRequest ties each response or error to the latest venue request, and redisplay shows the
 * content once mFullVenue is set.
 */
package com.renlebex.ui;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Lifecycle;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renlebex.R;
import com.renlebex.R2;
import com.renlebex.model.Bookmarkable;
import com.renlebex.model.Event;
import com.renlebex.model.Venue;
import com.renlebex.network.ApiError;
import com.renlebex.network.ApiRequest;
import com.renlebex.network.GaloreAPI;
import com.renlebex.network.ThirdPartyAPI;
import com.renlebex.network.requests.LoadListingEventsRequest;
import com.renlebex.network.requests.LoadVenueLocationRequest;
import com.renlebex.network.requests.LoadYelpDataRequest;
import com.renlebex.network.responses.LoadVenueLocationResponse;
import com.renlebex.network.responses.YelpBusinessResponse;
import com.renlebex.ui.views.AboutView;
import com.renlebex.ui.views.StateLayout;
import com.renlebex.util.BaseScreenAdapter;
import com.renlebex.util.BaseScreenBuilder;
import com.renlebex.util.BaseUtils;
import com.renlebex.util.EmojiUtils;
import com.renlebex.util.EventUtils;
import com.renlebex.util.FeedEventCard;
import com.renlebex.util.ItemConfig;
import com.renlebex.util.Page;
import com.renlebex.util.Reviewable;
import com.renlebex.util.ScreenAdapter;
import com.renlebex.util.StringUtils;
import com.renlebex.util.Utils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Inherits paging of venue events, the app bar, the scrim listener and bookmark and review
 * handling from ListingWithEventsActivity.
 */
public class VenueListingActivity extends ListingWithEventsActivity{
    @BindView(R2.id.toolbar) Toolbar mToolbar;
    @BindView(R2.id.toolbarTitleTextView) TextView mToolbarTitleTextView;
    @BindView(R2.id.stateLayout) StateLayout mStateLayout;
    @BindView(R2.id.mapView) MapView mMapView;
    @BindView(R2.id.googleMapButtonFrameLayout) ViewGroup mGoogleMapButtonFrameLayout;

    /**
     * Set only when the map finishes loading asynchronously, so it stays null in the no-map
     * layout.
     */
    GoogleMap mGoogleMap;
    /**
     * Guards setupHeader so it runs once per layout. resetActivity clears it when a new layout is
     * set.
     */
    boolean headerSetup;
    /**
     * The venue from the intent. getVenue falls back to it until the full record arrives.
     */
    Venue mSuppliedVenue;
    /**
     * The fetched venue. While it is null, onResume requests it and no list is shown.
     */
    Venue mFullVenue;
    // The server's paging data of page 1: its events come with the venue.
    Page mFirstPage;

    /**
     * The venue request still awaiting a reply, or null. Responses and errors for any other
     * request are ignored.
     */
    ApiRequest mRequest;
    /**
     * The first matching third-party business result, kept for the about row. AboutView receives
     * null until it arrives.
     */
    YelpBusinessResponse mYelpBusiness;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a venue there is nothing to load, so the activity records the problem and
        // closes, and the return skips all setup.
        if (getIntent().getSerializableExtra("KEY_VENUE") == null) {
            FirebaseCrashlytics.getInstance().recordException(new Exception("No supplied venue"));
            finish();
            return;
        }

        mSuppliedVenue = (Venue) getIntent().getSerializableExtra("KEY_VENUE");

        // A full venue restored here makes shouldLoadVenueData false, so onResume does not fetch
        // it again.
        if (savedInstanceState != null) {
            mFullVenue = (Venue) savedInstanceState.getSerializable("KEY_VENUE");
        }

        // The adapter is created and restored before resetActivity, so the first redisplay has one
        // to use.
        mScreenAdapter = new VenueAdapter();
        mScreenAdapter.onRestoreInstanceState(savedInstanceState);

        resetActivity();
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (mMapView != null) {
            mMapView.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A request is sent only when no full venue exists and no earlier request is still
        // running, which avoids duplicate fetches on repeated resumes.
        if (shouldLoadVenueData()) {
            mFullVenue = null;

            mRequest = new LoadVenueLocationRequest(getVenue().getId());
            GaloreAPI.execute(mRequest);
        }

        if (mMapView != null) {
            mMapView.onResume();
        }

        // Runs on every resume, so the state layout matches the request state even when no new
        // request was sent.
        redisplay();
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (mMapView != null) {
            mMapView.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (mMapView != null) {
            mMapView.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mMapView != null) {
            mMapView.onDestroy();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // mFullVenue may be null here. In that case the restored activity simply fetches it again.
        outState.putSerializable("KEY_VENUE", mFullVenue);
    }

    @Override
    protected void finishWithResult() {
        // Hands the full venue back to the caller. It is null if loading never finished.
        Intent intent = new Intent();
        intent.putExtra("KEY_VENUE", mFullVenue);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    protected Bookmarkable getBookmarkable() {
        return mFullVenue;
    }

    @Override
    protected void onToolbarScrimChange(boolean shown) {
        // Fades the toolbar title in over 500 ms when the scrim appears and out when it goes.
        if (shown) {
            ObjectAnimator.ofFloat(mToolbarTitleTextView, "alpha", 0, 1).setDuration(500).start();
        } else {
            ObjectAnimator.ofFloat(mToolbarTitleTextView, "alpha", 1, 0).setDuration(500).start();
        }
    }

    @Override
    protected Reviewable getReviewable() {
        return mFullVenue;
    }

    // API Calls
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onApiResponse(LoadVenueLocationResponse response) {
        // The subscription is sticky, so a stored response from an earlier request can arrive.
        // When no request is pending, mRequest is null and the check drops every response.
        if (!response.getRequest().equals(mRequest)) {
            return; // Response to old request
        }

        // Clearing mRequest stops redisplay from setting state 1 again.
        mRequest = null;

        mFullVenue = response.getLocation();
        mFirstPage = response.getPage();
        // Items are rebuilt before redisplay so setupRecyclerView sees the about, review and event
        // rows.
        getScreenAdapter().recreateItems();
        if (StringUtils.notEmpty(mFullVenue.getYelpBusinessId())) {
            ThirdPartyAPI.execute(new LoadYelpDataRequest(mFullVenue.getYelpBusinessId()));
        }

        // getVenue now returns the full venue, so the map layout can become possible once that
        // record has coordinates and Play Services is available.
        if (!shouldShowSimpleUI() && mMapView == null) {
            resetActivity(); // Maps has been toggled back on
        }

        redisplay();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onApiResponse(YelpBusinessResponse yelpBusinessResponse) {
        // Business results are ignored until a full venue with a business id has loaded, and only
        // the first accepted result is kept.
        if (mFullVenue == null || StringUtils.empty(mFullVenue.getYelpBusinessId())) {
            return;
        } else if (mYelpBusiness != null) {
            return;
        }

        // Accepts the result only when its supplied id matches this venue's id, so a sticky result
        // for another venue is not shown.
        if (!StringUtils.empty(yelpBusinessResponse.getSuppliedId()) && mFullVenue.getYelpBusinessId().equals(yelpBusinessResponse.getSuppliedId())) {
            mYelpBusiness = yelpBusinessResponse;
            if (mScreenAdapter != null) {
                // Only the about row is redrawn, because it is the one that uses the business
                // data.
                mScreenAdapter.notifyItemChanged(AboutItem.class);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onApiError(ApiError apiError) {
        // Only a failure of the current venue request shows the error message with a retry button.
        // Retrying sets state 1, as redisplay does while a request is pending, and sends a fresh
        // request.
        if (apiError.getRequest().equals(mRequest)) {
            String errorMessage = getString(R.string.sorry_something_went_wrong_when_trying_to_load_location_info, EmojiUtils.get(0x1F622));
            String actionButtonText = getString(R.string.retry);
            mStateLayout.setMessage(errorMessage);
            mStateLayout.setActionButtonText(actionButtonText);
            mStateLayout.setActionButtonOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mStateLayout.setState(1);
                    mRequest = new LoadVenueLocationRequest(getVenue().getId());
                    GaloreAPI.execute(mRequest);
                }
            });
            mStateLayout.setState(3);
        } else if (apiError.getRequest() instanceof LoadListingEventsRequest) {
            mScreenAdapter.handleError(apiError.getRequest());
        }
    }

    /**
     * The cast holds because onCreate assigns a VenueAdapter before anything else runs.
     */
    private VenueAdapter getScreenAdapter() {
        return (VenueAdapter) mScreenAdapter;
    }

    /**
     * The steps run in order: set up the header when coordinates exist, set state 1 while a
     * request is pending, then set up the list once the venue is loaded.
     */
    private void redisplay() {
        if (getVenue().hasCoordinates()) {
            setupHeader();
        }

        if (mRequest != null) {
            mStateLayout.setState(1);
        }

        // The isState(2) check keeps setupRecyclerView from running again for the same state
        // layout on later redisplays.
        if (mFullVenue != null && !mStateLayout.isState(2)) {
            setupRecyclerView();
            mStateLayout.setState(2);
        }

        // Rebuilds the options menu after each state change.
        invalidateOptionsMenu();
    }



    private void openGoogleMapsApp() {
        // Locale.US keeps '.' as the decimal mark. Latitude 52.52 with longitude 13.405 gives
        // "geo:52.520000,13.405000?q=" followed by the encoded name.
        Uri uri = Uri.parse(String.format(Locale.US, "geo:%1$f,%2$f?q=%3$s", getVenue().getLatitude().floatValue(), getVenue().getLongitude().floatValue(), Uri.encode(getVenue().getName())));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Setting the package sends the geo URI straight to the Google Maps app rather than to any
        // app that handles geo links.
        intent.setPackage("com.google.android.apps.maps");
        startActivity(intent);
    }

    /**
     * The result depends on getVenue, so it can change from true to false once the full venue with
     * coordinates arrives.
     */
    private boolean shouldShowSimpleUI() {
        return !getVenue().hasCoordinates() || !Utils.isGooglePlayServicesAvailable(this);
    }

    private Venue getVenue() {
        return mFullVenue != null ? mFullVenue : mSuppliedVenue;
    }

    private void setupHeader() {
        if (shouldShowSimpleUI() || headerSetup) {
            return;
        }

        // Makes the app bar as tall as the screen is wide, giving a square map header: a screen
        // 1080 px wide gives a header 1080 px tall.
        mAppBarLayout.getLayoutParams().height = Utils.getScreenWidth(this);

        setupScrimListener();

        if (mMapView != null) {
            // The map loads asynchronously. Once ready, the callback centres the map on the venue,
            // places a marker and routes taps to the Maps app.
            mMapView.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    mGoogleMap = googleMap;

                    LatLng position = new LatLng(getVenue().getLatitude(), getVenue().getLongitude());
                    mGoogleMap.moveCamera(CameraUpdateFactory.newLatLng(position));

                    // The built-in map toolbar is turned off, so taps on the map or on the button
                    // frame open the Maps app through openGoogleMapsApp instead.
                    mGoogleMap.getUiSettings().setMapToolbarEnabled(false);
                    mMapView.setClickable(true);

                    MarkerOptions markerOptions = new MarkerOptions();
                    markerOptions.position(position);
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_place_dark_24dp);
                    // Enlarges the pin by 1.5, and the int cast truncates: a 63 px wide icon
                    // becomes 94 px (94.5 truncated).
                    markerOptions.icon(BitmapDescriptorFactory.fromBitmap(Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * 1.5), (int) (bitmap.getHeight() * 1.5), false)));
                    mGoogleMap.addMarker(markerOptions);

                    mGoogleMapButtonFrameLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            openGoogleMapsApp();
                        }
                    });

                    mMapView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            openGoogleMapsApp();
                        }
                    });
                }
            });
        }

        // Set even when there is no MapView, so the app bar sizing and scrim listener are not
        // repeated for this layout.
        headerSetup = true;
    }

    private void resetActivity() {
        if (shouldShowSimpleUI()) {
            setContentView(R.layout.activity_venue_no_map);
        } else {
            setContentView(R.layout.activity_venue_with_map);
        }

        // Rebinds every field to the new layout's views. Optional views such as mMapView and
        // mToolbarTitleTextView are null in the no-map layout.
        ButterKnife.bind(this);

        setSupportActionBar(mToolbar);
        setTitle(null);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (mMapView != null) {
            // Passes no saved map state, so the map starts fresh with each layout. A layout rebuilt
            // while the activity is started or resumed brings its new map to the same state.
            mMapView.onCreate(null);
            if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                mMapView.onStart();
            }
            if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                mMapView.onResume();
            }
        }

        // The state layout listener is set only in the map layout.
        if (!shouldShowSimpleUI()) {
            mStateLayout.setListener(this);
        }

        // Cleared so that setupHeader configures the header of the newly inflated layout.
        headerSetup = false;
    }

    private boolean shouldLoadVenueData() {
        // For example, with no full venue and mRequest set to a request that has already failed,
        // this returns true and a new request is sent.
        return mFullVenue == null && (mRequest == null || !GaloreAPI.isRequestOngoing(mRequest));
    }

    // Helper classes
    public static class ScreenBuilder extends BaseScreenBuilder {
        /**
         * Stores the venue under the same key that onCreate requires, so an activity built this
         * way is not finished at once.
         */
        public ScreenBuilder(Activity activity, Venue venue) {
            super(activity, VenueListingActivity.class);

            intent.putExtra("KEY_VENUE", venue);
        }
    }

    public static class AboutItemHolder extends BaseScreenAdapter.ItemViewHolder {
        @BindView(R2.id.nameTextView) TextView nameTextView;
        @BindView(R2.id.addressTextView) TextView addressTextView;
        @BindView(R2.id.directionsSubHeaderTextView) TextView directionsSubHeaderTextView;
        @BindView(R2.id.directionsTextView) TextView directionsTextView;
        @BindView(R2.id.aboutView) AboutView aboutView;

        public AboutItemHolder(View itemView) {
            super(itemView);
        }
    }

    @ItemConfig(layoutResId = R.layout.item_venue_about)
    public class AboutItem extends BaseScreenAdapter.Item<AboutItemHolder> {
        /**
         * Uses mFullVenue without a null check, which holds because recreateItems adds this row
         * only after the venue has loaded.
         */
        @Override
        public void bind(int position, AboutItemHolder viewHolder) {
            // The map layout has its own toolbar title view. In the no-map layout that view is
            // null, so the activity title is used instead.
            if (mToolbarTitleTextView != null) {
                mToolbarTitleTextView.setText(mFullVenue.getName());
            } else {
                setTitle(mFullVenue.getName());
            }

            viewHolder.nameTextView.setText(mFullVenue.getName());
            viewHolder.addressTextView.setText(mFullVenue.getExactAddress());

            // The directions heading and text are shown or hidden together, so an empty value
            // leaves no orphan heading.
            if (StringUtils.notEmpty(mFullVenue.getDirections())) {
                viewHolder.directionsSubHeaderTextView.setVisibility(View.VISIBLE);
                viewHolder.directionsTextView.setVisibility(View.VISIBLE);
                viewHolder.directionsTextView.setText(mFullVenue.getDirections());
            } else {
                viewHolder.directionsSubHeaderTextView.setVisibility(View.GONE);
                viewHolder.directionsTextView.setVisibility(View.GONE);
            }

            // mYelpBusiness may still be null here. The row is redrawn when the business result
            // arrives.
            viewHolder.aboutView.setData(mFullVenue, mYelpBusiness);
        }

        @Override
        public boolean shouldDrawDivider() {
            return false;
        }
    }

    private class VenueAdapter extends ListingWithEventsAdapter {
        @Override
        public void recreateItems() {
            // Before the venue loads, the list stays empty.
            if (mFullVenue == null) {
                return;
            }

            items.add(new AboutItem());

            // A reviews row needs a nonzero total and a known positive count. For example, a total
            // of 0 or a null positive count leaves it out.
            if (mFullVenue.getTotalRatings() != null && mFullVenue.getTotalRatings() != 0 && mFullVenue.getPositiveRatings() != null) {
                items.add(new ScreenAdapter.ReviewsItem(VenueListingActivity.this, mFullVenue, mFullVenue.getTotalRatings(), mFullVenue.getPositiveRatings(), mFullVenue.getReviews()));
            }

            // Activities and series are merged into one list and sorted by start date before they
            // become event cards.
            List<Event> eventList = new ArrayList<>();
            if (mFullVenue.getActivities() != null) {
                eventList.addAll(mFullVenue.getActivities());
            }
            if (mFullVenue.getSeries() != null) {
                eventList.addAll(mFullVenue.getSeries());
            }
            EventUtils.sortEventsByStartDate(eventList, null, false);
            for (Event event : eventList) {
                FeedEventCard card = new FeedEventCard();
                card.parse(event, null, false);
                events.add(card);
            }

            // The server's paging data says whether page 1 is the last. Without it, an empty list,
            // or one shorter than RESULTS_PER_PAGE, marks page 1 as last, so no further page is
            // requested.
            boolean isLastPage = BaseUtils.empty(eventList) || eventList.size() < RESULTS_PER_PAGE;
            // Page 1 is recorded so that the next-page request continues after the events that
            // came with the venue.
            Page page = mFirstPage != null ? mFirstPage : new Page(1, isLastPage);
            pages.add(page);

            // The venue's own event lists are emptied once they have been copied into cards.
            mFullVenue.clearEvents();

            // The parent's recreateItems runs only after items, events and pages have been filled
            // here.
            super.recreateItems();
        }

        @Override
        protected LoadListingEventsRequest createNextPageRequest() {
            // Adds the venue id to the parent's request so later pages hold only this venue's
            // events. mFullVenue is set whenever pages exist, because recreateItems returns early
            // otherwise.
            LoadListingEventsRequest request = super.createNextPageRequest();
            request.setVenueId(mFullVenue.getId());
            return request;
        }
    }
}
