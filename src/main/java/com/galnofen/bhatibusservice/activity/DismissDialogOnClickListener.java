/*
 * Closes the verification activity's exit dialog with cancel, which also runs any cancel listener
 * set on that dialog.
 */
package com.galnofen.bhatibusservice.activity;

import android.view.View;

class DismissDialogOnClickListener implements View.OnClickListener {
    final VerificationActivity activity;

    DismissDialogOnClickListener(VerificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.exitDialog.cancel();
    }
}
