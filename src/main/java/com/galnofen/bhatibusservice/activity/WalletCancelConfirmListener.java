/*
 * YES handler for cancelling a wallet payment. It closes the dialog, starts WalletActivity as the
 * root of a new cleared task, finishes this screen and slides it out.
 */
package com.galnofen.bhatibusservice.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.galnofen.bhatibusservice.R;

class WalletCancelConfirmListener implements DialogInterface.OnClickListener {

    final PAyCCwalletActivity activity;

    WalletCancelConfirmListener(final PAyCCwalletActivity act) {
        activity = act;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int id) {
        dialog.cancel();
        final Intent intent = new Intent(activity, WalletActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        activity.finish();

        // A transition failure is ignored, since the navigation has already been started.
        try {
            activity.overridePendingTransition(R.anim.slide_right,
                    R.anim.slide_left);
        } catch (final Exception e) {
        }

    }

}
