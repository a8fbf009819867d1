/*
 * Robolectric tests for the news screens: the list opened from the drawer, the Noticias page with
 * its download, refresh and share menu, and NoticiasActivity, which hands the item to a custom
 * tab. The items come from the station XML cached through Station, whose first noticia is
 * "Festival de música" and second "Nova programação".
 */
package com.calteto.radiovencedorespelafe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import model.NewsItem;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    @Test
    public void listShowsEveryNewsItemAndATapOpensItsPage() throws Exception {
        PlayerActivity activity = Station.player().get();
        Station.select(activity, R.id.nav_item_noticias);
        ListView list = activity.findViewById(R.id.lvNoticia);
        // Waits until the list has an adapter before counting or reading rows.
        Station.waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        // Position 1 is the second noticia; a null convertView makes the adapter build a new row.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Nova programação", ((TextView) row.findViewById(R.id.tvTituloNoticia)).getText().toString());
        assertEquals("10/12/2026", ((TextView) row.findViewById(R.id.tvDataNoticia)).getText().toString());
        // A non-null drawable shows the row received an image for the item.
        assertNotNull(((ImageView) row.findViewById(R.id.ivNoticia)).getDrawable());

        // Tapping the row must start Noticias with the tapped NewsItem under "Noticia", whose url
        // is the second noticia's link.
        list.performItemClick(row, 1, 1);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Noticias.class.getName(), open.getComponent().getClassName());
        NewsItem item = (NewsItem) open.getSerializableExtra("Noticia");
        assertEquals(Station.URL + "/noticia2.html", item.getUrl());
    }

    @Test
    public void pageLoadsTheItemAndItsMenuDownloadsRefreshesAndShares() throws Exception {
        // Takes item 0 straight from the cached XML, without going through the list.
        NewsItem item = new ServerUrlProvider(Station.cache()).getNewsItems().get(0);
        Noticias page = Robolectric.buildActivity(Noticias.class, new Intent().putExtra("Noticia", item)).setup().get();
        WebView webView = page.findViewById(R.id.webView);
        assertEquals(item.getUrl(), shadowOf(webView).getLastLoadedUrl());

        page.onOptionsItemSelected(new RoboMenuItem(R.id.item_download));
        DownloadManager downloads = (DownloadManager) page.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        // The download is saved under the item's title followed by .html.
        assertTrue(shadowOf(shadowOf(downloads).getRequest(0)).getDestination().toString().endsWith("/Festival de música.html"));

        page.onOptionsItemSelected(new RoboMenuItem(R.id.item_refresh));
        assertEquals(1, shadowOf(webView).getReloadInvocations());

        page.onOptionsItemSelected(new RoboMenuItem(R.id.item_share));
        Intent shared = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the title, one space, then the description.
        assertEquals("Festival de música A rádio transmite o festival ao vivo.", shared.getStringExtra(Intent.EXTRA_TEXT));

        // sair accepts a null View and finishes the page.
        page.sair(null);
        assertTrue(page.isFinishing());
    }

    @Test
    public void customTabOpensTheItemInThePrimaryColour() throws Exception {
        // NoticiasActivity must launch the custom tab for the item's link in colorPrimary and then
        // finish at once.
        NewsItem item = new ServerUrlProvider(Station.cache()).getNewsItems().get(1);
        NoticiasActivity tab = Robolectric.buildActivity(NoticiasActivity.class, new Intent().putExtra("Noticia", item)).setup().get();
        Intent launched = shadowOf(tab).getNextStartedActivity();
        assertEquals(Uri.parse(item.getUrl()), launched.getData());
        assertEquals(ContextCompat.getColor(tab, R.color.colorPrimary), launched.getIntExtra(CustomTabsIntent.EXTRA_TOOLBAR_COLOR, 0));
        assertTrue(tab.isFinishing());
    }
}
