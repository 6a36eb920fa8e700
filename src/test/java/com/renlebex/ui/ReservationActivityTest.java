/*
 * Walks the reservation flow across several screens. Each screen is kept with its controller so
 * the tests can move between them like a back stack. follow() builds the next screen from the
 * intent its caller started, and records who started it and with what request code. back() waits
 * for a screen to finish, delivers its result to the caller if one was asked for, and resumes the
 * caller. The Collector records requests and responses, so held() can await the server's reply to
 * the last reservation request. Teardown unregisters the Collector, clears Stripe's static token
 * issuer and destroys every screen built.
 */
package com.renlebex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.renlebex.R;
import com.renlebex.TestSupport;
import com.renlebex.model.Caregiver;
import com.renlebex.model.CompletedFormField;
import com.renlebex.model.Kid;
import com.renlebex.model.Reservation;
import com.renlebex.network.requests.CancelReservationRequest;
import com.renlebex.network.requests.CreateOrUpdateReservationRequest;
import com.renlebex.network.requests.LoadActivitiesRequest;
import com.renlebex.network.responses.CancelReservationResponse;
import com.renlebex.network.responses.ReservationResponse;
import com.renlebex.ui.views.StateLayout;
import com.renlebex.util.PrefsUtils;
import com.stripe.android.Stripe;
import com.stripe.android.model.Token;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Reserving from an event's screen: the reservation, its checks, kids and caregivers made on the way, the questions, cancel. */
public class ReservationActivityTest extends TestSupport {

    private static final String BABY_MUSIC = "Baby Music & Movement";

    /**
     * Every screen built by show(), mapped to the controller that drives its lifecycle.
     */
    private final Map<Activity, ActivityController<?>> mControllers = new HashMap<>();
    /**
     * Maps each followed screen to the screen that started it; back() uses this to find where to
     * return.
     */
    private final Map<Activity, Activity> mCallers = new HashMap<>();
    /**
     * The started intent and request code behind each followed screen; back() reads the request
     * code from it.
     */
    private final Map<Activity, IntentForResult> mStarts = new HashMap<>();
    private Collector mCollector;
    private FeedActivity mFeed;

    @Before
    public void setUp() {
        // Registered before any screen opens, so requests sent while screens load are recorded
        // too.
        mCollector = new Collector().register();
    }

    @After
    public void tearDown() {
        mCollector.unregister();
        // The issuer is static, so it is cleared here or the next test would inherit the declining
        // one.
        Stripe.sTokenIssuer = null;
        for (ActivityController<?> screen : mControllers.values()) {
            try {
                // Each screen is paused, stopped and destroyed in turn; a screen that already
                // finished throws, and that exception is ignored.
                screen.pause().stop().destroy();
            } catch (RuntimeException alreadyClosed) {
                // a screen that finished itself
            }
        }
    }

    private <T extends Activity> T show(Class<T> screen, Intent intent) {
        // setup() runs the screen through create, start and resume, and the controller is kept for
        // back() and teardown.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        mControllers.put(controller.get(), controller);
        // Idling the main looper runs work the screen posted while starting, before the test reads
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** Shows the screen that the given one starts (passing over others it starts). */
    private <T extends Activity> T follow(Activity from, Class<T> screen) {
        IntentForResult[] next = new IntentForResult[1];
        // Each poll consumes the next intent started for a result, so intents for other classes
        // are passed over and lost; the array carries the match out of the lambda.
        idleUntil(() -> (next[0] = shadowOf(from).getNextStartedActivityForResult()) != null
                && screen.getName().equals(next[0].intent.getComponent().getClassName()));
        T shown = show(screen, next[0].intent);
        // Recording the caller and the start lets back() return to the right screen with the right
        // request code.
        mCallers.put(shown, from);
        mStarts.put(shown, next[0]);
        return shown;
    }

    /** Back on the screen that started a finished one; as on Android, a result only reaches a screen that asked for one. */
    private Activity back(Activity finished) {
        // Waits until the screen has finished itself, which must happen before anything is
        // delivered to its caller.
        idleUntil(finished::isFinishing);
        Activity caller = mCallers.get(finished);
        ActivityController<?> controller = mControllers.get(caller);
        // The caller is paused first so the result arrives while it is paused, and it is resumed
        // afterwards.
        controller.pause();
        int requestCode = mStarts.get(finished).requestCode;
        // Negative request codes get no result delivered, since their screen was not started for
        // one.
        if (requestCode >= 0) {
            shadowOf(caller).callOnActivityResult(requestCode, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        }
        controller.resume();
        // Idling lets the caller's reaction to the result run before the test looks at it.
        shadowOf(Looper.getMainLooper()).idle();
        return caller;
    }

    /** Signs in, shows the franchise's feed and opens the nth card with the title. */
    private EventListingActivity openEvent(long providerId, String providerName, String title, int nth) {
        // Signs in, then sets both preferences before the feed is built, so the feed is created
        // with them already in place.
        signIn("alex.parent@example.com", "password1");
        PrefsUtils.setLong(201, providerId);
        PrefsUtils.setString(303, providerName);
        mFeed = show(FeedActivity.class, new Intent());
        // nth counts from zero, so the wait needs more than nth matching cards before tapping card
        // nth.
        idleUntil(() -> rows(mFeed, title).size() > nth);
        rows(mFeed, title).get(nth).performClick();
        return follow(mFeed, EventListingActivity.class);
    }

    /** The event screen's panel button (with the given text) opens the reservation, which loads. */
    private ReservationActivity openReservation(EventListingActivity event, int buttonText) {
        TextView button = event.findViewById(R.id.panelButton);
        // Waits until the panel button shows the expected text (Reserve, or the edit text for a
        // booked event) before tapping it.
        idleUntil(() -> event.getString(buttonText).equals(button.getText().toString()));
        button.performClick();
        ReservationActivity screen = follow(event, ReservationActivity.class);
        // The reservation screen is returned only after its state layout reports state 2.
        idleUntil(() -> ((StateLayout) screen.findViewById(R.id.stateLayout)).getState() == 2);
        return screen;
    }

    private ReservationActivity openReservation(String title, int nth) {
        // Shortcut for the first provider's feed, whose button reads Reserve.
        return openReservation(openEvent(1, "Play & Learn Riverside", title, nth), R.string.reserve);
    }

    /** The rows of the screen's list whose texts start with the given text, laid out all at once. */
    private static List<View> rows(Activity screen, String text) {
        List<View> rows = new ArrayList<>();
        for (View row : rows(screen)) {
            // Keeps each row that has any text starting with the given prefix, anywhere in its
            // subtree.
            if (hasText(row, text)) {
                rows.add(row);
            }
        }
        return rows;
    }

    private static boolean hasText(View view, String text) {
        // This is a prefix match, so a label followed by a newline and a note still matches its
        // first word.
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(text)) {
            return true;
        }
        // Depth-first over the children; the loop only runs when the view is a ViewGroup.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private static View rowStarting(Activity screen, String text) {
        // Takes the first match; with no match, get(0) throws IndexOutOfBoundsException.
        return rows(screen, text).get(0);
    }

    private static void clickRowButton(Activity screen, String title) {
        click(rowStarting(screen, title).findViewById(R.id.button));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static boolean switchedOn(Activity screen, String name) {
        View row = rowStarting(screen, name);
        SwitchCompat kid = row.findViewById(R.id.kidSwitch);
        // A kid row holds the kid switch, and any other row falls back to the caregiver switch.
        return (kid != null ? kid : (SwitchCompat) row.findViewById(R.id.caregiverSwitch)).isChecked();
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Answers the dialog shown last with one of its buttons, after checking what it says. */
    private static void answer(String expectedMessage, int button) {
        AlertDialog dialog = latestDialog();
        assertEquals(expectedMessage, message(dialog));
        click(dialog.getButton(button));
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Types into a form's fields (id and text in turn), saves it with its button and goes back with its result. */
    private void save(Activity form, Object... fields) {
        // Fields come in id and text pairs; an odd count would fail reading fields[i + 1].
        for (int i = 0; i < fields.length; i += 2) {
            type(form, (Integer) fields[i], (String) fields[i + 1]);
        }
        click(form.findViewById(R.id.floatingActionButton));
        // back() waits for the form to finish, so a form that stays open on validation never
        // returns here.
        back(form);
    }

    private <T> T last(Class<T> type) {
        List<T> posted = mCollector.all(type);
        // The most recently recorded object of the type; with none recorded, the index is -1 and
        // get throws.
        return posted.get(posted.size() - 1);
    }

    /** Reserves with the panel button and returns what the booking server holds; the confirmation opens. */
    private Reservation reserve(ReservationActivity screen) {
        click(screen.findViewById(R.id.panelButton));
        return held(screen);
    }

    private Reservation held(ReservationActivity screen) {
        // Awaits the server's reply to the last create-or-update request, then the confirmation
        // screen must open and the reservation screen must finish.
        Reservation held = mCollector.await(ReservationResponse.class, last(CreateOrUpdateReservationRequest.class)).getReservation();
        follow(screen, ReservationConfirmationActivity.class);
        assertTrue(screen.isFinishing());
        return held;
    }

    private static List<String> names(List<?> people) {
        List<String> names = new ArrayList<>();
        for (Object person : people) {
            // Each person is a Kid or a Caregiver; any other object fails the cast.
            names.add(person instanceof Kid ? ((Kid) person).getFirstName() : ((Caregiver) person).getFirstName());
        }
        return names;
    }

    @Test
    public void reserveForAKidWithAMessageThatTheServerHolds() {
        ReservationActivity screen = openReservation(BABY_MUSIC, 1);
        assertEquals(screen.getString(R.string.make_a_reservation), screen.getTitle().toString());
        assertEquals(BABY_MUSIC, text(rowStarting(screen, BABY_MUSIC), R.id.eventTitleTextView));
        // The kid's name field shows the first name, then a newline and the note that the class is
        // not covered.
        assertEquals("Mia\n" + screen.getString(R.string.not_covered_by_membership_or_class_pass), text(rowStarting(screen, "Mia"), R.id.nameTextView));
        assertFalse(switchedOn(screen, "Mia"));

        // Tapping the row turns on that kid's switch, and the panel button reads Reserve.
        click(rowStarting(screen, "Mia"));
        assertTrue(switchedOn(screen, "Mia"));
        assertEquals(screen.getString(R.string.reserve), ((TextView) screen.findViewById(R.id.panelButton)).getText().toString());
        // Leaving with a kid chosen asks first.
        screen.onBackPressed();
        // The negative answer keeps the screen open with the choice intact.
        answer(screen.getString(R.string.are_you_sure_changes_made_will_be_lost), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(screen.isFinishing());

        // The Message row's button opens a dialog, and the saved text appears as that row's hint.
        clickRowButton(screen, screen.getString(R.string.message));
        AlertDialog dialog = latestDialog();
        ((EditText) dialog.findViewById(R.id.messageTextInputEditText)).setText("Mia is shy at first.");
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("Mia is shy at first.", text(rowStarting(screen, screen.getString(R.string.message)), R.id.hintTextView));

        Reservation held = reserve(screen);
        assertEquals(Arrays.asList("Mia"), names(held.getKids()));
        // The kid and the message both reach the server's copy of the reservation.
        assertEquals("Mia is shy at first.", held.getMessage());
    }

    @Test
    public void aKidOutsideTheAgeRangeIsWarnedAboutOnce() {
        ReservationActivity screen = openReservation(BABY_MUSIC, 1);
        click(rowStarting(screen, "Leo"));
        click(screen.findViewById(R.id.panelButton));
        // The negative answer to the age warning sends no request.
        answer("The folks behind this class say it is for ages 0-16 mos. Do you want to go on?", DialogInterface.BUTTON_NEGATIVE);
        assertTrue(mCollector.all(CreateOrUpdateReservationRequest.class).isEmpty());

        // The second press goes through reserve() without the warning, which is only shown once.
        assertEquals(Arrays.asList("Leo"), names(reserve(screen).getKids()));
    }

    @Test
    public void aClassThatNeedsAnEmergencyContactIsNotReservedWithoutOne() {
        ReservationActivity screen = openReservation(openEvent(3, "Maple Kids Club", "Annex Nature Walk", 0), R.string.reserve);
        // This event starts with the existing caregiver switched on.
        assertTrue(switchedOn(screen, "Jordan Rivera"));
        click(rowStarting(screen, "Mia"));
        click(rowStarting(screen, "Jordan Rivera"));
        click(screen.findViewById(R.id.panelButton));
        // With every caregiver switched off, reserving asks for one; the positive button only
        // closes the dialog, and nothing is sent.
        answer(screen.getString(R.string.please_ensure_you_have_added_a_caregiver), DialogInterface.BUTTON_POSITIVE);
        assertTrue(mCollector.all(CreateOrUpdateReservationRequest.class).isEmpty());

        click(rowStarting(screen, "Jordan Rivera"));
        // Turning the caregiver back on lets the reservation go through with that caregiver.
        assertEquals(Arrays.asList("Jordan"), names(reserve(screen).getCaregivers()));
    }

    @Test
    public void aKidAddedAndEditedAndACaregiverAddedOnTheWayAreReserved() {
        ReservationActivity screen = openReservation(openEvent(3, "Maple Kids Club", "Annex Nature Walk", 0), R.string.reserve);
        clickRowButton(screen, screen.getString(R.string.kids));
        // The Kids row's button offers a menu, and Add a kid opens the kid form.
        pick(screen.getString(R.string.add_a_kid));
        AddOrEditKidActivity kid = follow(screen, AddOrEditKidActivity.class);
        click(kid.findViewById(R.id.floatingActionButton));
        assertEquals(kid.getString(R.string.required), ((TextInputLayout) kid.findViewById(R.id.firstNameTextInputLayout)).getError());
        type(kid, R.id.firstNameTextInputEditText, "Nora");
        click(kid.findViewById(R.id.birthdayTextInputEditText));
        DatePickerDialog birthday = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month 0 is January; the birthday is set two years back from the current year.
        birthday.updateDate(Calendar.getInstance().get(Calendar.YEAR) - 2, 0, 15);
        click(birthday.getButton(DialogInterface.BUTTON_POSITIVE));
        save(kid);
        // A kid added on the way comes back already switched on.
        assertTrue(switchedOn(screen, "Nora"));

        clickRowButton(screen, screen.getString(R.string.kids));
        // The update option names the kid by full name, and saving the renamed form replaces the
        // old row.
        pick(screen.getString(R.string.update_info_for_x, "Nora Rivera"));
        kid = follow(screen, AddOrEditKidActivity.class);
        save(kid, R.id.firstNameTextInputEditText, "Nova");
        assertTrue(switchedOn(screen, "Nova"));
        assertTrue(rows(screen, "Nora").isEmpty());

        clickRowButton(screen, screen.getString(R.string.caregivers));
        // The Caregivers button goes straight to the form without a menu.
        AddOrEditCaregiverActivity caregiver = follow(screen, AddOrEditCaregiverActivity.class);
        save(caregiver, R.id.firstNameTextInputEditText, "Pat", R.id.lastNameTextInputEditText, "Quinn",
                R.id.phoneNoTextInputEditText, "5035550123", R.id.emailTextInputEditText, "pat.quinn@example.com");
        assertTrue(switchedOn(screen, "Pat Quinn"));

        Reservation held = reserve(screen);
        assertEquals(Arrays.asList("Nova"), names(held.getKids()));
        // The existing caregiver comes first, then the one added on the way.
        assertEquals(Arrays.asList("Jordan", "Pat"), names(held.getCaregivers()));
    }

    @Test
    public void theQuestionsAreAnsweredBeforeTheReservationIsSent() {
        ReservationActivity screen = openReservation("Preschool Prep", 0);
        // Questions for each kid need a kid first.
        clickRowButton(screen, screen.getString(R.string.questions));
        // With no kid chosen, the per-kid questions cannot open and a dialog asks for attendees
        // first.
        answer(screen.getString(R.string.please_add_some_attendees_first), DialogInterface.BUTTON_POSITIVE);

        click(rowStarting(screen, "Leo"));
        click(screen.findViewById(R.id.panelButton));
        // With a kid chosen, the panel button opens the questions form before anything is sent.
        FormActivity form = follow(screen, FormActivity.class);
        ((EditText) rowStarting(form, "Does your child have any allergies? (Leo)").findViewById(R.id.valueEditText)).setText("Peanuts");
        // Ticks the first checkbox of the photo-sharing question.
        click(((ViewGroup) rowStarting(form, "May we share class photos").findViewById(R.id.checkBoxesViewGroup)).getChildAt(0));
        save(form);

        List<String> answers = new ArrayList<>();
        for (CompletedFormField answer : held(screen).getCompletedFormFields()) {
            answers.add(answer.getFormFieldId() + " " + answer.getKidId() + " " + answer.getValue());
        }
        // Each answer reads as field id, kid id and value; the per-kid question carries the kid's
        // id, while the photo question has a null kid id and the value true.
        assertEquals(Arrays.asList("9501 1002 Peanuts", "9502 null true"), answers);
    }

    @Test
    public void cancelingFinishesTheEventScreenAndTheFeedReloads() {
        EventListingActivity event = openEvent(1, "Play & Learn Riverside", BABY_MUSIC, 0);
        // A booked event's panel shows the edit text, and the reservation screen opens in update
        // mode.
        ReservationActivity screen = openReservation(event, R.string.edit_reservation);
        assertEquals(screen.getString(R.string.update_reservation), screen.getTitle().toString());
        clickRowButton(screen, screen.getString(R.string.cancelation));
        answer(screen.getString(R.string.are_you_sure_you_want_to_cancel), DialogInterface.BUTTON_POSITIVE);
        // Waits for the server's reply to the cancel before the second dialog is answered.
        mCollector.await(CancelReservationResponse.class, last(CancelReservationRequest.class));
        answer(screen.getString(R.string.your_reservation_is_canceled), DialogInterface.BUTTON_POSITIVE);

        // Returning from the canceled reservation makes the event screen finish itself.
        assertTrue(back(screen).isFinishing());
        int loads = mCollector.all(LoadActivitiesRequest.class).size();
        back(event);
        // Going back to the feed sends exactly one more activities request, counted against the
        // total before.
        assertEquals(loads + 1, mCollector.all(LoadActivitiesRequest.class).size());
    }

    @Test
    public void aCardThatTheBankDeclinesIsExplained() {
        ReservationActivity screen = openReservation(BABY_MUSIC, 1);
        click(rowStarting(screen, "Mia"));
        // Tapping the panel title opens the payment choices, which include adding a card.
        click(screen.findViewById(R.id.panelTitleTextView));
        pick(screen.getString(R.string.add_a_card));
        AddAPaymentCardActivity card = follow(screen, AddAPaymentCardActivity.class);
        // Stripe's test card that tokenizes but is declined when charged.
        Stripe.sTokenIssuer = details -> new Token("tok_decline_" + details.getLast4());
        // The expiry year is three years ahead of the current year so the date stays valid.
        save(card, R.id.cardNumberTextInputEditText, "4000000000000002", R.id.expirationMonthTextInputEditText, "12",
                R.id.expirationYearTextInputEditText, String.valueOf(Calendar.getInstance().get(Calendar.YEAR) + 3), R.id.cvcTextInputEditText, "123");

        click(screen.findViewById(R.id.panelButton));
        // The decline text is wrapped in a prompt to choose another method; the negative button
        // keeps the reservation screen open.
        answer(screen.getString(R.string.x_please_choose_another_payment_method, "Your card was declined."), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(screen.isFinishing());
    }
}
