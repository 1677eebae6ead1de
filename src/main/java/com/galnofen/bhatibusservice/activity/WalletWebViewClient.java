/*
 * Tracks the wallet payment web page. Each page start shows the activity's progress dialog and
 * records the URL, and each finish hides the dialog and records the URL again. When a finished URL
 * contains the recharge success path, WalletRedirectRunnable is posted to run ten seconds later.
 * Load errors hide the progress dialog and offer either a retry of redirectUrl or a return to the
 * home screen.
 */
package com.galnofen.bhatibusservice.activity;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Handler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galnofen.bhatibusservice.R;

class WalletWebViewClient extends WebViewClient {

    final PAyCCwalletActivity activity;

    WalletWebViewClient(final PAyCCwalletActivity act) {
        activity = act;
    }

    @Override
    public void onPageFinished(final WebView view, final String url) {
        activity.progressDialog.dismiss();
        activity.currentUrl = url;
        // This is a substring test, so the path matches anywhere in the URL, including after a
        // different host or before a query string.
        if (url.contains("Application/WalletRecharge/RechargeSuccess.aspx")) {
            final Handler handler = new Handler();
            // The delay is 10000 ms, ten seconds. The no-argument Handler posts to the looper of
            // the thread running this callback.
            handler.postDelayed(new WalletRedirectRunnable(this), 10000);
        }

    }

    @Override
    public void onPageStarted(final WebView view, final String url,
            final Bitmap favicon) {
        super.onPageStarted(view, url, favicon);

        // A failure to show the progress dialog is swallowed so the page load continues.
        try {
            activity.currentUrl = url;
            activity.progressDialog.show();
        } catch (final Exception e) {
        }

    }

    @Override
    public void onReceivedError(final WebView view, final int errorCode,
            final String description, final String failingUrl) {
        // Handle the error
        activity.progressDialog.dismiss();
        // Not cancelable, so the user must choose between trying again and NO.
        final AlertDialog.Builder builder = new AlertDialog.Builder(
                activity);
        builder.setMessage(
                activity.getResources().getString(
                        R.string.nointernetconnection))
                .setCancelable(false)
                .setPositiveButton(
                        activity.getResources()
                                .getString(R.string.tryagain),
                        new WebErrorRetryListener(this));
        builder.setNegativeButton("NO", new WebErrorHomeListener(this));
        final AlertDialog alert = builder.create();
        alert.show();
        super.onReceivedError(view, errorCode, description, failingUrl);
    }
}
