/*
 * Dismisses the dialog whose button was pressed; LoginClickListener attaches it as the OK button
 * of its no-internet alert.
 */
package com.galnofen.bhatibusservice.activity;

import android.content.DialogInterface;

class DialogCancelListener3 implements DialogInterface.OnClickListener {
    final LoginClickListener owner;

    DialogCancelListener3(LoginClickListener loginClickListener) {
        owner = loginClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
