/*
 * Follows page loads in the ticket WebView for TicketPrintActivity. Each page start and finish
 * writes the URL into the activity's currentUrl, and a finished page dismisses the activity's
 * loadingDialog. On a load error, the client dismisses that dialog and stores a new non-cancelable
 * dialog from the exitdialog layout in the same field. That dialog's positive button is labelled
 * try again and its negative button Home.
 */
package com.galnofen.bhatibusservice.activity;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.galnofen.bhatibusservice.R;

import java.util.HashMap;

/**
 * Shows the loading dialog while the ticket page loads; when it cannot be loaded, offers retry or home.
 */
class TicketPrintWebViewClient extends WebViewClient {

    final TicketPrintActivity mPrintWeb;
    final HashMap<String, String> extraParams;

    TicketPrintWebViewClient(TicketPrintActivity activity, Dialog loadingDialog, HashMap<String, String> extraParams) {
        this.mPrintWeb = activity;
        this.extraParams = extraParams;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Recorded on start as well as on finish, so currentUrl names the page being tried even
        // when it fails before finishing.
        mPrintWeb.currentUrl = url;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // The field is read at call time, so this dismisses whichever dialog the activity holds
        // now.
        mPrintWeb.loadingDialog.dismiss();
        mPrintWeb.currentUrl = url;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        mPrintWeb.loadingDialog.dismiss();
        // The error dialog takes the loading dialog's place, so its buttons close it.
        mPrintWeb.loadingDialog = new Dialog(mPrintWeb);
        // The title bar is removed before setContentView; a window feature cannot be requested
        // after content is added.
        mPrintWeb.loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mPrintWeb.loadingDialog.setContentView(R.layout.exitdialog);
        // Not cancelable, so back does not close it and the user has to pick retry or Home.
        mPrintWeb.loadingDialog.setCancelable(false);
        ((TextView) mPrintWeb.loadingDialog.findViewById(R.id.txtTitle))
                .setText(mPrintWeb.getResources().getString(R.string.nointernetconnection));
        Button retry = (Button) mPrintWeb.loadingDialog.findViewById(R.id.btnPositive);
        retry.setText(mPrintWeb.getResources().getString(R.string.tryagain));
        // Both listeners get this client, which gives them the activity through mPrintWeb.
        retry.setOnClickListener(new PaymentWebLoadListener(this));
        Button home = (Button) mPrintWeb.loadingDialog.findViewById(R.id.btnNegative);
        home.setText("Home");
        home.setOnClickListener(new CheckoutHomeListener(this));
        mPrintWeb.loadingDialog.show();
        // The superclass is called only after the replacement dialog is already showing.
        super.onReceivedError(view, errorCode, description, failingUrl);
    }
}
