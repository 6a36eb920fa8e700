package com.renlebex;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.renlebex.model.User;
import com.renlebex.network.GaloreAPI;
import com.renlebex.network.requests.AuthenticationRequest;
import com.renlebex.ui.EventListingActivity;
import com.renlebex.ui.FeedActivity;
import com.renlebex.ui.views.StateLayout;
import com.renlebex.util.PrefsUtils;
import com.renlebex.util.UserLocalData;
import com.squareup.picasso.PicassoProvider;

import com.renlebex.network.ApiError;
import com.renlebex.network.ApiRequest;
import com.renlebex.network.ApiResponse;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import stubs.server.StandIns;

/**
 * Base of the app's tests: the stand-in servers, started before the application (which reads their URLs) and
 * seeded afresh for each test, and waiting for what the bus delivers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TestSupport {

    @BeforeClass
    public static void startServers() {
        StandIns.install();
    }

    private static final List<ActivityController<?>> sScreens = new ArrayList<>();

    /** A fresh seed and no signed-in user (the user record is static, like in a running app). */
    @Before
    public void freshSeed() throws ReflectiveOperationException {
        // Android creates the manifest's content providers at start; Robolectric leaves that to the test.
        Robolectric.setupContentProvider(PicassoProvider.class);
        StandIns.installCalendar();
        wakeMainThreadPoster();
        StandIns.booking().reset();
        UserLocalData.logoutUser();
    }

    /**
     * The bus outlives a test, but Robolectric drops the main looper's messages between tests: a delivery that a
     * late answer of the last test queued leaves the bus's main-thread poster waiting for a message that is gone.
     */
    private static void wakeMainThreadPoster() throws ReflectiveOperationException {
        Field posterField = EventBus.class.getDeclaredField("mainThreadPoster");
        posterField.setAccessible(true);
        Object poster = posterField.get(EventBus.getDefault());
        Field active = poster.getClass().getDeclaredField("handlerActive");
        active.setAccessible(true);
        active.setBoolean(poster, false);
    }

    /** Closes the screens a test started, so that they stop listening on the bus. */
    @After
    public void closeScreens() {
        for (ActivityController<?> screen : sScreens) {
            try {
                screen.pause().stop().destroy();
            } catch (RuntimeException alreadyClosed) {
                // a screen that finished itself
            }
        }
        sScreens.clear();
    }

    /** Idles the main looper until the condition holds (10 s at most). */
    public static void idleUntil(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("condition not met in time");
    }

    /** Starts a screen and lets it settle. */
    public static <T extends Activity> T start(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        sScreens.add(controller);
        T activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Waits until the screen starts another one, and returns that Intent. */
    public static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Waits until the screen starts the given one (passing over others it starts), and returns that Intent. */
    public static Intent started(Activity activity, Class<? extends Activity> screen) {
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null
                && screen.getName().equals(next[0].getComponent().getClassName()));
        return next[0];
    }

    /** The text of the toast shown last (the app's toasts have a view of their own). */
    public static String latestToastText() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.messageTextView)).getText().toString();
    }

    /** Waits for the dialog shown last. */
    public static AlertDialog latestDialog() {
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Signs the user in through the app's own authentication path. */
    public static void signIn(String email, String password) {
        User user = new User();
        user.setEmail(email);
        user.setPassword(password);
        AuthenticationRequest request = new AuthenticationRequest();
        request.setUser(user);
        GaloreAPI.execute(request);
        idleUntil(UserLocalData::isUserPresent);
    }

    /** Records every event posted on the default bus while registered. */
    public static class Collector {

        public final List<Object> events = new CopyOnWriteArrayList<>();

        public Collector register() {
            EventBus.getDefault().register(this);
            return this;
        }

        public void unregister() {
            EventBus.getDefault().unregister(this);
        }

        @Subscribe
        public void onEvent(Object event) {
            events.add(event);
        }

        /** Waits for the response of the given type, or an error, posted for the request, and returns it as that type. */
        public <T> T await(Class<T> type, ApiRequest request) {
            Object[] found = new Object[1];
            idleUntil(() -> {
                for (Object event : events) {
                    ApiRequest of = event instanceof ApiResponse ? ((ApiResponse) event).getRequest()
                            : event instanceof ApiError ? ((ApiError) event).getRequest() : null;
                    if (request.equals(of) && (type.isInstance(event) || event instanceof ApiError)) {
                        found[0] = event;
                        return true;
                    }
                }
                return false;
            });
            if (!type.isInstance(found[0])) {
                fail("expected " + type.getSimpleName() + " but got " + found[0]);
            }
            return type.cast(found[0]);
        }

        /** The events of that type posted so far, in order. */
        public <T> List<T> all(Class<T> type) {
            List<T> all = new ArrayList<>();
            for (Object event : events) {
                if (type.isInstance(event)) {
                    all.add(type.cast(event));
                }
            }
            return all;
        }
    }

    /** The rows of the screen's list (R.id.recyclerView), laid out all at once (which also takes the list to its end). */
    public static List<View> rows(Activity screen) {
        return rows((RecyclerView) screen.findViewById(R.id.recyclerView));
    }

    /** The rows of the list, laid out all at once. */
    public static List<View> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 100000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** Signs in, opens the franchise's feed and, from its start drawer, the screen of the given entry. */
    public static <T extends Activity> T openFromDrawer(String email, String password, long providerId, int entryId,
            Class<T> screen) {
        signIn(email, password);
        PrefsUtils.setLong(201, providerId);
        FeedActivity feed = start(FeedActivity.class, new Intent());
        shadowOf(feed).clickMenuItem(android.R.id.home);
        DrawerLayout drawers = feed.findViewById(R.id.drawerLayout);
        idleUntil(() -> {
            drawers.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            return drawers.isDrawerOpen(Gravity.START);
        });
        feed.findViewById(entryId).performClick();
        return start(screen, started(feed, screen));
    }

    /** Clicks, then lets ButterKnife's one-click-per-frame guard reset. */
    public static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the screen's state layout shows more than its spinner. */
    public static void awaitLoaded(Activity screen) {
        StateLayout state = screen.findViewById(R.id.stateLayout);
        idleUntil(() -> state.getState() != 1);
    }

    /** The row of the screen's list that shows the text. */
    public static View row(Activity activity, String text) {
        for (View row : rows(activity)) {
            if (texts(row).contains(text)) {
                return row;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** The texts of the given view in the rows of the screen's list, in order. */
    public static List<String> texts(Activity screen, int viewId) {
        List<String> texts = new ArrayList<>();
        for (View row : rows(screen)) {
            TextView view = row.findViewById(viewId);
            if (view != null) {
                texts.add(view.getText().toString());
            }
        }
        return texts;
    }

    /** The texts that a view and the views in it show. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /**
     * Brings a screen back to the front with the result of the screen it started for a result, once that one finished,
     * as Android does.
     */
    public static void returnResult(Activity caller, Intent request, Activity finished) {
        for (ActivityController<?> screen : sScreens) {
            if (screen.get() == caller) {
                screen.pause().stop();
                shadowOf(caller).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
                screen.restart().resume().postResume();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("not a started screen: " + caller);
    }

    /** Picks an entry of a list on screen: a dialog's items or a popup menu. */
    public static void pick(String title) {
        for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
            ListView list = listIn(WindowManagerGlobal.getInstance().getRootView(name));
            for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
                if (title.equals(list.getAdapter().getItem(i).toString())) {
                    list.performItemClick(null, i, list.getItemIdAtPosition(i));
                    shadowOf(Looper.getMainLooper()).idle();
                    return;
                }
            }
        }
        throw new AssertionError("no entry " + title);
    }

    private static ListView listIn(View view) {
        if (view instanceof ListView && view.isShown()) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = listIn(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Signs in through the app and opens the feed of the user's franchise. */
    public static FeedActivity openFeed(String email, String password) {
        signIn(email, password);
        return start(FeedActivity.class, new Intent());
    }

    /** Opens the event of the feed's first card with the title. */
    public static EventListingActivity openEvent(FeedActivity feed, String title) {
        row(feed.findViewById(R.id.recyclerView), title).performClick();
        return start(EventListingActivity.class, started(feed, EventListingActivity.class));
    }

    /** Waits for the list's first row that shows the text (the whole list laid out at once). */
    public static View row(RecyclerView list, String text) {
        View[] row = new View[1];
        idleUntil(() -> {
            for (View child : rows(list)) {
                if (row[0] == null && texts(child).stream().anyMatch(shown -> shown.contains(text))) {
                    row[0] = child;
                }
            }
            return row[0] != null;
        });
        return row[0];
    }

    /** Whether the screen's bottom panel is in view, after letting it slide (a hidden one sits below the screen). */
    public static boolean panelShown(Activity screen) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        for (View view = screen.findViewById(R.id.panelButton); view != null;
             view = view.getParent() instanceof View ? (View) view.getParent() : null) {
            if (view.getTranslationY() != 0) {
                return false;
            }
        }
        return true;
    }

    /** Waits until the screen's bottom panel is in view offering the action, and taps it. */
    public static void tapPanel(Activity screen, int action) {
        Button button = screen.findViewById(R.id.panelButton);
        idleUntil(() -> panelShown(screen) && screen.getString(action).equals(button.getText().toString()));
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
