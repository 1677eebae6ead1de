/*
 * Dismisses the payment dialog, restarts home as the root of a cleared new task, and ends the
 * payment activity.
 */
package com.galnofen.bhatibusservice.activity;

import android.content.Intent;
import android.view.View;

class GoHomeAfterCancelListener3 implements View.OnClickListener {
    final PaymentSelectionActivityV3.WebServiceTask task;

    GoHomeAfterCancelListener3(PaymentSelectionActivityV3.WebServiceTask task) {
        this.task = task;
    }

    @Override
    public void onClick(View view) {
        this.task.activity.dialog.cancel();
        Intent intent = new Intent(this.task.activity, NavigationDrawerActivity.class);
        // With the task cleared, no earlier booking screen remains underneath home once it opens.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        this.task.activity.startActivity(intent);
        this.task.activity.finish();
    }
}
