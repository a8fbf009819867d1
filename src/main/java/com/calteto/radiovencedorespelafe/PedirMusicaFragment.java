/*
 * Shows the station name from the "Radio" argument in the fragment's text view and, each time the
 * view is created, opens a RequestMusicDialogFragment for that station through the activity's
 * fragment manager.
 */
package com.calteto.radiovencedorespelafe;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import model.RadioStation;

public class PedirMusicaFragment extends Fragment {
    private View rootView;

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, final Bundle savedInstanceState) {
        final Bundle arguments = this.getArguments();
        // Requires the "Radio" argument to hold a RadioStation.
        final RadioStation radio = (RadioStation) arguments.getSerializable("Radio");
        rootView = inflater.inflate(R.layout.radio_fragment, container, false);
        final TextView textView = this.rootView.findViewById(R.id.msgrolando);
        // A TextView has to be selected before a marquee can scroll its text.
        textView.setSelected(true);
        textView.setText(radio.getName());
        new RequestMusicDialogFragment(radio).show(this.getActivity().getSupportFragmentManager(), "PedirMusicaFragment");
        return this.rootView;
    }
}
