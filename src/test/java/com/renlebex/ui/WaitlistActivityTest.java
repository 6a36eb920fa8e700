/*
 * Each test opens an event's screen and taps its panel action to reach the waitlist screen. It
 * then switches kids on or off and taps the panel again to send the choice. After each send, it
 * reads the entry straight from the booking server's state (StandIns.booking().state()) to check
 * what was stored. The panel is hidden while the chosen kids match what is already held, so a send
 * happens only after a change. Reopening the screen after a send shows the stored kids as switched
 * on.
 */
package com.renlebex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.renlebex.R;
import com.renlebex.TestSupport;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.server.StandIns;

/** The waitlist of a sold-out class, opened from its event screen: get on, update, leave. */
public class WaitlistActivityTest extends TestSupport {

    /**
     * Alex's account already holds a waitlist entry for the second test's class.
     */
    private static final String ALEX = "alex.parent@example.com";

    /** Opens the waitlist screen from the event screen's panel and waits for its kids. */
    private static WaitlistActivity openWaitlist(EventListingActivity event, int action, int title, String kid) {
        tapPanel(event, action);
        // The waitlist activity is started from the Intent the event screen launched, so it gets
        // the event's extras.
        WaitlistActivity waitlist = start(WaitlistActivity.class, started(event, WaitlistActivity.class));
        row(list(waitlist), kid);
        // The title tells a first-time join (get_on_waitlist) from a held entry (update_waitlist).
        assertEquals(waitlist.getString(title), waitlist.getTitle().toString());
        return waitlist;
    }

    private static RecyclerView list(WaitlistActivity waitlist) {
        return waitlist.findViewById(R.id.recyclerView);
    }

    /** The kids whose switches are on. */
    private static List<String> chosenKids(WaitlistActivity waitlist, String... kids) {
        List<String> chosen = new ArrayList<>();
        for (String kid : kids) {
            // Only the listed kids are checked, and in the order given, so the result's order
            // follows the arguments, not the screen.
            if (((SwitchCompat) row(list(waitlist), kid).findViewById(R.id.kidSwitch)).isChecked()) {
                chosen.add(kid);
            }
        }
        return chosen;
    }

    /** Taps the panel, waits for the screen to close with its toast, and returns the stand-in's entry. */
    private static JsonObject send(WaitlistActivity waitlist, int action, int toast, String email, long eventId) {
        tapPanel(waitlist, action);
        // The screen finishes after the server answers. The toast is checked only after that,
        // because it is shown then.
        idleUntil(waitlist::isFinishing);
        assertEquals(waitlist.getString(toast), latestToastText());
        return StandIns.booking().state().waitlist(email, eventId);
    }

    @Test
    public void aKidChosenOnTheWaitlistScreenGetsOnTheWaitlist() {
        EventListingActivity event = openEvent(openFeed("sam.lee@example.com", "secret123"), "Messy Play");
        WaitlistActivity waitlist = openWaitlist(event, R.string.get_on_waitlist, R.string.get_on_waitlist, "Ava");
        // Nobody chosen yet: nothing to send.
        assertFalse(panelShown(waitlist));

        row(list(waitlist), "Ava").performClick();
        JsonObject entry = send(waitlist, R.string.get_on_waitlist, R.string.you_are_on_the_waitlist, "sam.lee@example.com", 302);
        // The entry stores kid ids as a JSON array and a spot count; choosing Ava alone gives one
        // id and 0 spots.
        assertEquals("[1003]", entry.get("_kids").toString());
        assertEquals(0, entry.get("_spots").getAsInt());
        waitlist = openWaitlist(event, R.string.update, R.string.update_waitlist, "Ava");
        assertEquals(Arrays.asList("Ava"), chosenKids(waitlist, "Ava"));
    }

    @Test
    public void theHeldEntryShowsItsKidsAloneAndIsUpdatedThenLeft() {
        EventListingActivity event = openEvent(openFeed(ALEX, "password1"), "Toddler Gym");
        // Alex's entry already exists, so the event's panel offers update rather than get on.
        WaitlistActivity waitlist = openWaitlist(event, R.string.update, R.string.update_waitlist, "Leo");
        // The entry holds Leo and no spots beside him: unchanged, so nothing to send.
        assertEquals(Arrays.asList("Leo"), chosenKids(waitlist, "Mia", "Leo"));
        assertFalse(panelShown(waitlist));

        row(list(waitlist), "Mia").performClick();
        JsonObject entry = send(waitlist, R.string.update, R.string.you_are_on_the_waitlist, ALEX, 102);
        // Adding Mia to Leo's entry gives two kid ids, still with 0 spots.
        assertEquals("[1002,1001]", entry.get("_kids").toString());
        assertEquals(0, entry.get("_spots").getAsInt());

        waitlist = openWaitlist(event, R.string.update, R.string.update_waitlist, "Leo");
        assertEquals(Arrays.asList("Mia", "Leo"), chosenKids(waitlist, "Mia", "Leo"));
        assertFalse(panelShown(waitlist));
        row(list(waitlist), "Mia").performClick();
        row(list(waitlist), "Leo").performClick();
        // With both kids switched off, the panel's action becomes leave_waitlist.
        send(waitlist, R.string.leave_waitlist, R.string.you_are_no_longer_on_the_waitlist, ALEX, 102);
        // Removal is checked by polling until the entry for this email and event is gone.
        idleUntil(() -> StandIns.booking().state().waitlist(ALEX, 102) == null);
    }
}
