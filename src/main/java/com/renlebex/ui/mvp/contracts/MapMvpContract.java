/*
 * Defines the map screen's view and presenter, both built on the feed base types. The presenter
 * holds the category, filter, query and map bounds and reruns the search on request, while the
 * view moves the map, pages in event cards, shows or clears venues and says why no venues were
 * found.
 */
package com.renlebex.ui.mvp.contracts;

import com.renlebex.model.Venue;
import com.renlebex.ui.mvp.FeedPresenter;
import com.renlebex.ui.mvp.FeedView;
import com.renlebex.util.FeedCategory;
import com.renlebex.util.FeedEventCard;
import com.renlebex.util.Filter;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.List;

public class MapMvpContract {

    public static abstract class Presenter extends FeedPresenter<View> {

        public abstract void mapIsReady();

        public abstract void setMapBounds(LatLngBounds mapBounds);

        public abstract FeedCategory getFeedCategory();

        public abstract void setFeedCategory(FeedCategory feedCategory);

        public abstract Filter getFilter();

        public abstract void setFilter(Filter filter);

        public abstract String getQuery();

        public abstract void setQuery(String query);

        public abstract void redoSearch();
    }

    public interface View extends FeedView {

        void showOnMap(LatLng location);

        /**
         * Overload that frames a whole area instead of centring on one point.
         */
        void showOnMap(LatLngBounds bounds);

        LatLngBounds getMapBounds();

        void updateFeedControls(FeedCategory feedCategory, Filter filter, String query);

        void showEventsPage(List<FeedEventCard> feedEventCards, boolean loadingComplete);

        void clearVenues();

        void showVenues(List<Venue> venues);

        void askUserToRedoSearch(boolean clearMemberships);

        /**
         * Each of these four empty-result calls takes the current category; the one chosen names
         * the remedy offered, if any: none, clearing the search, the filters or the category.
         */
        void showNoVenuesNoRemedy(FeedCategory feedCategory);

        void showNoVenuesClearSearch(FeedCategory feedCategory);

        void showNoVenuesClearFilters(FeedCategory feedCategory);

        void showNoVenuesClearCategory(FeedCategory feedCategory);

        void showLoading();
    }
}
