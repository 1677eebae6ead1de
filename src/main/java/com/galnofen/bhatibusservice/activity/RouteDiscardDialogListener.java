/*
 * Builds the discard-return-trip confirmation for the available routes screen, using the same
 * exitdialog layout and message as the payment and seat screens. The dialog lives in the
 * activity's exitDialog field, which both button handlers cancel through this listener.
 */
package com.galnofen.bhatibusservice.activity;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.galnofen.bhatibusservice.R;

class RouteDiscardDialogListener implements View.OnClickListener {

    final AvailableRoutesActivity activity;

    RouteDiscardDialogListener(final AvailableRoutesActivity act) {
        activity = act;
    }

    @Override
    public void onClick(final View v) {
        // A new dialog is built on every click and replaces the one stored before.
        activity.exitDialog = new Dialog(activity);

        activity.exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity.exitDialog.setContentView(R.layout.exitdialog);
        // Not cancelable, so only the buttons close it. The positive button resets to one way and
        // opens the payment screen; the negative one just closes.
        activity.exitDialog.setCancelable(false);

        final TextView txtTitle = (TextView) activity.exitDialog
                .findViewById(R.id.txtTitle);
        txtTitle.setText(activity.getResources().getString(
                R.string.discardreturntripdialog));

        final Button btnPositive = (Button) activity.exitDialog
                .findViewById(R.id.btnPositive);
        final Button btnNegative = (Button) activity.exitDialog
                .findViewById(R.id.btnNegative);

        btnPositive.setOnClickListener(new RouteDiscardPositiveListener(this));
        btnNegative.setOnClickListener(new RouteDiscardNegativeListener(this));

        activity.exitDialog.show();
    }

}
