/*
 * Cancels the payment task's dialog, then starts the home navigation screen as the only activity
 * in a new task and finishes payment.
 */
package com.galnofen.bhatibusservice.activity;

import android.content.Intent;
import android.view.View;

class GoHomeAfterCancelListener2 implements View.OnClickListener {
    final PaymentSelectionActivityV3.WebServiceTask task;

    GoHomeAfterCancelListener2(PaymentSelectionActivityV3.WebServiceTask task) {
        this.task = task;
    }

    @Override
    public void onClick(View view) {
        this.task.activity.dialog.cancel();
        Intent intent = new Intent(this.task.activity, NavigationDrawerActivity.class);
        // Clearing the task means Back pressed on home leaves the app rather than returning to
        // payment.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        this.task.activity.startActivity(intent);
        this.task.activity.finish();
    }
}
