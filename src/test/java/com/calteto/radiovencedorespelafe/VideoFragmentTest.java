/*
 * Checks the video screen against the stub server. Choosing the video drawer item shows a
 * VideoPlayer fed from /video.wav and pauses the audio. The mute button and a MUTE broadcast
 * toggle the volume. A size change keeps the view in its frame. Fullscreen moves the view out of
 * the frame and back, and the orientation, icon, resize mode and saved state follow it. Switching
 * to chat resumes the audio and releases the video's wrapped player.
 */
package com.calteto.radiovencedorespelafe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import player.VideoPlayer;

@RunWith(RobolectricTestRunner.class)
public class VideoFragmentTest {

    /**
     * Returns the resource id the drawable was created from, so icons are compared with R.drawable
     * ids rather than with drawable instances.
     */
    private static int icon(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /**
     * Copies the current configuration so that only the orientation differs. configurationChange
     * then delivers the change as a rotation would, because Robolectric does not turn the screen
     * after a requested orientation.
     */
    private static void rotate(ActivityController<PlayerActivity> controller, int orientation) {
        Configuration config = new Configuration(controller.get().getResources().getConfiguration());
        config.orientation = orientation;
        controller.configurationChange(config);
    }

    @Test
    public void playsTheVideoInPlaceOfTheAudioWithMuteAndFullscreen() throws Exception {
        ActivityController<PlayerActivity> controller = Station.player();
        PlayerActivity activity = controller.get();
        Station.select(activity, R.id.nav_item_video);
        PlayerView playerView = activity.findViewById(R.id.exoplayer);
        Player video = playerView.getPlayer();
        // The fragment's static currentPlayer must be the very instance the view shows.
        assertSame(VideoFragment.currentPlayer, video);
        assertTrue(video instanceof VideoPlayer);
        assertEquals(Uri.parse(Station.URL + "/video.wav"), video.getCurrentMediaItem().localConfiguration.uri);
        Player audio = PlayerActivityTest.audio(activity);
        assertFalse(audio.getPlayWhenReady());

        // The volume is set to 0.6 rather than left at 1, so the later unmute proves the earlier
        // level is restored.
        video.setVolume(0.6f);
        activity.findViewById(R.id.exo_mute).performClick();
        assertEquals(0f, video.getVolume(), 0f);
        // A second toggle arrives as a broadcast, and idling the looper delivers it.
        activity.sendBroadcast(new Intent("MUTE"));
        ShadowLooper.idleMainLooper();
        assertEquals(0.6f, video.getVolume(), 0f);

        // Widening the screen by 100 dp is a configuration change without a rotation, so the
        // player must stay in main_media_frame.
        Configuration resized = new Configuration(activity.getResources().getConfiguration());
        resized.screenWidthDp += 100;
        controller.configurationChange(resized);
        assertSame(activity.findViewById(R.id.main_media_frame), playerView.getParent());

        ImageView fullscreenIcon = activity.findViewById(R.id.exo_fullscreen_icon);
        activity.findViewById(R.id.exo_fullscreen_button).performClick();
        // The button only requests landscape. The rotation itself is delivered on the next line.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        rotate(controller, Configuration.ORIENTATION_LANDSCAPE);
        assertTrue(playerView.getParent() != activity.findViewById(R.id.main_media_frame));
        assertEquals(R.drawable.ic_fullscreen_skrink, icon(fullscreenIcon));
        assertEquals(AspectRatioFrameLayout.RESIZE_MODE_FILL, playerView.getResizeMode());
        Bundle saved = new Bundle();
        // The fragment in content_frame is asked for its state directly, to read the fullScreen
        // flag it stores.
        activity.getSupportFragmentManager().findFragmentById(R.id.content_frame).onSaveInstanceState(saved);
        assertTrue(saved.getBoolean("fullScreen"));

        // A second click leaves fullscreen: portrait is requested, and after the rotation the view
        // is back in its frame with the expand icon.
        activity.findViewById(R.id.exo_fullscreen_button).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        rotate(controller, Configuration.ORIENTATION_PORTRAIT);
        assertSame(activity.findViewById(R.id.main_media_frame), playerView.getParent());
        assertEquals(R.drawable.ic_fullscreen_expand, icon(fullscreenIcon));

        // Leaving the video screen must hand playback back to the audio player and release the
        // player that VideoPlayer wraps. Its playerReleased field is read by reflection.
        Station.select(activity, R.id.nav_item_chat);
        ShadowLooper.idleMainLooper();
        assertTrue(audio.getPlayWhenReady());
        assertTrue((Boolean) ReflectionHelpers.getField(((VideoPlayer) video).getWrappedPlayer(), "playerReleased"));
    }
}
