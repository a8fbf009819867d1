/*
 * Shared setup for the Robolectric tests, all talking to the stub StationServer on the loopback
 * port. cache fills the app's station data through WebDataClient. player builds PlayerActivity
 * after that cache is filled. launch drives the splash until it hands over. select and waitFor
 * drain the main looper so that work posted by the app runs before the test checks its results.
 */
package com.calteto.radiovencedorespelafe;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.material.navigation.NavigationView;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import server.StationServer;

/** Test helpers: the stub server's station cached as the splash caches it, and waiting on the app's threads. */
final class Station {

    /**
     * Must match StationServer.PORT, the port the stub server listens on.
     */
    static final String URL = "http://localhost:8765";
    /**
     * Granted in launch before the splash is built, so its permission checks pass without any
     * dialog.
     */
    static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.FOREGROUND_SERVICE};

    /**
     * Runs downloadFromUrl before downloadCachedFiles. The returned context is the shared
     * application, so activities built later in the same test see what was stored.
     */
    static Context cache() throws Exception {
        StationServer.start();
        Context context = RuntimeEnvironment.getApplication();
        WebDataClient client = new WebDataClient(context);
        client.downloadFromUrl();
        client.downloadCachedFiles();
        return context;
    }

    static ActivityController<PlayerActivity> player() throws Exception {
        // The cache is filled before the activity goes through create, start, resume and visible
        // in setup.
        cache();
        return Robolectric.buildActivity(PlayerActivity.class).setup();
    }

    /**
     * Launches MainActivity as the launcher does, with the permissions granted, and returns the
     * screen that the splash hands over to once it has finished.
     */
    static Intent launch() throws Exception {
        StationServer.start();
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(context, MainActivity.class);
        Activity splash = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        // The splash starts the next screen only after its own work is done, so the test polls for
        // it. peek leaves the intent in the queue.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertTrue(splash.isFinishing());
        // Unlike peek, this takes the intent off the queue of started activities.
        return shadowOf(splash).getNextStartedActivity();
    }

    /** Picks a drawer item as a tap on it does. */
    static void select(PlayerActivity activity, int id) {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
        // Runs the tasks the menu action posted to the main looper, such as a fragment swap,
        // before control returns to the test.
        ShadowLooper.idleMainLooper();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 500 times with a 20 ms sleep each, about 10 seconds in all. Each round
        // drains the main looper so that results posted from background threads get delivered.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // Fails the test if the condition is still false when the rounds run out.
        assertTrue(done.getAsBoolean());
    }
}
