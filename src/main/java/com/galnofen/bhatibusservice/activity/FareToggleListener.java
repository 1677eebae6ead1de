/*
 * Runs when the partial-cancel box is clicked and switches ConfirmCancelActivity between full and
 * partial cancellation. In full mode it shows each leg's charge with its percentage and the total,
 * then hides and empties the seat pickers. In partial mode it checks the leg boxes, builds the
 * seat pickers with showOnwardSeats and showReturnSeats sized by the seat arrays, and shows "0"
 * for each leg. The total keeps the full charge in both modes. Here tripType 2 covers onward plus
 * return, and every other value is treated as onward only.
 */
package com.galnofen.bhatibusservice.activity;

import android.view.View;
import android.widget.TextView;

import java.text.DecimalFormat;

class FareToggleListener implements View.OnClickListener {
    final ConfirmCancelActivity activity;

    FareToggleListener(ConfirmCancelActivity confirmCancelActivity) {
        this.activity = confirmCancelActivity;
    }

    public void onClick(View view) {
        if (!this.activity.partialCancelCheckBox.isChecked()) {
            if (this.activity.tripType == 1) {
                // Shows, for example, "150( 10% )" for a charge of 150 and a percentage of "10".
                // The percentage string goes through Double.parseDouble, so text that is not
                // numeric throws here.
                this.activity.onwardChargeText.setText(this.activity.decimalFormat.format(this.activity.onwardCharge) + "( " + this.activity.decimalFormat.format(Double.parseDouble(this.activity.onwardChargePercent)) + "% )");
            }

            // Any tripType other than 2 takes the else branch, so the total is the onward charge
            // alone.
            if (this.activity.tripType == 2) {
                this.activity.totalChargeText.setText(this.activity.decimalFormat.format(this.activity.onwardCharge + this.activity.returnCharge));
                this.activity.onwardChargeText.setText(this.activity.decimalFormat.format(this.activity.onwardCharge) + "( " + this.activity.decimalFormat.format(Double.parseDouble(this.activity.onwardChargePercent)) + "% )");

                this.activity.returnChargeText.setText(this.activity.decimalFormat.format(this.activity.returnCharge) + "( " + this.activity.decimalFormat.format(Double.parseDouble(this.activity.returnChargePercent)) + "% )");
            } else {
                this.activity.totalChargeText.setText(this.activity.decimalFormat.format(this.activity.onwardCharge));
            }
            this.activity.seatSelectionLayout.setVisibility(View.GONE);
            this.activity.returnSeatLayout.setVisibility(View.GONE);
            this.activity.onwardSeatLayout.setVisibility(View.GONE);
            // The containers are emptied, so the next switch to partial mode rebuilds the seat
            // views from nothing.
            this.activity.onwardSeatContainer.removeAllViews();
            this.activity.returnSeatContainer.removeAllViews();
        } else {
            if (this.activity.tripType == 1) {
                // setChecked changes the box without firing its OnClickListener.
                this.activity.onwardCheckBox.setChecked(true);
                this.activity.showOnwardSeats(this.activity.onwardSeats.length);
                this.activity.seatSelectionLayout.setVisibility(View.VISIBLE);
                this.activity.returnSeatLayout.setVisibility(View.GONE);
                this.activity.onwardSeatLayout.setVisibility(View.VISIBLE);
                // Each leg's charge text is reset to "0", while the total below still shows the
                // full charge.
                this.activity.onwardChargeText.setText("0");
            }
            if (this.activity.tripType == 2) {
                this.activity.onwardCheckBox.setChecked(true);
                this.activity.returnCheckBox.setChecked(true);
                this.activity.showOnwardSeats(this.activity.onwardSeats.length);
                this.activity.showReturnSeats(this.activity.returnSeats.length);
                this.activity.seatSelectionLayout.setVisibility(View.VISIBLE);
                this.activity.returnSeatLayout.setVisibility(View.VISIBLE);
                this.activity.onwardSeatLayout.setVisibility(View.VISIBLE);
                this.activity.onwardChargeText.setText("0");
                this.activity.returnChargeText.setText("0");
            }
            TextView totalText;
            DecimalFormat format;
            double total;
            // The total is computed the same way as in full mode: the sum for tripType 2,
            // otherwise the onward charge only.
            if (this.activity.tripType == 2) {
                totalText = this.activity.totalChargeText;
                format = this.activity.decimalFormat;
                total = this.activity.onwardCharge + this.activity.returnCharge;
            } else {
                totalText = this.activity.totalChargeText;
                format = this.activity.decimalFormat;
                total = this.activity.onwardCharge;
            }
            totalText.setText(format.format(total));
        }
    }
}
