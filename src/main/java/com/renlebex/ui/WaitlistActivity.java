/*
 * Runs the waitlist screen for one event passed in the intent. On resume it loads the user and any
 * held waitlist entry unless they are known or a load is already running, then builds a list of
 * kid switches and a spots counter. Each toggle or count change recalls updatePanel, which
 * compares the choice with the held entry and slides the action panel in. The panel button either
 * sends a join or update request or leaves the waitlist. Load, join and update share mRequest:
 * each response or error is matched against it, and it is cleared on arrival. The user, entry,
 * choice and pending request are kept in saved state so they survive recreation.
 */
package com.renlebex.ui;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renlebex.R;
import com.renlebex.model.Event;
import com.renlebex.model.EventLocation;
import com.renlebex.model.Kid;
import com.renlebex.model.KidOrTicketType;
import com.renlebex.model.User;
import com.renlebex.model.Waitlist;
import com.renlebex.network.ApiError;
import com.renlebex.network.ApiRequest;
import com.renlebex.network.GaloreAPI;
import com.renlebex.network.requests.GetOnWaitlistRequest;
import com.renlebex.network.requests.LoadWaitlistAndUserDataRequest;
import com.renlebex.network.requests.RemoveWaitlistRequest;
import com.renlebex.network.responses.GetOnWaitlistResponse;
import com.renlebex.network.responses.LoadWaitlistAndUserDataResponse;
import com.renlebex.ui.views.StateLayout;
import com.renlebex.util.AlertUtils;
import com.renlebex.util.BaseFormattingUtils;
import com.renlebex.util.BaseScreenAdapter;
import com.renlebex.util.BaseScreenBuilder;
import com.renlebex.util.EmojiUtils;
import com.renlebex.util.EventUtils;
import com.renlebex.util.FormattingUtils;
import com.renlebex.util.ItemConfig;
import com.renlebex.util.ScreenAdapter;
import com.renlebex.util.StringUtils;
import com.renlebex.util.UserLocalData;
import com.renlebex.util.Utils;
import com.renlebex.util.ViewUtils;
import com.renlebex.util.error.ErrorUtils;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Joins, changes or leaves the waitlist of a sold-out event: the user picks kids (kid events),
 * ticket spots (ticket events) or both. The waitlist entry the user already holds, if any, comes
 * with the refreshed user and is pre-selected; the panel shows once the choice differs from it.
 */
public class WaitlistActivity extends BaseActivity {
    /**
     * Keys for saved instance state; every one is written in onSaveInstanceState and read back in
     * onCreate.
     */
    private static final String KEY_USER = "KEY_USER";
    private static final String KEY_WAITLIST = "KEY_WAITLIST";
    private static final String KEY_SELECTED_KIDS = "KEY_SELECTED_KIDS";
    private static final String KEY_TICKET_SPOTS = "KEY_TICKET_SPOTS";
    private static final String KEY_REQUEST = "KEY_REQUEST";

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.stateLayout)
    StateLayout mStateLayout;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.panel)
    ViewGroup mPanel;
    @BindView(R.id.panelButton)
    Button mPanelButton;
    @BindView(R.id.panelProgressBar)
    ProgressBar mPanelProgressBar;
    int mPanelHeight;

    /**
     * Required; without it the screen finishes in onCreate.
     */
    Event mEvent;
    /**
     * Null until the load request returns.
     */
    User mUser;
    /**
     * The entry the user already holds for this event; null for a new one.
     */
    Waitlist mWaitlist;
    /**
     * The kids currently switched on. Kid equality decides duplicates and removals, and the list
     * is restored from saved state.
     */
    ArrayList<Kid> mSelectedKids = new ArrayList<>();
    /**
     * Ticket spots chosen; starts from the held entry's spots and is changed only by the minus and
     * plus buttons.
     */
    int mTicketSpots;
    /**
     * The one tracked request, whether a load, a join or an update; it is null when nothing is
     * pending. Because it is kept in saved state, a request started before recreation can still be
     * matched by the handlers afterwards.
     */
    ApiRequest mRequest;
    /**
     * Rebuilt on every displayWaitlist so its fixed item list reflects the current kids.
     */
    WaitlistAdapter mScreenAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mEvent = (Event) getIntent().getSerializableExtra("KEY_EVENT");
        // Returns before any views are bound, so nothing else in the screen runs without an event.
        if (mEvent == null) {
            FirebaseCrashlytics.getInstance().recordException(new Exception("No supplied event"));
            finish();
            return;
        }

        // Restores the choice made before recreation; the loaded user, if any, then lets onResume
        // redraw without reloading.
        if (savedInstanceState != null) {
            mUser = (User) savedInstanceState.getSerializable(KEY_USER);
            mWaitlist = (Waitlist) savedInstanceState.getSerializable(KEY_WAITLIST);
            mSelectedKids = (ArrayList<Kid>) savedInstanceState.getSerializable(KEY_SELECTED_KIDS);
            mTicketSpots = savedInstanceState.getInt(KEY_TICKET_SPOTS);
            mRequest = (ApiRequest) savedInstanceState.getSerializable(KEY_REQUEST);
        }

        setContentView(R.layout.activity_waitlist);
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        //noinspection ConstantConditions
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // A first guess from local data; the load response switches the title to update when an
        // entry comes back.
        setTitle(UserLocalData.isUserOnWaitlist(mEvent) ? R.string.update_waitlist : R.string.get_on_waitlist);

        // Pushed below the screen until there is something to send.
        mPanel.setTranslationY(mPanelHeight);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Three cases: a known user redraws at once, a load already in flight is left to finish,
        // and otherwise a new load starts. After a kid is added, onActivityResult nulls mUser, so
        // this reload picks up the new kid.
        if (mUser != null) {
            displayWaitlist();
        } else if (mRequest == null || !GaloreAPI.isRequestOngoing(mRequest)) {
            loadWaitlist();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(KEY_USER, mUser);
        outState.putSerializable(KEY_WAITLIST, mWaitlist);
        outState.putSerializable(KEY_SELECTED_KIDS, mSelectedKids);
        outState.putInt(KEY_TICKET_SPOTS, mTicketSpots);
        outState.putSerializable(KEY_REQUEST, mRequest);
    }

    /**
     * A kid was added (request 3): the user is loaded again, with the new kid.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The request code is the one passed when starting the add-kid screen from
        // displayWaitlist.
        if (requestCode == 3 && resultCode == RESULT_OK) {
            Kid kid = (Kid) data.getSerializableExtra("KEY_KID");
            if (kid != null) {
                // The new kid starts switched on; it survives the reload because the response
                // handler only adds to the selection before filtering it.
                mSelectedKids.add(kid);
            }
            // Forces the reload in onResume, which runs after this callback.
            mUser = null;
        }
    }

    @OnClick(R.id.panelButton)
    public void panelButton_OnClick() {
        // Everything switched off on an existing entry means leaving the waitlist.
        if (mWaitlist != null && totalSpots() == 0) {
            leaveWaitlist();
            return;
        }

        // The panel shows its spinner until the response or error arrives.
        panelLoading(true);
        // Sends the event, the chosen kids, the spots (null unless tickets are asked for) and the
        // held entry, which is null for a new one.
        mRequest = new GetOnWaitlistRequest(mEvent, mSelectedKids, spotsForRequest(), mWaitlist);
        GaloreAPI.execute(mRequest);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onApiResponse(LoadWaitlistAndUserDataResponse response) {
        // Ignores responses to anything but the tracked request.
        if (!response.of(mRequest)) {
            return;
        }

        mRequest = null;
        mUser = response.getUser();
        mWaitlist = response.getWaitlist();

        // The held entry is pre-selected; a kid added meanwhile stays selected.
        if (mWaitlist != null) {
            // Held kids are merged in without duplicates, so kids the user already switched on are
            // kept.
            if (mWaitlist.getKids() != null) {
                for (Kid kid : mWaitlist.getKids()) {
                    if (!mSelectedKids.contains(kid)) {
                        mSelectedKids.add(kid);
                    }
                }
            }
            // A held entry with no spots counts as 0.
            mTicketSpots = mWaitlist.getSpots() != null ? mWaitlist.getSpots() : 0;
            setTitle(R.string.update_waitlist);
        }

        // Only the user's own kids can be chosen.
        mSelectedKids.retainAll(kids());

        displayWaitlist();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onApiResponse(GetOnWaitlistResponse response) {
        if (!response.of(mRequest)) {
            return;
        }

        mRequest = null;
        // Marks reservation data stale, since joining changes it, before the screen closes.
        Utils.markReservationsScreenDataAsStale(this);
        AlertUtils.showShortToast(R.string.you_are_on_the_waitlist);
        finish();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onApiError(ApiError apiError) {
        if (!apiError.of(mRequest)) {
            return;
        }

        // Kept in a local variable so its type can still be checked after the field is cleared.
        ApiRequest request = mRequest;
        mRequest = null;

        // An authentication error sends the user to sign in and closes this screen, whatever the
        // request was.
        if (ErrorUtils.isAuthenticationError(apiError)) {
            AlertUtils.showLongToast(R.string.please_log_in_again);
            new SignInActivity.ScreenBuilder(this).start();
            finish();
            return;
        }

        // A failed load replaces the screen with a retry message; a failed join or update restores
        // the panel button and shows the server message, or a general one when that is empty.
        if (request instanceof LoadWaitlistAndUserDataRequest) {
            mStateLayout.showMessageState(
                    getString(R.string.sorry_something_went_wrong_while_trying_to_fetch_data, EmojiUtils.get(" ", 0x1F622)),
                    getString(R.string.try_again),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            loadWaitlist();
                        }
                    });
        } else {
            panelLoading(false);
            AlertUtils.showOkAlert(this, StringUtils.notEmpty(apiError.getErrorMessage()) ? apiError.getErrorMessage() : getString(R.string.general_api_error));
        }
    }

    private void loadWaitlist() {
        mRequest = new LoadWaitlistAndUserDataRequest(mEvent);
        GaloreAPI.execute(mRequest);
        // Loading is shown in the state layout until the response replaces it.
        mStateLayout.setState(1);
    }

    /**
     * The waitlist request is fire and forget: the local record is updated now and restored if
     * the request fails.
     */
    private void leaveWaitlist() {
        // Local data, the remove request and the stale mark all happen before finishing; the
        // screen does not wait for the server.
        UserLocalData.removeUserFromWaitlist(mEvent);
        GaloreAPI.execute(new RemoveWaitlistRequest(mEvent, mWaitlist.getId()));
        Utils.markReservationsScreenDataAsStale(this);
        AlertUtils.showShortToast(R.string.you_are_no_longer_on_the_waitlist);
        finish();
    }

    private void displayWaitlist() {
        // A kid event needs a kid first.
        if (askForKids() && Utils.empty(kids()) && !askForTickets()) {
            mStateLayout.showMessageState(
                    getString(R.string.you_ll_need_at_least_one_kid_for_the_waitlist),
                    getString(R.string.add_a_kid),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            new AddOrEditKidActivity.ScreenBuilder(WaitlistActivity.this).start(3);
                        }
                    });
            // The panel is still updated so it matches the screen that is now shown.
            updatePanel();
            return;
        }

        // A new adapter each time, since its items are fixed when it is built.
        mScreenAdapter = new WaitlistAdapter();
        ViewUtils.setupRecyclerViewWithDividers(mRecyclerView, mScreenAdapter);
        mStateLayout.setState(2);
        updatePanel();
    }

    /**
     * Shown while the choice differs from the held entry (for a new entry: while anyone is
     * chosen). The button joins, updates or, with nobody chosen, leaves.
     */
    private void updatePanel() {
        boolean show;
        // Hidden while the user is unknown or the list is not the layout's shown state.
        if (mUser == null || !mStateLayout.isState(2)) {
            show = false;
        } else if (mWaitlist == null) {
            // For a new entry, for example a kid event with two kids switched on, totalSpots is 2
            // and the panel shows with the join label.
            show = totalSpots() > 0;
            mPanelButton.setText(R.string.get_on_waitlist);
        } else {
            show = hasChoiceChanged();
            // With an existing entry and a changed choice, a total of 0 turns the button into
            // leave, which the click handler also checks.
            mPanelButton.setText(totalSpots() > 0 ? R.string.update : R.string.leave_waitlist);
        }

        if (show) {
            // Animates only when the panel is not already in place, so repeated changes do not
            // replay the slide.
            if (mPanel.getTranslationY() != 0) {
                ObjectAnimator.ofFloat(mPanel, "translationY", mPanelHeight, 0).setDuration(500).start();
            }
        } else {
            mPanel.setTranslationY(mPanelHeight);
        }
    }

    private boolean hasChoiceChanged() {
        // Compares kids as sets by size and containment, so a held [A, B] and a selection [B, A]
        // count as unchanged, while a selection [A] counts as changed.
        ArrayList<Kid> waitlistKids = mWaitlist.getKids() != null ? new ArrayList<>(mWaitlist.getKids()) : new ArrayList<Kid>();
        if (waitlistKids.size() != mSelectedKids.size() || !waitlistKids.containsAll(mSelectedKids)) {
            return true;
        }

        // Spots are compared for every event type; for kid events both sides usually stay 0, since
        // mTicketSpots starts from the held entry.
        int spots = mWaitlist.getSpots() != null ? mWaitlist.getSpots() : 0;
        return spots != mTicketSpots;
    }

    private void panelLoading(boolean loading) {
        if (loading) {
            ViewUtils.tint(mPanelProgressBar, Color.WHITE);
            // INVISIBLE rather than GONE keeps the button's space, so the panel does not change
            // size while the spinner shows.
            mPanelButton.setVisibility(View.INVISIBLE);
            mPanelProgressBar.setVisibility(View.VISIBLE);
        } else {
            mPanelButton.setVisibility(View.VISIBLE);
            mPanelProgressBar.setVisibility(View.GONE);
        }
    }

    private boolean askForKids() {
        // True for every type except TICKET, including BOTH.
        return mEvent.getType() != KidOrTicketType.TICKET;
    }

    private boolean askForTickets() {
        return mEvent.getType() == KidOrTicketType.TICKET || mEvent.getType() == KidOrTicketType.BOTH;
    }

    private ArrayList<Kid> kids() {
        // Returns a copy and never null: an empty list while the user is unknown or has no kids.
        return mUser != null && mUser.getKids() != null ? new ArrayList<>(mUser.getKids()) : new ArrayList<Kid>();
    }

    private int totalSpots() {
        // Counts only the parts the event asks for; for example, an event asking for both with two
        // kids and three spots gives 5, while a ticket event ignores any selected kids.
        return (askForKids() ? mSelectedKids.size() : 0) + (askForTickets() ? mTicketSpots : 0);
    }

    /**
     * For a kid event the server counts the kids; otherwise the ticket spots beside the kids are sent.
     */
    private Integer spotsForRequest() {
        return askForTickets() ? mTicketSpots : null;
    }

    public static class ScreenBuilder extends BaseScreenBuilder {
        public ScreenBuilder(Activity activity, Event event) {
            super(activity, WaitlistActivity.class);
            // The event must be serializable, as onCreate reads it back with getSerializableExtra.
            intent.putExtra("KEY_EVENT", event);
        }
    }

    /**
     * Header, the user's kids (kid events), the ticket spots (ticket events) and a footer as tall
     * as the panel.
     */
    class WaitlistAdapter extends ScreenAdapter {
        WaitlistAdapter() {
            items.add(new WaitlistHeaderItem());

            // The kids section, subheader included, is left out when the user has no kids.
            if (askForKids() && Utils.notEmpty(kids())) {
                items.add(new ListingSubheaderItem(getString(R.string.kids)));
                for (Kid kid : kids()) {
                    items.add(new KidItem(kid));
                }
            }

            if (askForTickets()) {
                items.add(new ListingSubheaderItem(getString(R.string.spots)));
                items.add(new SpotsItem());
            }

            // The footer is sized from mPanelHeight, so the last rows can scroll clear of the
            // panel.
            items.add(new FooterItem(mPanelHeight));
        }
    }

    @ItemConfig(layoutResId = R.layout.item_reservation_header)
    public class WaitlistHeaderItem extends BaseScreenAdapter.Item<ReservationActivity.ReservationHeaderItemHolder> {
        @Override
        public void bind(int position, ReservationActivity.ReservationHeaderItemHolder holder) {
            // Reuses the reservation screen's header layout and holder; date and time are joined
            // with a bar.
            holder.eventDateAndTimeTextView.setText(StringUtils.concatenate(" | ",
                    FormattingUtils.formatEventDate(mEvent, false), FormattingUtils.formatEventTime(mEvent)));
            holder.eventTitleTextView.setText(mEvent.getTitle());
            holder.organizationTextView.setText(mEvent.getOrganizationOrProviderName());

            EventLocation eventLocation = mEvent.getEventLocation();
            if (eventLocation == null) {
                holder.addressTextView.setVisibility(View.GONE);
            } else {
                holder.addressTextView.setVisibility(View.VISIBLE);
                // The exact address only when the event allows showing it; otherwise a message
                // built from the vague address.
                holder.addressTextView.setText(EventUtils.allowedToShowLocation(mEvent)
                        ? eventLocation.getExactAddress()
                        : BaseFormattingUtils.createHiddenLocationMessage(eventLocation.getVagueAddress()));
            }
        }

        @Override
        public boolean shouldDrawDivider() {
            return false;
        }
    }

    @ItemConfig(layoutResId = R.layout.item_reservation_kid)
    public class KidItem extends BaseScreenAdapter.Item<ReservationActivity.KidItemHolder> {
        Kid kid;

        public KidItem(Kid kid) {
            this.kid = kid;
        }

        @Override
        public void bind(int position, final ReservationActivity.KidItemHolder holder) {
            holder.nameTextView.setText(FormattingUtils.formatKidsName(kid, UserLocalData.getLastName()));
            holder.priceTextView.setVisibility(View.GONE);

            // The old listener is removed before setting the checked state, so a recycled row does
            // not fire it and change the selection.
            holder.kidSwitch.setOnCheckedChangeListener(null);
            holder.kidSwitch.setChecked(mSelectedKids.contains(kid));
            holder.kidSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                    // The listener runs only on a real change, so a kid is added only when not
                    // already selected.
                    if (checked) {
                        mSelectedKids.add(kid);
                    } else {
                        mSelectedKids.remove(kid);
                    }
                    updatePanel();
                }
            });

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap on the row toggles the switch, which runs the same listener.
                    holder.kidSwitch.toggle();
                }
            });
        }
    }

    @ItemConfig(layoutResId = R.layout.item_waitlist_spots)
    public class SpotsItem extends BaseScreenAdapter.Item<SpotsItemHolder> {
        @Override
        public void bind(int position, final SpotsItemHolder holder) {
            // Uses the singular text only for exactly one spot; 0 and larger counts use the
            // counted form.
            holder.spotsTextView.setText(mTicketSpots == 1 ? getString(R.string.one_spot) : getString(R.string.x_spots, mTicketSpots));
            // With 0 spots the minus button is disabled, so the count does not go below 0 through
            // it.
            holder.minusButton.setEnabled(mTicketSpots > 0);

            holder.minusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mTicketSpots--;
                    // Rebinding this row refreshes the label and the minus button's enabled state
                    // from the new count.
                    mScreenAdapter.notifyItemChanged(SpotsItem.this);
                    updatePanel();
                }
            });

            holder.plusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mTicketSpots++;
                    mScreenAdapter.notifyItemChanged(SpotsItem.this);
                    updatePanel();
                }
            });
        }

        @Override
        public boolean shouldDrawDivider() {
            return false;
        }
    }

    public static class SpotsItemHolder extends BaseScreenAdapter.ItemViewHolder {
        /**
         * Filled by the generated view binding when the holder is created.
         */
        @BindView(R.id.spotsTextView)
        TextView spotsTextView;
        @BindView(R.id.minusButton)
        Button minusButton;
        @BindView(R.id.plusButton)
        Button plusButton;

        public SpotsItemHolder(View itemView) {
            super(itemView);
        }
    }
}
