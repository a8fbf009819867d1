/*
 * Plays a station's video stream in an ExoPlayer PlayerView and moves that view between the
 * fragment layout and a fullscreen dialog as the device rotates. The fullscreen button only
 * requests an orientation. onConfigurationChanged then calls enterFullScreen on landscape and
 * exitFullScreen on portrait, and the dialog's back handler requests portrait to close the loop.
 * isFullScreen is shared by these paths and saved across recreation. While resumed the fragment
 * listens for "MUTE" broadcasts, and it broadcasts "Parado" when its view is created and "play" on
 * pause.
 */
package com.calteto.radiovencedorespelafe;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;

import compat.ResourceUtils;
import data.PlayerFactory;
import model.RadioStation;
import player.PlayerBase;

public class VideoFragment extends Fragment {

    private PlayerView playerView;
    /**
     * Static, so it is shared by all instances and readable from other classes. It is assigned
     * only when the station has a video URL, and releasePlayer does not clear it.
     */
    public static PlayerBase currentPlayer;
    private PlayerFactory playerFactory;
    private RadioStation radioStation;
    private Bundle args;
    private MuteReceiver muteReceiver;
    private ImageView fullscreenIcon;
    private Dialog fullscreenDialog;
    private boolean isFullScreen = false;
    private FrameLayout fullscreenButton;
    private ImageView muteButton;
    private View rootView;

    /**
     * A view can have only one parent, so playerView must leave the dialog's content before being
     * added back to main_media_frame. Otherwise addView throws IllegalStateException.
     */
    private void exitFullScreen() {

        ((ViewGroup) playerView.getParent()).removeView(playerView);
        ((FrameLayout) rootView.findViewById(R.id.main_media_frame)).addView(playerView);
        isFullScreen = false;
        fullscreenDialog.dismiss();
        fullscreenIcon.setImageDrawable(ResourceUtils.getDrawable(requireContext(), R.drawable.ic_fullscreen_expand));
        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
        requireActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }

    /**
     * A new dialog is built on every call, in place of the previous one. Its back handler requests
     * portrait while in fullscreen, so leaving the dialog also ends in onConfigurationChanged and
     * exitFullScreen.
     */
    private void enterFullScreen() {

        if (fullscreenDialog != null) fullscreenDialog.dismiss();
        fullscreenDialog = new Dialog(requireContext(), android.R.style.Theme_Black_NoTitleBar_Fullscreen) {
            @Override
            public void onBackPressed() {
                if (isFullScreen) {
                    requireActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                super.onBackPressed();
            }
        };
        ((ViewGroup) playerView.getParent()).removeView(playerView);
        fullscreenDialog.addContentView(playerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        fullscreenIcon.setImageDrawable(ResourceUtils.getDrawable(requireContext(), R.drawable.ic_fullscreen_skrink));
        isFullScreen = true;
        // FILL stretches the video over the whole screen regardless of aspect ratio;
        // exitFullScreen restores FIT.
        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
        fullscreenDialog.show();
        // The flags go on the activity's window, not the dialog's, and exitFullScreen resets them
        // to visible.
        requireActivity().getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // Restores the flag written by onSaveInstanceState under the "fullScreen" key.
        if (null != savedInstanceState) isFullScreen = savedInstanceState.getBoolean("fullScreen");
        playerView = view.findViewById(R.id.exoplayer);
        playerFactory = new PlayerFactory();
        // With an empty video URL no player is attached and currentPlayer keeps whatever value it
        // held before.
        if (!radioStation.getVideoUrl().isEmpty()) {
            currentPlayer = playerFactory.createPlayer(requireContext(), radioStation.getVideoUrl());
            playerView.setPlayer(currentPlayer);
            playerView.setKeepScreenOn(true);
        }
        fullscreenButton = view.findViewById(R.id.exo_fullscreen_button);
        fullscreenIcon = view.findViewById(R.id.exo_fullscreen_icon);
        // Only the orientation is requested here; the layout switch happens in onConfigurationChanged
        fullscreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isFullScreen) {
                    // The flag flips at once, before any rotation arrives, so the dialog's back
                    // handler already sees the new state.
                    isFullScreen = true;
                    requireActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    isFullScreen = false;
                    requireActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        });
        muteButton = view.findViewById(R.id.exo_mute);
        muteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleMute();
            }
        });
        requireActivity().sendBroadcast(new Intent("Parado"));
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        args = getArguments();
        // Precondition: the fragment must be created with arguments holding a RadioStation under
        // "Radio"; without arguments this line throws.
        radioStation = (RadioStation) args.getSerializable("Radio");
        rootView = inflater.inflate(R.layout.video_fragment, container, false);
        return rootView;
    }

    @Override
    public void onDestroy() {

        // releasePlayer nulls playerView and playerFactory, so it must run at most once, and
        // toggleMute fails after it.
        releasePlayer();
        super.onDestroy();
    }

    @Override
    public void onPause() {

        // Paired with the "Parado" broadcast sent when the view is created.
        requireActivity().sendBroadcast(new Intent("play"));
        // Pairs with the registration in onResume. Unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        requireActivity().unregisterReceiver(muteReceiver);
        super.onPause();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        // Orientations other than landscape and portrait leave the layout unchanged, and so does
        // portrait before any fullscreen dialog exists.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) enterFullScreen();
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT && fullscreenDialog != null) exitFullScreen();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onStart() {

        super.onStart();
    }

    @Override
    public void onStop() {

        super.onStop();
    }

    protected void toggleMute() {

        playerFactory.toggleMute();
    }

    public void releasePlayer() {

        playerView.setPlayer(null);
        playerView = null;
        playerFactory.release();
        playerFactory = null;
    }

    @Override
    public void onResume() {

        // The receiver is created once and reused. It is registered on each onResume and
        // unregistered on each matching onPause.
        if (muteReceiver == null) {
            muteReceiver = new MuteReceiver(this);
        }
        requireActivity().registerReceiver(muteReceiver, new IntentFilter("MUTE"));
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        // Read back in onViewCreated under the same "fullScreen" key.
        outState.putBoolean("fullScreen", isFullScreen);
        super.onSaveInstanceState(outState);
    }
}
