/*
 * Robolectric tests for the start flow: MainActivity caches the station XML and images and opens
 * PlayerActivity, uses the cache when offline, opens OffLine when nothing is cached, and closes
 * once the permission refusal can no longer be asked again. StationServer is stopped in one test
 * to make the fetches fail.
 */
package com.calteto.radiovencedorespelafe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import server.StationServer;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * A null active network is what ConnectionHelper.isOnline reads as offline.
     */
    private void goOffline() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void onlineCachesTheStationAndOpensThePlayer() throws Exception {
        assertEquals(PlayerActivity.class.getName(), Station.launch().getComponent().getClassName());
        // Each file the station needs is cached under the last path segment of its address.
        for (String name : new String[] {"radio.xml", "locutor.png", "noticia1.png", "noticia2.png", "logodev.png"}) {
            assertTrue(name, new File(app.getCacheDir(), name).isFile());
        }
    }

    @Test
    public void offlineWithTheStationCachedOpensThePlayer() throws Exception {
        Station.cache();
        goOffline();
        assertEquals(PlayerActivity.class.getName(), Station.launch().getComponent().getClassName());
    }

    @Test
    public void failedFetchKeepsTheCachedStation() throws Exception {
        // With the server stopped, both downloads must fail without changing the files already
        // cached; the server is restarted in finally so later tests can still reach it.
        WebDataClient client = new WebDataClient(Station.cache());
        File xml = new File(app.getCacheDir(), "radio.xml"), photo = new File(app.getCacheDir(), "locutor.png");
        long xmlSize = xml.length(), photoSize = photo.length();
        StationServer.stop();
        try {
            client.downloadFromUrl();
            client.downloadCachedFiles();
        } finally {
            StationServer.start();
        }
        assertEquals(xmlSize, xml.length());
        assertEquals(photoSize, photo.length());
    }

    @Test
    public void offlineWithNothingCachedOpensOffLineWhichReloadsTheSplash() throws Exception {
        goOffline();
        Intent next = Station.launch();
        assertEquals(OffLine.class.getName(), next.getComponent().getClassName());
        OffLine offLine = Robolectric.buildActivity(OffLine.class, next).setup().get();
        offLine.findViewById(R.id.btnRecarregar).performClick();
        Intent reload = shadowOf(offLine).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), reload.getComponent().getClassName());
        // Masking with FLAG_ACTIVITY_CLEAR_TOP checks that the flag is set whatever other flags
        // come with it.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, reload.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        assertTrue(offLine.isFinishing());
        // A separate OffLine checks that the back key finishes it as well.
        OffLine other = Robolectric.buildActivity(OffLine.class).setup().get();
        other.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(other.isFinishing());
    }

    /** Answers the pending permission request with a refusal, as the system's dialog does. */
    private static void refuse(Activity splash) {
        // The names and results extras mimic the system permission screen's reply; -1 is
        // PackageManager.PERMISSION_DENIED, one result per requested name.
        Intent answer = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", Station.PERMISSIONS)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[] {-1, -1, -1});
        // The "@android:requestPermissions:" who makes dispatchActivityResult route the reply to
        // onRequestPermissionsResult with request code 0, as a real refusal would.
        ReflectionHelpers.callInstanceMethod(Activity.class, splash, "dispatchActivityResult",
                ClassParameter.from(String.class, "@android:requestPermissions:"), ClassParameter.from(int.class, 0),
                ClassParameter.from(int.class, Activity.RESULT_OK), ClassParameter.from(Intent.class, answer),
                ClassParameter.from(String.class, "test"));
    }

    @Test
    public void refusalAsksAgainWhileTheSystemAllowsAndClosesWhenNot() {
        MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.PermissionsRequest first = shadowOf(splash).getLastRequestedPermission();
        assertEquals(0, first.requestCode);
        // While shouldShowRequestPermissionRationale is true, a refusal shows a toast and asks
        // again; once it is false, the splash finishes.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Station.PERMISSIONS[0], true);
        refuse(splash);
        assertEquals("É necessário fornecer permissão para o app funcionar!", ShadowToast.getTextOfLatestToast());
        assertNotSame(first, shadowOf(splash).getLastRequestedPermission());
        assertFalse(splash.isFinishing());
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Station.PERMISSIONS[0], false);
        refuse(splash);
        assertTrue(splash.isFinishing());
    }
}
