package com.calteto.radiovencedorespelafe;

import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;

import model.NewsItem;

/**
 * Opens a news item in a Custom Tab with the primary toolbar colour. This activity shows no
 * content of its own.
 */
public class NoticiasActivity extends AppCompatActivity {
	private NewsItem noticia;

	private void openInCustomTab(final String url)
	{
		final CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
		builder.setToolbarColor(ContextCompat.getColor(this, R.color.colorPrimary));
		builder.build().launchUrl(this, Uri.parse(url));
	}

	@Override
	public void onBackPressed()
	{
		this.finish();
		super.onBackPressed();
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		noticia = (NewsItem) getIntent().getSerializableExtra("Noticia");
		// The tab opens over this activity, which finishes at once, so Back leaves the tab for the
		// screen that opened it.
		this.openInCustomTab(noticia.getUrl());
		finish();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
