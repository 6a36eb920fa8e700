package com.renlebex.ui;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.renlebex.R;
import com.renlebex.TestSupport;
import com.renlebex.model.Event;
import com.renlebex.util.DateTimeUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.server.StandIns;

/** The confirmation after a reservation, and adding each reserved session to a calendar of the device. */
public class ReservationConfirmationActivityTest extends TestSupport {

    /**
     * Used both to find the event in the feed and to match the confirmation paragraph and every
     * calendar event title.
     */
    private static final String SERIES = "Little Athletes (4 weeks)";

    @Test
    public void reservingShowsTheConfirmationWhichAddsEverySessionToTheChosenCalendarOncePermitted() {
        EventListingActivity event = openEvent(openFeed("alex.parent@example.com", "password1"), SERIES);
        tapPanel(event, R.string.reserve);
        // started() returns the intent the event screen launched, so the reservation screen starts
        // with the same extras the app passed.
        ReservationActivity reservation = start(ReservationActivity.class, started(event, ReservationActivity.class));
        row(reservation.findViewById(R.id.recyclerView), "Leo").performClick();
        tapPanel(reservation, R.string.reserve);
        // Kept so the reserved Event can be read back from its KEY_EVENT extra. The expected date
        // and start time come from that Event.
        Intent intent = started(reservation, ReservationConfirmationActivity.class);
        ReservationConfirmationActivity confirmation = start(ReservationConfirmationActivity.class, intent);

        Event reserved = (Event) intent.getSerializableExtra("KEY_EVENT");
        assertEquals(confirmation.getString(R.string.you_are_all_set), text(confirmation, R.id.titleTextView));
        assertEquals(confirmation.getString(R.string.you_have_reserved_x, SERIES), text(confirmation, R.id.paragraph1TextView));
        // The pattern "EEEE, MMMM d" gives the full weekday, the full month and an unpadded day,
        // as the second paragraph shows them.
        assertEquals(confirmation.getString(R.string.see_you_on_x, DateTimeUtils.format("EEEE, MMMM d", reserved.getStartTime())),
                text(confirmation, R.id.paragraph2TextView));
        Button add = confirmation.findViewById(R.id.actionButton);
        assertEquals(confirmation.getString(R.string.add_to_calendar), add.getText().toString());

        // Calendar access refused first: the screen says why it needs it.
        add.performClick();
        // The shadow only records the request. The test replays its code and permissions into
        // onRequestPermissionsResult by hand to play the user's answer.
        PermissionsRequest request = shadowOf(confirmation).getLastRequestedPermission();
        // There are two result entries, one for each requested permission, and both are refused
        // here.
        confirmation.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PERMISSION_DENIED, PERMISSION_DENIED});
        assertEquals(confirmation.getString(R.string.calendar_permission_rationale), latestToastText());

        // Granting in the shadow application first makes any permission check inside the activity
        // agree with the GRANTED results passed next.
        shadowOf(confirmation.getApplication()).grantPermissions(request.requestedPermissions);
        confirmation.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PERMISSION_GRANTED, PERMISSION_GRANTED});
        // The chooser dialog lists the calendars. Each entry is turned into a string so it can be
        // compared with the names below.
        ListView calendars = latestDialog().getListView();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < calendars.getCount(); i++) {
            names.add(String.valueOf(calendars.getItemAtPosition(i)));
        }
        assertEquals(Arrays.asList("Family", "Kids' classes"), names);
        // Position 1 is "Kids' classes" in the order asserted above. The row view is taken from
        // the adapter because the list may not be laid out.
        calendars.performItemClick(calendars.getAdapter().getView(1, null, calendars), 1, 1);
        assertEquals(confirmation.getString(R.string.added_to_your_calendar), latestToastText());

        // The events are written asynchronously, so this waits until four exist before reading
        // them.
        idleUntil(() -> events("Kids' classes").size() == 4);
        List<String> added = events("Kids' classes");
        // Events are ordered by start, so the first one must carry the reserved event's start in
        // epoch milliseconds, joined with the title and the location.
        assertEquals(SERIES + " | " + reserved.getStartTime().getTime() + " | 4655 SW Griffith Dr, Beaverton, OR 97005",
                added.get(0));
        for (String session : added) {
            // split() takes a regex, so the pipe is escaped. Field 0 is the title.
            assertEquals(SERIES, session.split(" \\| ")[0]);
        }
        // The unchosen calendar must stay empty.
        assertEquals(0, events("Family").size());
    }

    private static String text(ReservationConfirmationActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The events in the device calendar's named calendar, by start: "title | start | location". */
    private static List<String> events(String calendar) {
        List<String> events = new ArrayList<>();
        // try-with-resources closes the cursor even if reading throws.
        try (Cursor cursor = StandIns.calendar().events(calendar)) {
            while (cursor.moveToNext()) {
                events.add(cursor.getString(0) + " | " + cursor.getLong(1) + " | " + cursor.getString(2));
            }
        }
        return events;
    }
}
