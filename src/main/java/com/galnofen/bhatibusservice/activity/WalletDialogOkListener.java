/*
 * On its dialog button, cancels the dialog, starts NavigationDrawerActivity in a new task that
 * clears every earlier activity, and finishes the wallet screen.
 */
package com.galnofen.bhatibusservice.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.galnofen.bhatibusservice.R;

class WalletDialogOkListener implements DialogInterface.OnClickListener {
    final PAyCCwalletActivity activity;

    WalletDialogOkListener(PAyCCwalletActivity payCCwalletActivity) {
        activity = payCCwalletActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        Intent i = new Intent(activity, NavigationDrawerActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(i);
        activity.finish();
        try{
            // Any exception from setting the slide animation is ignored, since the navigation has
            // already started.
            activity.overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
        }catch(Exception ex){}
    }
}
