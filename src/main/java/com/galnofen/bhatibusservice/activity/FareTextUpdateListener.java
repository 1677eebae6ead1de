/*
 * Recomputes the total cancellation charge on ConfirmCancelActivity from which legs are checked.
 * With partial cancel on, it shows "----". With both legs checked it shows their sum, with one leg
 * that leg's charge, and with none "--". For example, onward 120.5 and return 80 with both checked
 * gives decimalFormat.format(200.5).
 */
package com.galnofen.bhatibusservice.activity;

import android.view.View;

class FareTextUpdateListener implements View.OnClickListener {
    final ConfirmCancelActivity activity;

    FareTextUpdateListener(ConfirmCancelActivity confirmCancelActivity) {
        this.activity = confirmCancelActivity;
    }

    public void onClick(View view) {
        if (this.activity.partialCancelCheckBox.isChecked()) {
            this.activity.totalChargeText.setText("----");
            return;
        }

        if (this.activity.returnCheckBox.isChecked() && this.activity.onwardCheckBox.isChecked()) {
            this.activity.totalChargeText.setText("" + this.activity.decimalFormat.format(this.activity.returnCharge + this.activity.onwardCharge));
        }
        if ((this.activity.returnCheckBox.isChecked()) && (!this.activity.onwardCheckBox.isChecked())) {
            this.activity.totalChargeText.setText("" + this.activity.decimalFormat.format(this.activity.returnCharge));
        }
        if ((this.activity.onwardCheckBox.isChecked()) && (!this.activity.returnCheckBox.isChecked())) {
            this.activity.totalChargeText.setText("" + this.activity.decimalFormat.format(this.activity.onwardCharge));
        }
        // If either leg is checked, one of the branches above has already written the total. Only
        // when neither is checked does the code fall through to "--".
        if (this.activity.onwardCheckBox.isChecked()) {
            return;
        }
        if (this.activity.returnCheckBox.isChecked()) {
            return;
        }
        this.activity.totalChargeText.setText("--");
    }
}
