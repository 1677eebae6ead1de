package com.galnofen.bhatibusservice.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.galnofen.bhatibusservice.R;

class LoginRetryOnClickListener implements DialogInterface.OnClickListener {
    final VerificationActivity.VerifyTask task;

    LoginRetryOnClickListener(VerificationActivity.VerifyTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();

        try {
            this.task.activity.progressDialog = new ProgressDialog(this.task.activity);
            this.task.activity.progressDialog.setIndeterminate(true);
            this.task.activity.progressDialog.setMessage(this.task.activity.getString(R.string.PleaseWait));
            this.task.activity.progressDialog.setCancelable(true);
        } catch (Exception e) {
            ;
        }

        // Showing a dialog on a finishing activity throws a window error, so the dialog is skipped
        // then.
        if (!this.task.activity.isFinishing()) {
            this.task.activity.progressDialog.show();
        }

        // Retries the login with the stored customer id, phone and password.
        this.task.activity.new VerifyTask("MyBookingLogin").execute("MyBookingLogin", this.task.activity.requestBuilder.buildMyBookingLoginRequest(this.task.activity.customerId, this.task.activity.regPhone, this.task.activity.regPassword));
    }
}
