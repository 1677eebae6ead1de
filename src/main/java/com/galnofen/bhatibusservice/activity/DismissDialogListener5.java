/*
 * Closes the navigation drawer activity's exit dialog and leaves the activity running.
 */
package com.galnofen.bhatibusservice.activity;

import android.view.View;

class DismissDialogListener5 implements android.view.View.OnClickListener {
    final NavigationDrawerActivity activity;

    DismissDialogListener5(NavigationDrawerActivity navigationdraweractivity) {
        activity = navigationdraweractivity;
    }

    public void onClick(View v) {
        activity.exitDialog.cancel();
    }
}
