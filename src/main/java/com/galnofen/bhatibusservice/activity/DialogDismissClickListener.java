/*
 * Cancels the navigation drawer activity's exit dialog when clicked and does nothing else.
 */
package com.galnofen.bhatibusservice.activity;

import android.view.View;

class DialogDismissClickListener implements View.OnClickListener {
final NavigationDrawerActivity host;
     DialogDismissClickListener(NavigationDrawerActivity activity) {
        host = activity;
    }
    @Override
    public void onClick(View view) {
        host.exitDialog.cancel();
    }
}
