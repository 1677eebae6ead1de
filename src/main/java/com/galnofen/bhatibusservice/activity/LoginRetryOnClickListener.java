/*
 * Retries the booking login after an error dialog. It closes that dialog and builds a fresh
 * progress dialog on the verification activity. The dialog is shown only if the activity is not
 * finishing. It then starts a new VerifyTask with a login request built from the stored customer
 * id, phone and password.
 */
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
            this.task.verificationActivity.progressDialog = new ProgressDialog(this.task.verificationActivity);
            this.task.verificationActivity.progressDialog.setIndeterminate(true);
            this.task.verificationActivity.progressDialog.setMessage(this.task.verificationActivity.getString(R.string.PleaseWait));
            // Cancelable, so the user may dismiss this wait dialog while the retry runs.
            this.task.verificationActivity.progressDialog.setCancelable(true);
        } catch (Exception e) {
            ;
        }

        // The dialog is not shown on a finishing activity, where Android cannot attach its window;
        // the request below is sent either way.
        if (!this.task.verificationActivity.isFinishing()) {
            this.task.verificationActivity.progressDialog.show();
        }

        this.task.verificationActivity.new VerifyTask("MyBookingLogin").execute("MyBookingLogin", this.task.verificationActivity.requestBuilder.buildMyBookingLoginRequest(this.task.verificationActivity.customerId, this.task.verificationActivity.regPhone, this.task.verificationActivity.regPassword));
    }
}
