/*
 * Robolectric tests for PlayerActivity: the title and audio stream taken from the cached station,
 * the pause and resume broadcasts, the drawer's link, contact, share, about and exit items, and
 * how the chat WebView handles special links. Each test starts from a fresh controller from
 * Station.player(), and the audio player is read from the private audioPlayer field by reflection.
 */
package com.calteto.radiovencedorespelafe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.android.exoplayer2.Player;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {

    private ActivityController<PlayerActivity> controller;
    private PlayerActivity activity;

    @Before
    public void start() throws Exception {
        controller = Station.player();
        activity = controller.get();
    }

    /**
     * Link and share items start a chooser; this fails the test when the next started activity is
     * not one, and otherwise returns the intent it wraps.
     */
    private Intent chosen() {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /**
     * Reflection reaches the private field, so renaming audioPlayer in PlayerActivity breaks every
     * test that calls this helper.
     */
    static Player audio(PlayerActivity activity) {
        return ReflectionHelpers.getField(activity, "audioPlayer");
    }

    @Test
    public void showsTheStationAndPlaysItsStreamPausedByTheVideoScreen() {
        assertEquals("Rádio Exemplo FM", activity.getSupportActionBar().getTitle());
        Player audio = audio(activity);
        // localConfiguration holds the URI the media item was built from, here the station's
        // stream address.
        assertEquals(Uri.parse(Station.URL + "/stream.wav"), audio.getCurrentMediaItem().localConfiguration.uri);
        assertTrue(audio.getPlayWhenReady());
        activity.sendBroadcast(new Intent("Parado"));
        // Broadcasts are delivered on the main looper, so it must idle before playWhenReady
        // changes.
        ShadowLooper.idleMainLooper();
        assertFalse(audio.getPlayWhenReady());
        activity.sendBroadcast(new Intent("play"));
        ShadowLooper.idleMainLooper();
        assertTrue(audio.getPlayWhenReady());
    }

    @Test
    public void linkItemsOpenTheirAppOrFallbackOrAskToInstallOne() {
        // With nothing resolving the phone link, the item shows a toast and starts no activity.
        Station.select(activity, R.id.nav_item_tel);
        assertEquals("Por favor instale o Telefone ou navegador para prosseguir", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(Station.URL + "/?rede=facebook"));
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
        Station.select(activity, R.id.nav_item_face);
        assertEquals(web.getData(), chosen().getData());

        Intent app = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/radioexemplo"));
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(app, new ResolveInfo());
        Station.select(activity, R.id.nav_item_face);
        assertEquals(app.getData(), chosen().getData());
    }

    @Test
    public void contactAboutShareAndExitItems() {
        Station.select(activity, R.id.nav_item_mail);
        // The contact item opens a dialog whose WebView loads the station's contato page.
        WebView contact = ShadowDialog.getLatestDialog().findViewById(R.id.webViewContato);
        assertEquals(Station.URL + "/contato.html", shadowOf(contact).getLastLoadedUrl());

        Station.select(activity, R.id.nav_item_share);
        String text = chosen().getStringExtra(Intent.EXTRA_TEXT);
        // The shared text begins with compartilhar_part1 and " - Rádio - " and ends with id= plus
        // the package name.
        assertTrue(text, text.startsWith(activity.getString(R.string.compartilhar_part1) + " - Rádio - "));
        assertTrue(text, text.endsWith("id=" + activity.getPackageName()));

        Station.select(activity, R.id.nav_item_sobre_app);
        // The about item starts SobreActivity; building it from that intent checks the "Radio"
        // extra arrives intact.
        Intent about = shadowOf(activity).getNextStartedActivity();
        SobreActivity sobre = Robolectric.buildActivity(SobreActivity.class, about).setup().get();
        assertEquals("Rádio Exemplo FM", ((TextView) sobre.findViewById(R.id.tvSobreRadio)).getText().toString());

        Player audio = audio(activity);
        Station.select(activity, R.id.nav_item_sair);
        assertTrue(activity.isFinishing());
        // The exit item must finish the activity and release the wrapped ExoPlayer, read through
        // its playerReleased field.
        assertTrue((Boolean) ReflectionHelpers.getField(((com.google.android.exoplayer2.ForwardingPlayer) audio).getWrappedPlayer(), "playerReleased"));
    }

    /**
     * Builds a main-frame GET request with a user gesture and asks the chat's WebViewClient about
     * it; true means the client took over the link itself.
     */
    private static boolean follow(WebView webView, String url) {
        WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
        return shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, request);
    }

    @Test
    public void chatLoadsItsPageAndHandlesCloseAndReturnLinks() {
        Station.select(activity, R.id.nav_item_chat);
        WebView chat = activity.findViewById(R.id.webViewChat);
        assertEquals(Station.URL + "/chat.html", shadowOf(chat).getLastLoadedUrl());

        // A link with #cb= is taken over and loaded as the chat page with that fragment appended,
        // and the page stays loaded through pause, stop, restart and resume.
        assertTrue(follow(chat, Station.URL + "#cb=1"));
        assertEquals(Station.URL + "/chat.html#cb=1", shadowOf(chat).getLastLoadedUrl());
        controller.pause().stop().restart().resume();
        assertEquals(Station.URL + "/chat.html#cb=1", shadowOf(chat).getLastLoadedUrl());

        // The fecharface link reloads the plain chat page and asks with a sairface dialog; the
        // negative button keeps cache and history, the positive button clears both.
        assertTrue(follow(chat, Station.URL + "/fecharface"));
        assertEquals(Station.URL + "/chat.html", shadowOf(chat).getLastLoadedUrl());
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.sairface), shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(shadowOf(chat).wasClearCacheCalled());
        // Following the link again shows a new dialog, which is fetched again as the latest one.
        assertTrue(follow(chat, Station.URL + "/fecharface"));
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(chat).wasClearCacheCalled() && shadowOf(chat).wasClearHistoryCalled());
    }
}
