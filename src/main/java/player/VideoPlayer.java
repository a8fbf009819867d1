/*
 * Adds nothing to PlayerBase; it only gives the base class a public constructor.
 */
package player;

import android.content.Context;

/**
 * The player that PlayerFactory makes; PlayerView shows its video, and audio-only streams play
 * through it too.
 */
public class VideoPlayer extends PlayerBase {

    public VideoPlayer(Context context) {
        super(context);
    }
}
