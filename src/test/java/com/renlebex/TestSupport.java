package com.renlebex;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.renlebex.network.ApiError;
import com.renlebex.network.ApiRequest;
import com.renlebex.network.ApiResponse;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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

    @Before
    public void freshSeed() {
        StandIns.booking().reset();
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
}
