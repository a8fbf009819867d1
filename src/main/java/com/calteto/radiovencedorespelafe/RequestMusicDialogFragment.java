/*
 * Shows a song-request form in a dialog and posts it to the server in the background. The send
 * button starts a SendRequestTask. Its onPreExecute shows a progress dialog and copies the four
 * inputs into the fragment's string fields. doInBackground then posts them through WebDataClient
 * to the URL from ServerUrlProvider and stores the reply HTML. onPostExecute swaps the progress
 * content for a web view showing that reply. The string fields are the hand-off between these
 * steps, so they must be filled on the UI thread before the worker reads them.
 */
package com.calteto.radiovencedorespelafe;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import model.RadioStation;

public class RequestMusicDialogFragment extends DialogFragment {

    private EditText nameInput, emailInput, cityInput, musicInput;
    private String name, email, city, music, responseHtml;
    private View contentView;
    private Button sendButton;

    public RequestMusicDialogFragment() {

    }

    public RequestMusicDialogFragment(RadioStation station) {

    }

    private class SendRequestTask extends AsyncTask<Void, Void, Void> {

        private Dialog progressDialog;

        /**
         * Runs on the worker thread. responseHtml becomes null when submitRequest hits an
         * IOException, because submitRequest returns null in that case.
         */
        protected Void sendRequest(Void... voids) {
            WebDataClient webDataClient = new WebDataClient(requireContext());
            responseHtml = webDataClient.submitRequest(new ServerUrlProvider(requireContext()).getRequestUrl(), name, email, city, music);
            return null;
        }

        @Override
        protected Void doInBackground(Void... voids) {

            sendRequest(voids);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            // A form closed while the request ran has no window left to show the reply in.
            if (!isAdded()) return;
            // The reply replaces the spinner inside the same progress dialog, so the user sees a
            // single dialog whose content changes.
            View view = getLayoutInflater().inflate(R.layout.alert_view, null);
            progressDialog.setContentView(view);
            progressDialog.setTitle("Pedir Musica");
            WebView alertWebView = view.findViewById(R.id.webViewAlert);
            // With a null base URL the reply is rendered only as HTML text decoded as UTF-8.
            alertWebView.loadDataWithBaseURL(null, responseHtml, "text/html", "UTF-8", null);
            progressDialog.show();
            super.onPostExecute(aVoid);
        }

        @Override
        protected void onPreExecute() {

            progressDialog = new Dialog(requireContext(), R.style.DialogStyle);
            View view = getLayoutInflater().inflate(R.layout.layout_dialog_progress, null);
            progressDialog.setContentView(view);
            progressDialog.setTitle("Pedir Musica");
            progressDialog.show();
            // Views may only be read on the UI thread, which is why the inputs are copied here and
            // not in doInBackground.
            name = String.valueOf(nameInput.getText());
            email = String.valueOf(emailInput.getText());
            city = String.valueOf(cityInput.getText());
            music = String.valueOf(musicInput.getText());
            super.onPreExecute();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Each click on send starts a new task, so repeated clicks send repeated requests, each
        // with its own progress dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        LayoutInflater inflater = requireActivity().getLayoutInflater();
        contentView = inflater.inflate(R.layout.pedir_musica_fragment, null);
        builder.setView(contentView);
        nameInput = contentView.findViewById(R.id.etNome);
        emailInput = contentView.findViewById(R.id.etEmail);
        cityInput = contentView.findViewById(R.id.etCidade);
        musicInput = contentView.findViewById(R.id.etMusica);
        sendButton = contentView.findViewById(R.id.btnEnviar);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new SendRequestTask().execute();
            }
        });
        return builder.create();
    }
}
