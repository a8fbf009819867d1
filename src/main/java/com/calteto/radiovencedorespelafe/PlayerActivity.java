/*
 * Builds the main screen from the station read out of the cached XML, starts that station's audio
 * stream at once, and swaps a fragment into content_frame for each drawer item that has one,
 * passing the station as the "Radio" argument. Items without a fragment go to NavigationHandler. A
 * receiver registered in onCreate and unregistered in onDestroy lets other screens pause and
 * resume the audio by broadcasting "Parado" or "play".
 */
package com.calteto.radiovencedorespelafe;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;

import data.PlayerFactory;
import model.RadioStation;
import player.PlayerBase;

/**
 * The main screen: plays the station's audio stream, and its drawer opens the song request, chat,
 * news and video screens or hands the other items to NavigationHandler.
 */
public class PlayerActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    private RadioStation station;
    private NavigationHandler navigationHandler;
    private PlayerBase audioPlayer;
    private DrawerLayout drawerLayout;

    /**
     * VideoFragment sends "Parado" while its video plays and "play" when it pauses.
     */
    private BroadcastReceiver audioReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any action other than "Parado" resumes playback; the filter registered in onCreate
            // admits only "Parado" and "play", so in practice that branch means "play".
            if ("Parado".equals(intent.getAction())) {
                audioPlayer.pause();
            } else {
                audioPlayer.play();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        // ServerUrlProvider throws IllegalStateException when the station XML is not cached, so
        // this screen can only open after the cache has been written.
        station = new ServerUrlProvider(this).getRadioStation();
        navigationHandler = new NavigationHandler(this, station);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(station.getName());
        drawerLayout = findViewById(R.id.drawer_layout);
        // The two string ids are the accessibility descriptions for opening and closing the
        // drawer; both use the app name.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.app_name, R.string.app_name);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        ((NavigationView) findViewById(R.id.nav_view)).setNavigationItemSelectedListener(this);
        // The stream starts playing here, before the screen shows; audioPlayer has to be set
        // before the receiver below is registered, because its callbacks use it.
        audioPlayer = new PlayerFactory().createPlayer(this, station.getStreamUrl());
        IntentFilter filter = new IntentFilter("Parado");
        filter.addAction("play");
        registerReceiver(audioReceiver, filter);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Staying null marks an item that NavigationHandler handled itself, so no fragment
        // transaction follows.
        Fragment screen = null;
        switch (item.getItemId()) {
            case R.id.nav_item_radio:
                screen = new PedirMusicaFragment();
                break;
            case R.id.nav_item_chat:
                screen = new ChatFragment();
                break;
            case R.id.nav_item_noticias:
                screen = new NoticiasFragment();
                break;
            case R.id.nav_item_video:
                screen = new VideoFragment();
                break;
            default:
                navigationHandler.handleMenuItem(item, this);
        }
        if (screen != null) {
            Bundle arguments = new Bundle();
            // Every fragment reads the station from this "Radio" argument, which works because
            // RadioStation is Serializable.
            arguments.putSerializable("Radio", station);
            screen.setArguments(arguments);
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, screen).commit();
        }
        // The drawer closes and true is returned for every item, including those handed to
        // NavigationHandler, so the item is shown as selected.
        drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Stops the audio and closes the app.
     */
    public void exitApp() {
        audioPlayer.release();
        finishAffinity();
    }

    @Override
    protected void onDestroy() {
        // Unregistering first keeps a late broadcast from reaching the player after it is
        // released.
        unregisterReceiver(audioReceiver);
        audioPlayer.release();
        super.onDestroy();
    }
}
