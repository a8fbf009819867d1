/*
 * Turns navigation-drawer menu selections into actions for one radio station. These actions open
 * its phone, map, site and social links in outside apps, show its contact page in a fullscreen web
 * view, launch the about screen, share the app, or exit the app. Link items go through
 * openExternalLink, which tries the station's primary URI, then a fallback URI, and shows a toast
 * naming the missing app when neither resolves. The activity and station are fixed at construction
 * and read by every call.
 */
package com.calteto.radiovencedorespelafe;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.util.List;

import model.RadioStation;

public class NavigationHandler {

    private PlayerActivity activity;
    private RadioStation station;
    private Context context;

    public NavigationHandler(PlayerActivity activity, RadioStation station) {

        this.activity = activity;
        this.context = activity;
        this.station = station;
    }

    /**
     * Both URIs are resolved through PackageManager before anything is started. The primary URI
     * wins whenever at least one activity handles it, so the fallback is only used when the
     * primary has no handler. If neither resolves, only a toast is shown.
     */
    private void openExternalLink(String intentUrl, String fallbackUrl, String title) {
        Toast.makeText(context, "aguarde... redirecionando...", Toast.LENGTH_LONG).show();
        Uri uri = Uri.parse(intentUrl);
        Uri fallback = Uri.parse(fallbackUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        Intent fallbackIntent = new Intent(Intent.ACTION_VIEW, fallback);
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);
        List<ResolveInfo> fallbackActivities = packageManager.queryIntentActivities(fallbackIntent, 0);
        // Starting an ACTION_VIEW intent that no activity handles throws
        // ActivityNotFoundException, so a chooser is launched only after a non-empty query result.
        boolean isIntentSafe = activities.size() > 0;
        boolean isIntentFallbackSafe = fallbackActivities.size() > 0;
        if (isIntentSafe) {
            // A null chooser title gives the system's default chooser, which is shown on every
            // call instead of going straight to a default app.
            Intent chooser = Intent.createChooser(intent, null);
            context.startActivity(chooser);
        } else if (isIntentFallbackSafe) {
            Intent fallbackChooser = Intent.createChooser(fallbackIntent, null);
            context.startActivity(fallbackChooser);
        } else {
            Toast.makeText(context, "Por favor instale o " + title + " ou navegador para prosseguir", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds a new fullscreen dialog on each call. The WebView runs JavaScript, and the plain
     * WebViewClient makes links load inside the view instead of handing them to a browser.
     */
    private void showContactDialog() {
        Dialog displayContactDialog;
        View view;
        displayContactDialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        view = activity.getLayoutInflater().inflate(R.layout.contato, null);
        WebView webView = view.findViewById(R.id.webViewContato);
        webView.setInitialScale(1);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        webView.loadUrl(station.getContactUrl());
        displayContactDialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        displayContactDialog.show();
    }

    /**
     * Item ids not listed below do nothing. The activity parameter shadows the field, so exitApp
     * runs on the activity passed in here, while the other cases use the context stored at
     * construction.
     */
    public void handleMenuItem(MenuItem item,PlayerActivity activity) {
        switch (item.getItemId()) {
            case R.id.nav_item_tel:
                openExternalLink(station.getPhoneUrl(), "", context.getString(R.string.phone));
            break;
            case R.id.nav_item_mail:
                showContactDialog();
            break;
            case R.id.nav_item_maps:
                openExternalLink(station.getLocationUrl(), "", context.getString(R.string.location));
            break;
            case R.id.nav_item_site:
                // The site and Twitter items pass the same URL as primary and fallback, so the
                // fallback query can only repeat the first result.
                openExternalLink(station.getSiteUrl(), station.getSiteUrl(), context.getString(R.string.app_name));
            break;
            case R.id.nav_item_messenger:
                openExternalLink(station.getMessengerUrl(), station.getMessengerFallbackUrl(), context.getString(R.string.messenger));
            break;
            case R.id.nav_item_insta:
                openExternalLink(station.getInstagramUrl(), station.getInstagramFallbackUrl(), context.getString(R.string.insta));
            break;
            case R.id.nav_item_twitter:
                openExternalLink(station.getTwitterUrl(), station.getTwitterUrl(), context.getString(R.string.twitter));
            break;
            case R.id.nav_item_face:
                openExternalLink(station.getFacebookUrl(), station.getFacebookFallbackUrl(), context.getString(R.string.face));
            break;
            case R.id.nav_item_sobre_app:
                // The station travels under the "Radio" key, the same key VideoFragment reads its
                // station from.
                context.startActivity(new Intent(context, SobreActivity.class).putExtra("Radio", station));
            break;
            case R.id.nav_item_sair:
                activity.exitApp();
            break;
            case R.id.nav_item_share:
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
                // The package name is appended with no separator, giving part1 + " - " + app name
                // + " - " + part2 + package name.
                sendIntent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.compartilhar_part1) + " - " + context.getString(R.string.app_name) + " - " + context.getString(R.string.compartilhar_part2) + context.getPackageName());
                context.startActivity(Intent.createChooser(sendIntent, context.getString(R.string.compartilhar)));
                break;
        }
    }
}
