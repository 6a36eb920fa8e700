package com.renlebex;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.renlebex.model.User;
import com.renlebex.network.GaloreAPI;
import com.renlebex.ui.FeedActivity;
import com.renlebex.network.requests.AuthenticationRequest;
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
    }

    /** Signs in, starts the feed of the user's franchise and picks an entry of its start drawer; returns the screen it opens. */
    public static Intent fromDrawer(String email, String password, int entry) {
        signIn(email, password);
        FeedActivity feed = start(FeedActivity.class, new Intent());
        shadowOf(feed).clickMenuItem(android.R.id.home);
        DrawerLayout drawers = feed.findViewById(R.id.drawerLayout);
        idleUntil(() -> {
            drawers.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            return drawers.isDrawerOpen(Gravity.START);
        });
        feed.findViewById(entry).performClick();
        return nextStarted(feed);
    }

    /** The rows of a list, laid out all at once (which also takes the list to its end). */
    public static List<View> laidOutRows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 100000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }
}
