/*
 * Handles the verify button. A blank code shows a prompt. Otherwise the activity's message and
 * verifyStatus are reset, a non-cancelable progress dialog is shown, and a VerifyTask sends the
 * code with the customer id, email and phone under the ApplicationVerifyVerificationCode action.
 */
package com.galnofen.bhatibusservice.activity;

import android.app.ProgressDialog;
import android.view.View;

import app.booking.core.util.DialogUtils;

import com.galnofen.bhatibusservice.R;

class VerifyCodeClickListener implements View.OnClickListener {
    final VerificationActivity activity;

    VerifyCodeClickListener(VerificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        if (activity.codeInput.getText().toString().trim().length() <= 0) {
            DialogUtils.showMessage(activity, activity.getString(R.string.VerificationCode));

        } else {
            activity.message = "";
            activity.verifyStatus = 0;

            try {
                activity.progressDialog = new ProgressDialog(activity);
                activity.progressDialog.setIndeterminate(true);
                activity.progressDialog.setMessage(activity.getString(R.string.pdverify));
                activity.progressDialog.setCancelable(false);
                activity.progressDialog.show();
            } catch (Exception e) {
            }
            VerificationActivity.VerifyTask task = activity.new VerifyTask("ApplicationVerifyVerificationCode");
            // Only the emptiness check trims the code, so " 1234 " passes it and is sent with its
            // spaces.
            task.execute("ApplicationVerifyVerificationCode",
                    activity.requestBuilder.buildVerifyVerificationCodeRequest(activity.customerId, activity.regEmail,
                            activity.regPhone, activity.codeInput.getText().toString()));
        }
    }
}
