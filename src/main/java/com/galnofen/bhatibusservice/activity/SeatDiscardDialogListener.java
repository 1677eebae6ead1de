/*
 * Shows the discard-return-trip confirmation on the seat arrangement screen and stores it in the
 * activity's exitDialog so its two button handlers can cancel it. It matches the routes version
 * but also sets an animation style on the dialog window.
 */
package com.galnofen.bhatibusservice.activity;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.galnofen.bhatibusservice.R;

class SeatDiscardDialogListener implements View.OnClickListener {

    final SeatArrangementActivity activity;

    SeatDiscardDialogListener(final SeatArrangementActivity act) {
        activity = act;
    }

    @Override
    public void onClick(final View v) {

        activity.exitDialog = new Dialog(activity);

        activity.exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity.exitDialog.setContentView(R.layout.exitdialog);
        // Not cancelable, so the back key and outside taps leave it open until a button is
        // pressed.
        activity.exitDialog.setCancelable(false);

        final TextView txtTitle = (TextView) activity.exitDialog
                .findViewById(R.id.txtTitle);
        txtTitle.setText(activity.getResources().getString(
                R.string.discardreturntripdialog));

        final Button btnPositive = (Button) activity.exitDialog
                .findViewById(R.id.btnPositive);
        final Button btnNegative = (Button) activity.exitDialog
                .findViewById(R.id.btnNegative);

        btnPositive.setOnClickListener(new SeatDiscardPositiveListener(this));
        btnNegative.setOnClickListener(new SeatDiscardNegativeListener(this));

        // The window's attribute object is changed before show, so the DialogAnimation style is in
        // place when the dialog appears and when it closes.
        final WindowManager.LayoutParams lp = activity.exitDialog.getWindow()
                .getAttributes();
        lp.windowAnimations = R.style.DialogAnimation;

        activity.exitDialog.show();

    }

}
