package com.calteto.radiovencedorespelafe;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.android.material.navigation.NavigationView;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import server.StationServer;

/** Test helpers: the stub server's station cached as the splash caches it, and waiting on the app's threads. */
final class Station {

    static final String URL = "http://localhost:8765";

    static Context cache() throws Exception {
        StationServer.start();
        Context context = RuntimeEnvironment.getApplication();
        WebDataClient client = new WebDataClient(context);
        client.downloadFromUrl();
        client.downloadCachedFiles();
        return context;
    }

    static ActivityController<PlayerActivity> player() throws Exception {
        cache();
        return Robolectric.buildActivity(PlayerActivity.class).setup();
    }

    /** Picks a drawer item as a tap on it does. */
    static void select(PlayerActivity activity, int id) {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
        ShadowLooper.idleMainLooper();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }
}
