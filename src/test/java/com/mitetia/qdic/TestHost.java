package com.mitetia.qdic;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.mitetia.qdic.core.database.TRealm;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowStatFs;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Test helpers: the device's free space as the host reports it, the dictionary set up as the
 * launcher does, clicks, and waiting for work that comes back on the main looper.
 */
public class TestHost {

    /** The device has 400 MB free. */
    public static void registerFreeSpace() {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
    }

    /** Copies the dictionary in, as a first run does. */
    public static TRealm setUp() {
        registerFreeSpace();
        TRealm db = App.getInstance().getDB();
        Exception[] error = {null};
        boolean[] done = {false};
        db.setup((e, result) -> {
            error[0] = e;
            done[0] = true;
        });
        waitFor(() -> done[0]);
        assertNull(error[0]);
        assertTrue(db.isReady());
        return db;
    }

    /** A later run, after setUp(): the main screen opens with its three tabs. */
    public static MainActivity startMainActivity() {
        App.getInstance().getConfig().setFirstRun(false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Clicks a view and lets the main looper run, so Butter Knife's click debouncing, which is
     * shared by every view, lets the next click through.
     */
    public static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the condition holds, for at most five seconds; the host's clock
     * moves a frame at a time, so the views are laid out as they change.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
