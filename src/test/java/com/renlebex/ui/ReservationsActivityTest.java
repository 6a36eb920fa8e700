package com.renlebex.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.renlebex.R;
import com.renlebex.TestSupport;
import com.renlebex.model.Event;

import org.junit.Test;

/** My reservations, opened from the feed's drawer: upcoming, past and waitlist tabs; a card opens its event. */
public class ReservationsActivityTest extends TestSupport {

    private ReservationsActivity mScreen;

    /** Selects the tab and returns the card with the title, checking the kids and spots it shows. */
    private View card(ReservationsActivity.Type type, String title, String kidsAndSpots) {
        ((TabLayout) mScreen.findViewById(R.id.tabLayout)).getTabAt(type.ordinal()).select();
        RecyclerView[] list = new RecyclerView[1];
        idleUntil(() -> {
            for (Fragment tab : mScreen.getSupportFragmentManager().getFragments()) {
                if (tab.getArguments().getSerializable("KEY_TYPE") == type && tab.getView() != null) {
                    list[0] = tab.getView().findViewById(R.id.recyclerView);
                }
            }
            return list[0] != null;
        });
        View card = row(list[0], title);
        assertEquals(kidsAndSpots, ((TextView) card.findViewById(R.id.kidsOrSpotsTextView)).getText().toString());
        return card;
    }

    @Test
    public void tabsShowUpcomingPastAndWaitlistedClassesWithTheirKidsAndACardOpensItsEvent() {
        FeedActivity feed = openFeed("alex.parent@example.com", "password1");
        shadowOf(feed).clickMenuItem(android.R.id.home);
        feed.findViewById(R.id.reservationsMenuItem).performClick();
        mScreen = start(ReservationsActivity.class, started(feed, ReservationsActivity.class));

        card(ReservationsActivity.Type.UPCOMING, "Baby Music & Movement", "Mia");
        View active = card(ReservationsActivity.Type.PAST, "Music Jam", "Mia");
        // The list scrolled: the holder of a canceled reservation's card is bound to the active one, shown on white.
        View canceled = card(ReservationsActivity.Type.PAST, "Story Time", "Mia");
        RecyclerView list = (RecyclerView) active.getParent();
        list.getAdapter().bindViewHolder(list.getChildViewHolder(canceled), list.getChildAdapterPosition(active));
        assertEquals("Music Jam", ((TextView) canceled.findViewById(R.id.titleTextView)).getText().toString());
        assertEquals(Color.WHITE, ((ColorDrawable) canceled.getBackground()).getColor());
        // A waitlist's spots are those beside its named kids: Leo alone here.
        card(ReservationsActivity.Type.WAITLIST, "Toddler Gym", "Leo").performClick();
        Event event = (Event) started(mScreen, EventListingActivity.class).getSerializableExtra("KEY_EVENT");
        assertEquals(102L, (long) event.getId());
    }
}
