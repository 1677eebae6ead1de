package com.galnofen.bhatibusservice.activity;

import android.content.Intent;
import android.view.View;

class LogoutConfirmListener implements View.OnClickListener {
    final PaymentCancelDialogListener holder;

    LogoutConfirmListener(PaymentCancelDialogListener paymentCancelDialogListener) {
        holder = paymentCancelDialogListener;
    }

    @Override
    public void onClick(View v) {
        // The dialog is closed and the journey type is reset to 0 before the task is cleared.
        // NavigationDrawerActivity then restarts as the task's only activity.
        holder.owner.dialog.cancel();
        holder.owner.userPrefs.setJourneyType(0);
        Intent i = new Intent(holder.owner.getApplicationContext(), NavigationDrawerActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
        holder.owner.startActivity(i);
        holder.owner.finish();
    }
}
