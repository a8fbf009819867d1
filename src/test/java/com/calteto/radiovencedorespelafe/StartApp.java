/*
 * Runs the app's start-up as a test: Station.launch starts the stub server, opens the splash with
 * permissions granted and returns the intent the splash handed over with, and the test builds that
 * screen and prints its class and title.
 */
package com.calteto.radiovencedorespelafe;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start (see README): the stub server, then MainActivity launched as the launcher does,
 * with the permissions granted as a user would, until the splash hands over.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent next = Station.launch();
        // The handed-over intent names the next screen only by class name, so the class is loaded
        // by reflection, and asSubclass throws if it is not an Activity.
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        // An AppCompat screen shows its title in the support action bar, so that title is read
        // instead of the window title.
        CharSequence title = screen instanceof AppCompatActivity
                ? ((AppCompatActivity) screen).getSupportActionBar().getTitle() : screen.getTitle();
        System.out.println("Tela: " + screen.getClass().getSimpleName() + " - " + title);
    }
}
