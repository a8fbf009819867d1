/*
 * Each createPlayer call builds a fresh VideoPlayer, loads the URL as its only media item,
 * prepares and starts it, and replaces the stored player; toggleMute and release need createPlayer
 * to have run first.
 */
package data;

import android.content.Context;

import com.google.android.exoplayer2.MediaItem;

import player.PlayerBase;
import player.VideoPlayer;

/**
 * Makes a player for a stream URL and starts it; toggleMute and release act on that player.
 */
public class PlayerFactory {

    private PlayerBase player;

    public PlayerBase createPlayer(Context context, String url) {
        player = new VideoPlayer(context);
        player.setMediaItem(MediaItem.fromUri(url));
        player.prepare();
        player.play();
        return player;
    }

    public void toggleMute() {
        player.toggleMute();
    }

    public void release() {
        player.release();
    }
}
