package com.galnofen.bhatibusservice.activity;

import android.content.Intent;
import android.view.View;

class GoHomeAfterCancelListener implements View.OnClickListener {
    final PaymentSelectionActivityV3.WebServiceTask task;

    GoHomeAfterCancelListener(PaymentSelectionActivityV3.WebServiceTask task) {
        this.task = task;
    }

    @Override
    public void onClick(View view) {
        this.task.activity.dialog.cancel();
        Intent intent = new Intent(this.task.activity, NavigationDrawerActivity.class);
        // 268468224 is FLAG_ACTIVITY_NEW_TASK plus FLAG_ACTIVITY_CLEAR_TASK, so home becomes the
        // only activity and Back cannot reach payment.
        intent.setFlags(268468224);
        this.task.activity.startActivity(intent);
        this.task.activity.finish();
    }
}
