/*
 * Wraps a freshly built ExoPlayer in ForwardingPlayer so subclasses act as a Player while adding
 * toggleMute. Example: at volume 0.6 a toggle stores 0.6 and sets 0, and the next toggle restores
 * 0.6; a volume set to 0 elsewhere comes back at the stored level, 1 by default.
 */
package player;

import android.content.Context;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ForwardingPlayer;

/**
 * An ExoPlayer behind the Player interface, with a mute switch that keeps the former volume.
 */
public abstract class PlayerBase extends ForwardingPlayer {

    private float volumeBeforeMute = 1f;

    protected PlayerBase(Context context) {
        super(new ExoPlayer.Builder(context).build());
    }

    /**
     * Sets the volume to 0, or back to the level it had before it was muted.
     */
    public void toggleMute() {
        if (getVolume() == 0f) {
            setVolume(volumeBeforeMute);
        } else {
            volumeBeforeMute = getVolume();
            setVolume(0f);
        }
    }
}
