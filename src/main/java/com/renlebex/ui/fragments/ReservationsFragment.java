/*
 * Shows the user's reservations as a paged list of cards, driven by a presenter through the view
 * contract. Before the first page arrives the adapter is null, so the loading, error and empty
 * states fill the state layout. Once the first page arrives the adapter is created, and later
 * loading and error states become footer items at the end of the list. Near the list end the
 * fragment asks the presenter for more. The scroll position is saved on pause and across
 * recreation, then restored once when the first page is shown.
 */
package com.renlebex.ui.fragments;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renlebex.R;
import com.renlebex.model.Event;
import com.renlebex.ui.EventListingActivity;
import com.renlebex.ui.ReservationsActivity;
import com.renlebex.ui.mvp.contracts.ReservationsMvpContract;
import com.renlebex.ui.mvp.presenters.ReservationsPresenterImpl;
import com.renlebex.ui.views.StateLayout;
import com.renlebex.util.BaseScreenAdapter;
import com.renlebex.util.BaseUtils;
import com.renlebex.util.EmojiUtils;
import com.renlebex.util.ItemConfig;
import com.renlebex.util.ResUtils;
import com.renlebex.util.ReservationCard;
import com.renlebex.util.ScreenAdapter;
import com.renlebex.util.StringUtils;
import com.renlebex.util.ViewUtils;

import java.util.List;

public class ReservationsFragment extends PresenterFragment<ReservationsPresenterImpl>
        implements ReservationsMvpContract.View, ViewUtils.OnFeedNearEndListener {
   @BindView(R.id.stateLayout)
   StateLayout mStateLayout;
   @BindView(R.id.recyclerView)
   RecyclerView mRecyclerView;

   /**
    * Adapter used to fill the recyclerview with card data
    */
   ReservationsAdapter mScreenAdapter;

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      if (savedInstanceState != null) {
         // The saved scroll state is only held here; it is applied when the first page is shown,
         // because no adapter is set yet.
         mRecyclerViewLayoutManagerState = savedInstanceState.getParcelable(KEY_SCROLL_STATE);
      }
      View fragmentView = inflater.inflate(R.layout.fragment_reservations, container, false);
      ButterKnife.bind(this, fragmentView);

      super.onCreateView(inflater, container, savedInstanceState);

      return fragmentView;
   }

   @Override
   public void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);

      /* Save the current recycler view scroll position */
      if (mRecyclerViewLayoutManagerState != null) {
         // This is skipped when no state is pending, for example after a restore and before the
         // next onPause.
         outState.putParcelable(KEY_SCROLL_STATE, mRecyclerViewLayoutManagerState);
      }
   }

   @Override
   public void onPause() {
      super.onPause();

      /* Save the current recycler view scroll position */
      if (mRecyclerView.getLayoutManager() != null) {
         // The position is captured on every pause, so a later recreation or first-page display
         // can return to it.
         mRecyclerViewLayoutManagerState = mRecyclerView.getLayoutManager().onSaveInstanceState();
      }
   }

   @Override
   public void askUserToLogin() {
      // The access token was rejected; let the activity handle logging in again
      if (getActivity() != null && getActivity() instanceof ReservationsActivity) {
         ((ReservationsActivity) getActivity()).invalidAuthTokenError();
      }
   }

   @Override
   public void showNextPageLoadingIndicator() {
      // mScreenAdapter is created only in showReservationsPage, so null here means no page has
      // been shown yet and the whole screen takes the loading state.
      if (mScreenAdapter == null) {    /* Loading initial data */
         mStateLayout.setState(1);
      } else {                         /* User scrolled down and loading more data */
         mScreenAdapter.showLoadingNextPage();
      }
   }

   @Override
   public void showNextPageFailedToLoad() {
      if (mScreenAdapter == null) { /* An error occurred loading initial data */
         // The message gets a formatted emoji argument, and the action button hands the retry to
         // the presenter.
         mStateLayout.setMessage(
                 getString(R.string.sorry_something_went_wrong_while_trying_to_fetch_data, EmojiUtils.get(" ", 128546)));
         mStateLayout.setActionButtonText(getString(R.string.try_again));
         mStateLayout.setActionButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               mPresenter.retryToLoadNextPage();
            }
         });
         mStateLayout.setState(3);

      } else {                       /* An error occurred loading more data into a list that has data */
         mScreenAdapter.showPageFailedToLoad();
      }
   }

   @Override
   public void showNoData() {
      // Shows the empty message in the state layout; unlike the other states, it does not check
      // whether an adapter exists.
      mStateLayout.showMessageState(getString(R.string.reservations_empty_message), null, null);
   }

   @Override
   public void showReservationsPage(List<ReservationCard> reservationCards, boolean isLastPage) {
      if (mScreenAdapter == null) {
         // getDimension returns pixels as a float and the cast drops the fraction, so 10.5 becomes
         // 10.
         int cardPadding = (int) getResources().getDimension(R.dimen.cardview_vertical_padding);

         //Set up card layout
         mScreenAdapter = new ReservationsAdapter();
         ViewUtils.setupRecyclerViewWithCardPadding(mRecyclerView, mScreenAdapter, cardPadding);
         // Registers this fragment to be told when scrolling nears the end, which leads to
         // onFeedNearEndListener.
         ViewUtils.setUpOnFeedNearEndListener(mRecyclerView, this);
         // State 2 shows the list in place of the loading state set while the first page was
         // fetched.
         mStateLayout.setState(2);

         /* Scroll back to where the user left off if possible. */
         scrollToWhereUserLeftOffIfApplicable();
      }
      // This runs for every page, the first included, and appends the cards after the existing
      // ones.
      mScreenAdapter.showReservations(reservationCards, isLastPage);
   }

   @Override
   public void onFeedNearEndListener(RecyclerView recyclerView) {
      // The presenter decides whether another page is loaded; this view keeps no paging state of
      // its own.
      mPresenter.feedEndIsNear();
   }

   /**
    * Holds reservation items followed by an optional footer: a loading item while more pages
    * remain, or an error item after a failed page.
    */
   class ReservationsAdapter extends ScreenAdapter {
      //<editor-fold desc="Management">
      void showReservations(List<ReservationCard> reservationCards, boolean isLastPage) {
         //remove the loading item now that there is something to show
         removeItem(BaseScreenAdapter.FeedLoadingItem.class);

         // Display reservations
         if (BaseUtils.notEmpty(reservationCards)) {
            // The loading footer was removed above, so the new cards start right after the last
            // item.
            int positionStart = items.size();

            for (int i = 0; i < reservationCards.size(); i++) {
               items.add(positionStart + i, new ReservationItem(reservationCards.get(i)));
               // Each card lands at the current end, so items.size() - 1 equals positionStart + i.
               // For example, with 3 items and 2 cards, positions 3 and 4 are inserted and
               // notified in turn.
               notifyItemInserted((items.size() - 1));
            }
         }

         // While more pages remain, a loading footer follows the cards; the next call to this
         // method removes it first.
         if (!isLastPage) {
            items.add(new BaseScreenAdapter.FeedLoadingItem());
            notifyItemInserted(items.size() - 1);
         }
      }

      public void showLoadingNextPage() {
         // Removing both footers first means a retry after a failure swaps the error footer for a
         // loading one instead of stacking them.
         removeItem(BaseScreenAdapter.FeedErrorItem.class);
         removeItem(BaseScreenAdapter.FeedLoadingItem.class);
         items.add(new BaseScreenAdapter.FeedLoadingItem());
         notifyItemInserted(items.size() - 1);
      }

      public void showPageFailedToLoad() {
         // Any loading or error footer is replaced by a fresh error item whose tap retries.
         removeItem(BaseScreenAdapter.FeedLoadingItem.class);
         removeItem(BaseScreenAdapter.FeedErrorItem.class);
         items.add(createFeedErrorItem());
         notifyItemInserted(items.size() - 1);

         //Scroll list to show item if its the final one in the list
         LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
         // The cast requires the list's layout manager to be a LinearLayoutManager. The list
         // scrolls only when the last visible position equals the error item's index, so a user
         // who has scrolled up stays in place.
         int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
         if (lastVisiblePosition == items.size() - 1) {
            mRecyclerView.smoothScrollToPosition(lastVisiblePosition);
         }
      }

      private BaseScreenAdapter.FeedErrorItem createFeedErrorItem() {
         String message = StringUtils.get(R.string.sorry_something_went_wrong_when_trying_to_fetch_more_data, EmojiUtils.get(" ", 128546));
         String actionName = StringUtils.get(R.string.tap_to_retry);

         // The retry tap calls the same presenter method as the full-screen retry button.
         return new BaseScreenAdapter.FeedErrorItem(message, actionName, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               mPresenter.retryToLoadNextPage();
            }
         });
      }
      //</editor-fold>

   }

   //<editor-fold desc="Restoring Scroll Position">
   static final String KEY_SCROLL_STATE = "KEY_SCROLL_STATE";

   /**
    * Scroll state waiting to be restored: set from the saved bundle or in onPause, then consumed
    * and cleared by scrollToWhereUserLeftOffIfApplicable.
    */
   Parcelable mRecyclerViewLayoutManagerState = null;

   protected void scrollToWhereUserLeftOffIfApplicable() {
      // Does nothing when the layout manager is not yet set or no state is pending.
      if (mRecyclerView.getLayoutManager() != null && mRecyclerViewLayoutManagerState != null) {
         mRecyclerView.getLayoutManager().onRestoreInstanceState(mRecyclerViewLayoutManagerState);

         // The state is cleared after one use so it is not applied again; the next onPause
         // captures a fresh one.
         mRecyclerViewLayoutManagerState = null;
      }
   }
   //</editor-fold>

   // Used in ReservationsAdapter to display a single ReservationItem in the recyclerview
   @ItemConfig(layoutResId = R.layout.card_reservation)
   class ReservationItem extends BaseScreenAdapter.Item<ReservationCardHolder> {
      /**
       * The card whose data bind copies into the holder each time this item is displayed.
       */
      ReservationCard reservationCard;

      public ReservationItem(ReservationCard reservationCard) {
         super();

         this.reservationCard = reservationCard;

      }

      /**
       * Fills a recycled holder in this order: reset the styling, set the text, hide the cancel
       * button, make a click open the event, then apply the canceled styling last so it overrides
       * the reset.
       */
      @Override
      public void bind(int position, ReservationCardHolder holder) {

         /* Reset text to the primary color in case this holder last showed a canceled reservation */
         holder.dateTimeTextView.setTextColor(ResUtils.resolveColor(android.R.attr.textColorPrimary, getContext()));
         holder.titleTextView.setTextColor(ResUtils.resolveColor(android.R.attr.textColorPrimary, getContext()));
         holder.kidsOrSpotsTextView.setTextColor(ResUtils.resolveColor(android.R.attr.textColorPrimary, getContext()));
         // The card's own white background, reset the same way.
         holder.itemView.setBackground(new ColorDrawable(Color.WHITE));

         holder.dateTimeTextView.setText(reservationCard.getDateTime());
         holder.titleTextView.setText(reservationCard.getEventTitle());
         holder.kidsOrSpotsTextView.setText(reservationCard.getKidsAndSpots());

         // The cancel button stays hidden for every card, canceled or not.
         holder.cancelButton.setVisibility(View.GONE);

         holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // The event is read from this item's card at click time and opened in the event
               // listing screen.
               Event event = reservationCard.getEvent();
               new EventListingActivity.ScreenBuilder(getActivity(), event).start();
            }
         });

         if (reservationCard.isCanceled()) {
            // Canceled cards get a scrim background and hint-colored text in place of the white
            // background and primary colors set above.
            holder.itemView.setBackground(new ColorDrawable(ResUtils.getColor(R.color.dark_scrim_20_percent, getActivity())));
            holder.dateTimeTextView.setTextColor(ResUtils.resolveColor(android.R.attr.textColorHint, getContext()));
            holder.titleTextView.setTextColor(ResUtils.resolveColor(android.R.attr.textColorHint, getContext()));
            holder.kidsOrSpotsTextView.setTextColor(ResUtils.resolveColor(android.R.attr.textColorHint, getContext()));

         } else {
            holder.cancelButton.setVisibility(View.GONE);
         }

      }

   }

   /**
    * The binding class in this package fills these four public fields from the card layout and
    * nulls them on unbind.
    */
   public static class ReservationCardHolder extends BaseScreenAdapter.ItemViewHolder {
      @BindView(R.id.titleTextView)
      public TextView titleTextView;
      @BindView(R.id.dateTimeTextView)
      public TextView dateTimeTextView;
      @BindView(R.id.kidsOrSpotsTextView)
      public TextView kidsOrSpotsTextView;
      @BindView(R.id.cancelButton)
      public Button cancelButton;

      public ReservationCardHolder(View view) {
         super(view);
      }
   }
}
