/*
 * Checks the typed captcha against the one shown. On a mismatch it shows a message and clears the
 * input. On a match it shows a cancellable progress dialog, clears verificationFlag and
 * statusMessage, and starts a VerifyTask for "ApplicationRegistration" with the stored
 * registration fields. It then switches the screen from captcha mode back to the verify buttons,
 * which is the reverse of CaptchaRefreshListener2.
 */
package com.galnofen.bhatibusservice.activity;

import android.app.ProgressDialog;
import android.view.View;

import com.galnofen.bhatibusservice.R;

import app.booking.core.util.DialogUtils;

class CaptchaSubmitListener implements View.OnClickListener {
    final VerificationActivity activity;

    CaptchaSubmitListener(VerificationActivity verificationActivity) {
        this.activity = verificationActivity;
    }

    public void onClick(View view) {
        String captcha = this.activity.captchaView.getText().toString();
        String input = this.activity.captchaInput.getText().toString();
        // The comparison is exact and case-sensitive, so "k3mpa" against "K3MPA" counts as a
        // mismatch.
        if (!captcha.equals(input)) {
            if ((captcha.equals(input)) && (!captcha.equals(null))) {
                return;
            }
            DialogUtils.showMessage(this.activity, this.activity.getString(R.string.ValidCaptchacode));
            this.activity.captchaInput.setText("");
            return;
        }
        try {
            this.activity.progressDialog = new ProgressDialog(this.activity);
            this.activity.progressDialog.setIndeterminate(true);
            this.activity.progressDialog.setMessage(this.activity.getString(R.string.Sendinguserinfo));
            this.activity.progressDialog.setCancelable(true);
            this.activity.progressDialog.show();
        } catch (Exception exception) {
        }
        // Both values are cleared before the registration request starts.
        this.activity.verificationFlag = 0;
        this.activity.statusMessage = "";

        // regPhone is passed twice, as the fourth and the last value of the request.
        this.activity.new VerifyTask("ApplicationRegistration").execute(new String[]{"ApplicationRegistration", this.activity.requestBuilder.buildRegistrationRequest(this.activity.customerId, this.activity.regEmail.toString(), this.activity.regGender.toString(), this.activity.regPhone.toString(), this.activity.regName.toString(), this.activity.regPassword.toString(), this.activity.regPhone.toString())});

        // The screen switches right after execute and does not wait for the task's result.
        this.activity.mobileVerifyButton.setVisibility(View.VISIBLE);
        this.activity.changeMobileView.setVisibility(View.VISIBLE);
        this.activity.emailVerifyButton.setVisibility(View.VISIBLE);

        this.activity.captchaView.setVisibility(View.GONE);
        this.activity.captchaLayout.setVisibility(View.GONE);
        this.activity.resendButton.setVisibility(View.GONE);
        this.activity.captchaInput.setText("");
    }
}
