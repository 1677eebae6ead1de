/*
 * Confirms leaving the app: closes the exit dialog, finishes the navigation drawer activity, then
 * ends the whole process.
 */
package com.galnofen.bhatibusservice.activity;

import android.view.View;

class ExitConfirmListener implements android.view.View.OnClickListener {
    final NavigationDrawerActivity activity;

    ExitConfirmListener(NavigationDrawerActivity navigationdraweractivity) {
        activity =  navigationdraweractivity;

    }

    public void onClick(View v) {
        activity.exitDialog.cancel();
        activity.finish();
        System.exit(0);
    }
}
