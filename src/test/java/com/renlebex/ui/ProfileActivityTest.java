/*
 * Exercises the profile screen by reading its RecyclerView through the activity's own view-holder
 * classes. Before each test, setup resets Picasso's static instance, registers a Collector and
 * signs in through the drawer. It then waits for the screen's state layout, so every helper reads
 * an already filled list. The helpers locate the header, rows, switches and section buttons, and
 * drive the option dialogs that rows and the avatar open. Edit screens the profile launches are
 * built from the intent it fired, saved, and then followed by polling until the profile shows the
 * change. serverUser() checks the server's copy of the user rather than the screen, and the
 * Collector it relies on is unregistered after every test.
 */
package com.renlebex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.material.textfield.TextInputLayout;
import com.lyft.android.scissors2.CropView;
import com.renlebex.R;
import com.renlebex.TestSupport;
import com.renlebex.model.Caregiver;
import com.renlebex.model.Kid;
import com.renlebex.model.User;
import com.renlebex.network.GaloreAPI;
import com.renlebex.network.requests.ProfileRequest;
import com.renlebex.network.responses.ProfileResponse;
import com.renlebex.ui.views.StateLayout;
import com.renlebex.util.BaseScreenAdapter;
import com.squareup.picasso.Picasso;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The profile, reached from the feed's drawer: basic info, photo, kids, caregivers and the notification switches. */
public class ProfileActivityTest extends TestSupport {

    /**
     * Set in openProfile before each test; every helper below reads rows from it.
     */
    private ProfileActivity mProfile;
    /**
     * Registered before each test and unregistered after it; serverUser() waits on it for the
     * response that matches its own request.
     */
    private Collector mCollector;

    @Before
    public void openProfile() throws ReflectiveOperationException {
        // Picasso's singleton outlives a test, but its dispatcher's looper is quit when a test ends.
        Field picasso = Picasso.class.getDeclaredField("singleton");
        // The field is private, so it has to be opened to reflection before it can be written.
        picasso.setAccessible(true);
        // Writing null into the static field, with a null receiver because the field is static,
        // makes the next Picasso use build a fresh instance whose dispatcher has a live looper.
        picasso.set(null, null);
        // Registered before the profile opens, so it is already listening before any request that
        // a test later waits on.
        mCollector = new Collector().register();
        mProfile = openFromDrawer("alex.parent@example.com", "password1", 1, R.id.profileMenuItem, ProfileActivity.class);
        // Rows are only read once the state layout reports state 2; the helpers below assume the
        // list is already filled by then.
        idleUntil(() -> ((StateLayout) mProfile.findViewById(R.id.stateLayout)).getState() == 2);
    }

    @After
    public void tearDown() {
        mCollector.unregister();
    }

    private List<RecyclerView.ViewHolder> holders() {
        // getChildViewHolder maps a laid-out row view back to its holder, so only rows currently
        // returned by rows(mProfile) are covered.
        RecyclerView list = mProfile.findViewById(R.id.recyclerView);
        List<RecyclerView.ViewHolder> holders = new ArrayList<>();
        for (View row : rows(mProfile)) {
            // Holders keep on-screen order, which header() and rowTitles() rely on.
            holders.add(list.getChildViewHolder(row));
        }
        return holders;
    }

    private ProfileActivity.ProfileHeaderHolder header() {
        // The header is taken to be the first holder; if another row type came first, the cast
        // would throw ClassCastException.
        return (ProfileActivity.ProfileHeaderHolder) holders().get(0);
    }

    private List<String> rowTitles() {
        List<String> titles = new ArrayList<>();
        for (RecyclerView.ViewHolder holder : holders()) {
            // Only plain RowHolder rows count, so the header, section subheaders and preference
            // rows are skipped and titles keep their list order.
            if (holder instanceof ProfileActivity.RowHolder) {
                titles.add(((ProfileActivity.RowHolder) holder).titleTextView.getText().toString());
            }
        }
        return titles;
    }

    private ProfileActivity.RowHolder row(String title) {
        // The first row with an exactly equal title wins, so with duplicate titles the later ones
        // are never returned.
        for (RecyclerView.ViewHolder holder : holders()) {
            if (holder instanceof ProfileActivity.RowHolder
                    && ((ProfileActivity.RowHolder) holder).titleTextView.getText().toString().equals(title)) {
                return (ProfileActivity.RowHolder) holder;
            }
        }
        // Failing with the title makes a missing row show up directly in the test report.
        throw new AssertionError("no row " + title);
    }

    private String subtitle(String title) {
        return row(title).subtitleTextView.getText().toString();
    }

    private SwitchCompat preferenceSwitch(int titleResId) {
        for (RecyclerView.ViewHolder holder : holders()) {
            // Compares against the resource's resolved text, so the match follows whatever string
            // the app shows for that resource.
            if (holder instanceof ProfileActivity.PreferenceHolder && ((ProfileActivity.PreferenceHolder) holder)
                    .titleTextView.getText().toString().equals(mProfile.getString(titleResId))) {
                return ((ProfileActivity.PreferenceHolder) holder).preferenceSwitch;
            }
        }
        throw new AssertionError("no switch " + mProfile.getString(titleResId));
    }

    /** Taps the section's Add button and starts the screen it opens. */
    private <T extends Activity> T add(int sectionResId, Class<T> screen) {
        for (RecyclerView.ViewHolder holder : holders()) {
            // Only subheader holders carry a section title and an Add button; every other holder
            // is passed over.
            if (holder instanceof BaseScreenAdapter.SubheaderItemHolder) {
                BaseScreenAdapter.SubheaderItemHolder section = (BaseScreenAdapter.SubheaderItemHolder) holder;
                if (section.subHeaderTextView.getText().toString().equals(mProfile.getString(sectionResId))) {
                    section.button.performClick();
                    // The activity is built from the intent the profile fired for this section, so
                    // it receives the same extras.
                    return start(screen, started(mProfile, screen));
                }
            }
        }
        throw new AssertionError("no section");
    }

    /** The options of the dialog shown last. */
    private static List<String> options() {
        // Reads the list adapter of the most recently shown dialog; String.valueOf turns each item
        // into its text.
        ListAdapter adapter = latestDialog().getListView().getAdapter();
        List<String> options = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            options.add(String.valueOf(adapter.getItem(i)));
        }
        return options;
    }

    /** Picks an option of the dialog shown last. */
    private static void choose(String option) {
        ListView list = latestDialog().getListView();
        // The position comes from options(), so the option must be among the dialog's items; the
        // item click is delivered as if that row were tapped.
        list.performItemClick(null, options().indexOf(option), 0);
    }

    /** Taps a row, then one of its options (Edit starts its screen, Remove asks and removes). */
    private <T extends Activity> T rowOption(String title, int optionResId, Class<T> screen) {
        // Tapping the row opens its options dialog, and choose() then picks one of them by its
        // text.
        row(title).itemView.performClick();
        choose(mProfile.getString(optionResId));
        // A screen class means the option opens a form; null means the Remove path, which needs a
        // confirmation instead.
        if (screen != null) {
            return start(screen, started(mProfile, screen));
        }
        AlertDialog confirm = latestDialog();
        // The confirmation names the row: the account_remove_x string is formatted with the row's
        // title.
        assertEquals(mProfile.getString(R.string.account_remove_x, title),
                ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Removal reaches the list asynchronously, so this polls until the title is gone; on this
        // path the method returns null.
        idleUntil(() -> !rowTitles().contains(title));
        return null;
    }

    private static void type(Activity screen, int fieldId, String text) {
        ((EditText) screen.findViewById(fieldId)).setText(text);
    }

    private static String error(Activity screen, int layoutId) {
        CharSequence error = ((TextInputLayout) screen.findViewById(layoutId)).getError();
        // Returns null when the field has no error, so callers can compare against an expected
        // message or against no error at all.
        return error == null ? null : error.toString();
    }

    /** Taps the form's save button and waits until the screen closes. */
    private void save(Activity screen) {
        // The save button is the form's floating action button.
        click(screen.findViewById(R.id.floatingActionButton));
        // Returns only once the form closes, so tests where validation should keep the form open
        // click the button directly instead.
        idleUntil(screen::isFinishing);
    }

    /** The user as the booking stand-in now holds it. */
    private User serverUser() {
        // A new request is built on every call, and await matches the response to this exact
        // request object, so a fresh server copy is read each time.
        ProfileRequest request = new ProfileRequest();
        GaloreAPI.execute(request);
        return mCollector.await(ProfileResponse.class, request).getUser();
    }

    @Test
    public void profileShowsTheUserAndEditsTheBasicInfoOnceThePhoneAndEmailAreValid() {
        assertEquals("Alex Rivera", header().nameTextView.getText().toString());
        // The details line joins the email and the formatted phone number with a newline.
        assertEquals("alex.parent@example.com\n(503) 555-0111", header().detailsTextView.getText().toString());
        assertEquals(Arrays.asList("Mia Rivera", "Leo Rivera", "Jordan Rivera"), rowTitles().subList(0, 3));

        header().editButton.performClick();
        EditBasicUserInfoActivity edit = start(EditBasicUserInfoActivity.class, started(mProfile, EditBasicUserInfoActivity.class));
        type(edit, R.id.phoneNoTextInputEditText, "503555");
        type(edit, R.id.emailTextInputEditText, "alex.rivera@");
        // A short phone number and an email with nothing after the @ are both rejected, each with
        // the invalid string, and the form stays open.
        click(edit.findViewById(R.id.floatingActionButton));
        assertEquals(edit.getString(R.string.invalid), error(edit, R.id.phoneNoTextInputLayout));
        assertEquals(edit.getString(R.string.invalid), error(edit, R.id.emailTextInputLayout));
        assertFalse(edit.isFinishing());

        type(edit, R.id.phoneNoTextInputEditText, "5035550199");
        type(edit, R.id.emailTextInputEditText, "alex.rivera@example.com");
        save(edit);
        // The header updates asynchronously, so this polls; the typed 5035550199 is shown
        // formatted as (503) 555-0199.
        idleUntil(() -> header().detailsTextView.getText().toString().equals("alex.rivera@example.com\n(503) 555-0199"));
        // The same change is checked on the server, not only on the screen.
        assertEquals("alex.rivera@example.com", serverUser().getEmail());
    }

    @Test
    public void profilePhotoIsPickedRotatedUploadedAndRemoved() throws IOException {
        // The permission is granted up front, so the photo screen can go straight to the picker
        // without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        header().avatarView.performClick();
        // Before any photo exists, the avatar's options do not include removing it.
        assertFalse(options().contains(mProfile.getString(R.string.account_remove_photo)));
        choose(mProfile.getString(R.string.select_an_existing_photo));
        ProfilePhotoActivity photo = start(ProfilePhotoActivity.class, started(mProfile, ProfilePhotoActivity.class));
        // nextStarted returns the intent the photo screen fired, which must be a content picker.
        Intent picker = nextStarted(photo);
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());

        // Saving before a photo is there offers to take or pick one.
        click(photo.findViewById(R.id.floatingActionButton));
        AlertDialog noPhoto = latestDialog();
        assertEquals(photo.getString(R.string.looks_like_this_photo_is_not_going_to_work),
                ((TextView) noPhoto.findViewById(android.R.id.message)).getText().toString());
        noPhoto.dismiss();

        // A real 120×80 JPEG is written to the cache so the screen can decode it like a picked
        // file.
        File picked = new File(photo.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Delivers the picker's answer as an OK result carrying the file's URI, as the system
        // would after a pick.
        shadowOf(photo).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        CropView crop = photo.findViewById(R.id.cropView);
        // Picasso hands decoded photos over in batches, after a delay on the (here paused) clock.
        idleUntil(() -> {
            // Each poll advances the paused clock by 50 ms so Picasso's delayed batch can be
            // delivered.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return crop.getImageBitmap() != null;
        });
        assertEquals(120, crop.getImageBitmap().getWidth());
        photo.findViewById(R.id.rightRotateButton).performClick();
        // A right rotation swaps the dimensions, so the 120×80 bitmap becomes 80 wide and 120
        // high.
        idleUntil(() -> crop.getImageBitmap().getWidth() == 80);
        assertEquals(120, crop.getImageBitmap().getHeight());

        save(photo);
        // After saving, the server holds a small-avatar path that ends in .jpg.
        assertTrue(serverUser().getAvatarSmall().endsWith(".jpg"));
        header().avatarView.performClick();
        choose(mProfile.getString(R.string.account_remove_photo));
        // Removal is polled on the server until the small avatar is null.
        idleUntil(() -> serverUser().getAvatarSmall() == null);
        header().avatarView.performClick();
        // With the photo gone, the remove option disappears from the avatar menu again.
        assertFalse(options().contains(mProfile.getString(R.string.account_remove_photo)));
    }

    @Test
    public void kidsAreAddedOnceTheFormIsCompleteEditedAndRemoved() {
        AddOrEditKidActivity add = add(R.string.kids, AddOrEditKidActivity.class);
        // Saving an empty form flags both the first name and the birthday as required.
        click(add.findViewById(R.id.floatingActionButton));
        assertEquals(add.getString(R.string.required), error(add, R.id.firstNameTextInputLayout));
        assertEquals(add.getString(R.string.required), error(add, R.id.birthdayTextInputLayout));

        type(add, R.id.firstNameTextInputEditText, "Noa");
        add.findViewById(R.id.birthdayTextInputEditText).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 4 is May; the row's subtitle later shows May
        // 2, 2024.
        picker.updateDate(2024, 4, 2);
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        save(add);
        // The new kid's row appears with the family's last name added to the typed first name.
        idleUntil(() -> rowTitles().contains("Noa Rivera"));
        assertEquals(mProfile.getString(R.string.account_born_x, "May 2, 2024"), subtitle("Noa Rivera"));

        // The Edit option opens the kid form from the row, and saving a new first name renames the
        // row.
        AddOrEditKidActivity edit = rowOption("Noa Rivera", R.string.account_edit, AddOrEditKidActivity.class);
        type(edit, R.id.firstNameTextInputEditText, "Noah");
        save(edit);
        idleUntil(() -> rowTitles().contains("Noah Rivera"));

        // Removal goes through rowOption's confirmation path; the server then holds only the two
        // kids that were there before.
        rowOption("Noah Rivera", R.string.account_remove, null);
        List<String> kids = new ArrayList<>();
        for (Kid kid : serverUser().getKids()) {
            kids.add(kid.getName());
        }
        assertEquals(Arrays.asList("Mia Rivera", "Leo Rivera"), kids);
    }

    @Test
    public void caregiversAreAddedOnceTheFormIsCompleteEditedAndRemoved() {
        AddOrEditCaregiverActivity add = add(R.string.caregivers, AddOrEditCaregiverActivity.class);
        type(add, R.id.firstNameTextInputEditText, "Riley");
        type(add, R.id.phoneNoTextInputEditText, "5035550177");
        type(add, R.id.emailTextInputEditText, "riley.chen@example.com");
        // Every field except the last name is filled, so only the last-name field is flagged.
        click(add.findViewById(R.id.floatingActionButton));
        assertEquals(add.getString(R.string.required), error(add, R.id.lastNameTextInputLayout));

        type(add, R.id.lastNameTextInputEditText, "Chen");
        save(add);
        idleUntil(() -> rowTitles().contains("Riley Chen"));
        // A caregiver's subtitle is the formatted phone number, then " · ", then the email.
        assertEquals("(503) 555-0177 · riley.chen@example.com", subtitle("Riley Chen"));

        AddOrEditCaregiverActivity edit = rowOption("Riley Chen", R.string.account_edit, AddOrEditCaregiverActivity.class);
        type(edit, R.id.phoneNoTextInputEditText, "5035550178");
        save(edit);
        // Editing only the phone changes only the first part of the subtitle, which is polled
        // until it updates.
        idleUntil(() -> subtitle("Riley Chen").equals("(503) 555-0178 · riley.chen@example.com"));

        rowOption("Riley Chen", R.string.account_remove, null);
        List<String> caregivers = new ArrayList<>();
        for (Caregiver caregiver : serverUser().getCaregivers()) {
            caregivers.add(caregiver.getName());
        }
        // After removal, the server keeps only the caregiver that existed before the test.
        assertEquals(Arrays.asList("Jordan Rivera"), caregivers);
    }

    @Test
    public void notificationSwitchesChangeTheServerValues() {
        SwitchCompat text = preferenceSwitch(R.string.account_pref_text);
        // The text-message switch starts off in this account.
        assertFalse(text.isChecked());
        text.performClick();
        // Each tap waits until the switch is enabled again before the next step, so the two
        // changes go out one after the other.
        idleUntil(() -> preferenceSwitch(R.string.account_pref_text).isEnabled());
        preferenceSwitch(R.string.account_pref_push).performClick();
        idleUntil(() -> preferenceSwitch(R.string.account_pref_push).isEnabled());

        // After the taps, text messages are on and push is off, both on screen and on the server.
        assertTrue(preferenceSwitch(R.string.account_pref_text).isChecked());
        assertFalse(preferenceSwitch(R.string.account_pref_push).isChecked());
        User.Permission permission = serverUser().getPermission();
        assertTrue(permission.getText());
        assertFalse(permission.getPush());
        // The reminder-email setting, which the test never touched, stays true.
        assertTrue(permission.getReminderEmail());
    }

    @Test
    public void grantingThePhotoPermissionOpensTheChooserAndTheScreenWaitsForThePick() {
        header().avatarView.performClick();
        choose(mProfile.getString(R.string.select_an_existing_photo));
        ProfilePhotoActivity photo = start(ProfilePhotoActivity.class, started(mProfile, ProfilePhotoActivity.class));
        // Reads the permissions the photo screen asked for, so the grant below matches exactly
        // what was requested.
        String[] asked = shadowOf(photo).getLastRequestedPermission().requestedPermissions;

        // The prompt pauses the screen, and the grant arrives just before it resumes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        Instrumentation device = InstrumentationRegistry.getInstrumentation();
        // Pausing before the result and resuming after it follows the order in which a real
        // permission prompt returns to the screen; the request code passed is 9.
        device.callActivityOnPause(photo);
        photo.onRequestPermissionsResult(9, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        device.callActivityOnResume(photo);
        // After the grant, the screen goes on to launch the content picker and stays open to wait
        // for the pick.
        assertEquals(Intent.ACTION_GET_CONTENT, nextStarted(photo).getAction());
        assertFalse(photo.isFinishing());
    }
}
