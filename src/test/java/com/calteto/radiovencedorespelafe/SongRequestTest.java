/*
 * Robolectric test of the song request dialog, PedirMusicaFragment, which posts to the station's
 * request address and shows the answer. It checks the answer text, that request numbers go up by
 * one per send, that an empty field is reported, and that a send tapped after recreation runs its
 * background work to the end.
 */
package com.calteto.radiovencedorespelafe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.AsyncTask;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SongRequestTest {

    /** Taps send and returns the server's answer that the dialog shows. */
    private static String send(Dialog form) throws InterruptedException {
        // The current latest dialog is remembered, so the wait ends only when a new dialog with a
        // webViewAlert is shown.
        Dialog before = ShadowDialog.getLatestDialog();
        form.findViewById(R.id.btnEnviar).performClick();
        Station.waitFor(() -> ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog().findViewById(R.id.webViewAlert) != null);
        WebView answer = ShadowDialog.getLatestDialog().findViewById(R.id.webViewAlert);
        // The answer HTML is read from the last loadDataWithBaseURL call on that WebView.
        return shadowOf(answer).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void requestReachesTheStationAndItsAnswerShows() throws Exception {
        ActivityController<PlayerActivity> controller = Station.player();
        PlayerActivity activity = controller.get();
        Station.select(activity, R.id.nav_item_radio);
        assertEquals("Rádio Exemplo FM", ((TextView) activity.findViewById(R.id.msgrolando)).getText().toString());
        Dialog form = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("PedirMusicaFragment")).getDialog();
        ((EditText) form.findViewById(R.id.etNome)).setText("Ana");
        ((EditText) form.findViewById(R.id.etEmail)).setText("ana@example.com");
        ((EditText) form.findViewById(R.id.etCidade)).setText("Recife");
        ((EditText) form.findViewById(R.id.etMusica)).setText("Asa Branca");
        String first = send(form);
        assertTrue(first, first.contains("Ana pediu Asa Branca"));
        // Pulls the number after "Pedido nº " out of the answer; the next send must show that
        // number plus one.
        int number = Integer.parseInt(first.replaceAll("(?s).*Pedido nº (\\d+).*", "$1"));
        assertTrue(send(form).contains("Pedido nº " + (number + 1)));

        ((EditText) form.findViewById(R.id.etMusica)).setText("");
        String error = send(form);
        assertTrue(error, error.contains("Faltou preencher: música"));

        // After recreate, send is tapped on the restored fragment; a task queued on AsyncTask's
        // serial executor runs only after every task queued before it, so waiting on it waits for
        // that send.
        controller.recreate();
        ShadowLooper.idleMainLooper();
        DialogFragment restored = (DialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag("PedirMusicaFragment");
        restored.getDialog().findViewById(R.id.btnEnviar).performClick();
        CountDownLatch answered = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(answered::countDown);
        assertTrue(answered.await(30, TimeUnit.SECONDS));
        // Removing the fragment at the end keeps its dialog from outliving the test.
        restored.getParentFragmentManager().beginTransaction().remove(restored).commitNow();
        ShadowLooper.idleMainLooper();
    }
}
