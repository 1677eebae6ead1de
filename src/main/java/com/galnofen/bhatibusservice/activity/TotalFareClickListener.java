package com.galnofen.bhatibusservice.activity;

import android.view.View;
import android.widget.TextView;

class TotalFareClickListener implements View.OnClickListener {
    final ConfirmCancelActivity activity;

    TotalFareClickListener(ConfirmCancelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The partial-cancel box takes priority over the leg boxes.
        if (activity.partialCancelCheckBox.isChecked()) {
            activity.totalFareView.setText("----");
        } else {
            // The four checks below cover every combination of the two leg boxes, so exactly one
            // of them sets the text. For example, onward 500 and return 450 shows 950 in
            // decimalFormat.
            if (activity.onwardCheckBox.isChecked() && activity.returnCheckBox.isChecked()) {
                activity.totalFareView.setText("" + activity.decimalFormat.format(activity.onwardFare + activity.returnFare));
            }
            if (activity.onwardCheckBox.isChecked() && !activity.returnCheckBox.isChecked()) {
                activity.totalFareView.setText("" + activity.decimalFormat.format(activity.onwardFare));
            }
            if (activity.returnCheckBox.isChecked() && !activity.onwardCheckBox.isChecked()) {
                activity.totalFareView.setText("" + activity.decimalFormat.format(activity.returnFare));
            }
            if (!activity.returnCheckBox.isChecked() && !activity.onwardCheckBox.isChecked()) {
                // "--" (no leg ticked) is kept different from "----" (partial ticked).
                activity.totalFareView.setText("--");
            }
        }
    }
}
