/*
 * Try-again button of the web load error dialog. It closes the dialog and reloads redirectUrl in
 * the same web view, not the URL that failed.
 */
package com.galnofen.bhatibusservice.activity;

import android.content.DialogInterface;

class WebErrorRetryListener implements DialogInterface.OnClickListener {

    final WalletWebViewClient owner;

    WebErrorRetryListener(final WalletWebViewClient owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        dialog.cancel();
        owner.activity.webView.loadUrl(owner.activity.redirectUrl);
    }

}
