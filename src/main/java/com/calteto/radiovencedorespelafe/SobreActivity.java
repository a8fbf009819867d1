/*
 * Shows the about screen and fills tvSobreRadio with the name of the station passed as the
 * serializable "Radio" extra; the launching intent must carry that extra.
 */
package com.calteto.radiovencedorespelafe;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import model.RadioStation;

/**
 * The about screen: the station's name (the "Radio" extra) and the app's name.
 */
public class SobreActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sobre);
        RadioStation station = (RadioStation) getIntent().getSerializableExtra("Radio");
        ((TextView) findViewById(R.id.tvSobreRadio)).setText(station.getName());
    }
}
