/*
 * NO button of the web load error dialog. It closes the dialog, opens the navigation drawer screen
 * as the root of a new cleared task and finishes the wallet web screen, abandoning the page.
 */
package com.galnofen.bhatibusservice.activity;

import android.content.DialogInterface;
import android.content.Intent;

class WebErrorHomeListener implements DialogInterface.OnClickListener {

    final WalletWebViewClient owner;

    WebErrorHomeListener(final WalletWebViewClient owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {

        dialog.cancel();
        final Intent intent = new Intent(owner.activity,
                NavigationDrawerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        owner.activity.startActivity(intent);
        owner.activity.finish();
    }

}
