/*
 * Forwards every broadcast it gets to toggleMute of the VideoFragment given at construction,
 * without reading the intent, so the registered filter alone decides what mutes.
 */
package com.calteto.radiovencedorespelafe;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives "MUTE" while VideoFragment is resumed and toggles its video's sound.
 */
public class MuteReceiver extends BroadcastReceiver {

    private VideoFragment fragment;

    public MuteReceiver(VideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        fragment.toggleMute();
    }
}
