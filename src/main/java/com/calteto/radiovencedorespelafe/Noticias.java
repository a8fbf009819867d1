/*
 * Shows one news item in a WebView with a toolbar menu. onCreate reads the NewsItem from the
 * "Noticia" extra, loads its URL with caching off and JavaScript on, and drives a progress bar
 * from the page's load progress. The menu can save the page through DownloadManager, reload it, or
 * share the item's title and description as text. Choosing save also installs a download listener,
 * so files the page later starts downloading go to DownloadManager too.
 */
package com.calteto.radiovencedorespelafe;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import model.NewsItem;

public class Noticias extends AppCompatActivity {

	private WebView webView;
	private NewsItem noticia;
	private ProgressBar progressBar;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		// The "Noticia" extra must hold a NewsItem; NoticiasFragment puts it there when a list row
		// is tapped.
		noticia = (NewsItem) getIntent().getSerializableExtra("Noticia");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.noticias);
		final Toolbar toolbar = findViewById(R.id.toolbar2);
		webView = findViewById(R.id.webView);
		progressBar = findViewById(R.id.progressBarWeb);
		setSupportActionBar(toolbar);
		getSupportActionBar().setTitle(R.string.title_noticias);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// Consuming every long press stops the WebView's default long-press handling.
		webView.setOnLongClickListener(new View.OnLongClickListener() {
        	@Override
			public boolean onLongClick(View v) { return true;} });
			webView.setWebChromeClient(new WebChromeClient() {
				@Override
				public void onProgressChanged(WebView view, int newProgress)
				{
					progressBar.setProgress(newProgress);

					// The bar is hidden once loading reports 100 percent.
					if(newProgress == 100){ progressBar.setVisibility(View.GONE); }
					super.onProgressChanged(view, newProgress);
				}
			});

		webView.loadUrl(noticia.getUrl());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_web, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.item_download:
				// Fetches the item's URL again and saves it as its title plus ".html" in the
				// public Downloads folder, with a notification that stays after completion.
				Uri uri = Uri.parse(noticia.getUrl());
				DownloadManager.Request request = new DownloadManager.Request(uri);
				DownloadManager downloadManager = (DownloadManager)getSystemService(Context.DOWNLOAD_SERVICE);
				request.setTitle(noticia.getTitle());
				request.setDescription("Downloading");
				request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
				request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, noticia.getTitle()+".html");
				downloadManager.enqueue(request);
				// From here on, downloads the page starts are queued in DownloadManager under a
				// name guessed from the URL, Content-Disposition and MIME type, and the toast
				// shows the ID that enqueue returns.
				webView.setDownloadListener(new DownloadListener() {
					@Override
					public void onDownloadStart(String url, String userAgent,
												String contentDisposition, String mimeType,
												long contentLength) {
						Uri uri = Uri.parse(url);
						DownloadManager.Request request = new DownloadManager.Request(uri);
						DownloadManager downloadManager = (DownloadManager)getSystemService(Context.DOWNLOAD_SERVICE);
						request.setTitle("My File");
						request.setDescription("Downloading");
						request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
						request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(url, contentDisposition, mimeType));
						long reference = downloadManager.enqueue(request);
						Toast.makeText(Noticias.this, String.valueOf(reference), Toast.LENGTH_SHORT).show();
					}
				});
				break;
			case R.id.item_refresh:
				webView.reload();
				break;
			case R.id.item_share:
				// Shares the title and description, joined by a space, as plain text through a
				// chooser.
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_TEXT, noticia.getTitle()+" "+noticia.getDescription());
				startActivity(Intent.createChooser(intent, "Compartilhar Noticia"));
				break;
		}
		// Every item, handled here or not, also goes to the superclass, whose result this method
		// returns.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Takes a View so a layout's onClick attribute can call it; it closes the screen.
	 */
	public void sair(View view) {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
