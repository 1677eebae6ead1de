/*
 * Tracks the payment pages in the WebView for PayCCAvenueActivity. Each page start and finish
 * stores the address in the activity's source and shows or hides the shared progress dialog. When
 * a finished page's address names a ticket, the address is saved through the activity's
 * preferences and a booked dialog offers home or view ticket. A load error instead offers try
 * again or home. Both dialogs replace the activity's exitDialog and cannot be closed with back.
 */
package com.galnofen.bhatibusservice.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.galnofen.bhatibusservice.R;

import java.util.Map;

/**
 * Follows the payment pages: records the current page, keeps the ticket page's address, and offers
 * reload or home when a page cannot be loaded.
 */
class PayCCAvenueWebViewClient extends WebViewClient {

    final PayCCAvenueActivity payActivity;
    final ProgressDialog progress;
    final Map<String, String> extraParams;

    PayCCAvenueWebViewClient(PayCCAvenueActivity activity, ProgressDialog progress, Map<String, String> extraParams) {
        this.payActivity = activity;
        this.progress = progress;
        this.extraParams = extraParams;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // A failure to show the progress dialog is ignored, so page tracking continues.
        try {
            payActivity.source = url;
            progress.show();
        } catch (Exception e) {
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        progress.dismiss();
        payActivity.source = url;
        // The gateway ends on the ticket page once the payment is done.
        if (url.contains("Ticket") || url.contains("ticket")) {
            payActivity.preferences.storeTicket(url);
            showDialog("Your ticket is booked.", "Home", "View Ticket");
            ((Button) payActivity.exitDialog.findViewById(R.id.btnPositive))
                    .setOnClickListener(new VoucherDoneHomeListener(this));
            ((Button) payActivity.exitDialog.findViewById(R.id.btnNegative))
                    .setOnClickListener(new PayCCAvenueCancelClickListener2(payActivity));
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        progress.dismiss();
        showDialog(payActivity.getResources().getString(R.string.nointernetconnection),
                payActivity.getResources().getString(R.string.tryagain), "Home");
        ((Button) payActivity.exitDialog.findViewById(R.id.btnPositive))
                .setOnClickListener(new VoucherWebReloadListener(this));
        ((Button) payActivity.exitDialog.findViewById(R.id.btnNegative))
                .setOnClickListener(new VoucherHomeListener(this));
        // The default error handling runs after the dialog is already showing.
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    /**
     * Always builds a fresh exitDialog, so button listeners must be set on it after this returns.
     */
    private void showDialog(String title, String positive, String negative) {
        payActivity.exitDialog = new Dialog(payActivity);
        payActivity.exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        payActivity.exitDialog.setContentView(R.layout.exitdialog);
        payActivity.exitDialog.setCancelable(false);
        ((TextView) payActivity.exitDialog.findViewById(R.id.txtTitle)).setText(title);
        ((Button) payActivity.exitDialog.findViewById(R.id.btnPositive)).setText(positive);
        ((Button) payActivity.exitDialog.findViewById(R.id.btnNegative)).setText(negative);
        payActivity.exitDialog.show();
    }
}
