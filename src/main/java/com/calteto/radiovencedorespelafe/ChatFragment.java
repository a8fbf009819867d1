/*
 * Shows a station's chat page in a WebView and keeps every navigation inside it. onCreateView
 * reads the RadioStation from the "Radio" argument, builds the chat address as the station URL, a
 * slash and its path, and loads it; onResume reloads that same address only when the WebView has
 * no page. The WebViewClient sends every link back into the same view, and a "/fecharface" link
 * becomes an exit prompt whose Yes answer wipes the WebView's stored data.
 */
package com.calteto.radiovencedorespelafe;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import model.RadioStation;

public class ChatFragment extends Fragment {
	private RadioStation radio;
	private WebView webView;
	private Bundle arguments;
	private View rootView;

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		arguments = getArguments();
		radio = (RadioStation) arguments.getSerializable("Radio");
		rootView = inflater.inflate(R.layout.chat_fragment, container, false);
		webView = rootView.findViewById(R.id.webViewChat);
		final WebSettings settings = webView.getSettings();
		// Appends a token to the default user agent, so every request from this view carries it.
		settings.setUserAgentString(settings.getUserAgentString() + " WVAppRadio");
		settings.setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(final WebView view,
					final WebResourceRequest request) {
					// Every URL is loaded here by hand and true is returned, so the WebView never
					// handles a link on its own; the branches below only change path.
					String path=request.getUrl().toString();
					Log.i("webviewload",request.getUrl().toString());
				if (request.getUrl().toString().contains("/fecharface")) {
					final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext(),R.style.DialogStyle);

					alertDialogBuilder.setMessage(R.string.sairface);
					alertDialogBuilder.setPositiveButton(R.string.yes,
							exitDialogListener);
					alertDialogBuilder.setNegativeButton(R.string.no,
							exitDialogListener);

					alertDialogBuilder.show();
					// The prompt is shown and the chat page reloads at once, without waiting for
					// the answer.
					path=radio.getUrl()+"/"+radio.getPath();
				}else{
					if (request.getUrl().toString().contains(radio.getUrl()+"#cb")) {

						path=request.getUrl().toString().replace(radio.getUrl(), radio.getUrl()+"/"+radio.getPath());
					}

				}

				view.loadUrl(path);
				return true;
			}
		});
		Log.i("webviewload",radio.getUrl()+"/"+radio.getPath());
		webView.loadUrl(radio.getUrl()+"/"+radio.getPath());
		return rootView;
	}

	/**
	 * Shared by both buttons of the exit prompt; it reads webView, so it must only run after
	 * onCreateView has set it.
	 */
	private DialogInterface.OnClickListener exitDialogListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(final DialogInterface dialog, final int whichButton) {
			// "No" only closes the dialog.
			if (whichButton == DialogInterface.BUTTON_POSITIVE) {
				// Yes wipes web storage, cookies, cache, form data, history and remembered SSL
				// choices; flush then writes the emptied cookie store to disk.
				WebStorage.getInstance().deleteAllData();
				CookieManager.getInstance().removeAllCookies(null);
				CookieManager.getInstance().flush();
				webView.clearCache(true);
				webView.clearFormData();
				webView.clearHistory();
				webView.clearSslPreferences();
			}

		}
	};

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		// Loads the chat page only while the WebView has none, so a return keeps the current page.
		if (webView.getUrl() == null) webView.loadUrl(radio.getUrl()+"/"+radio.getPath());
		super.onResume();
	}
}
