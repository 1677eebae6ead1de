/*
 * Validates the registration form when submit is clicked. The checks run in a fixed order, and
 * only the message of the first failure is kept and shown at the end through DialogUtils. If every
 * field passes and the network is available, it shows a progress dialog and starts a
 * RegistrationTask with a request built by requestBuilder. With no network it shows an alert
 * instead.
 */
package com.galnofen.bhatibusservice.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.widget.RadioButton;

import com.galnofen.bhatibusservice.R;

import app.booking.core.util.DialogUtils;

class RegistrationSubmitListener implements View.OnClickListener {
    final RegistrationActivity host;
     RegistrationSubmitListener(RegistrationActivity activity) {
        host = activity;
    }
    @Override
    public void onClick(View view) {
        // getCheckedRadioButtonId returns -1 when no radio button is checked, and findViewById(-1)
        // returns null, which the gender check below catches.
        int genderIdSelect = host.genderGroup.getCheckedRadioButtonId();
        host.genderButton = (RadioButton) host.findViewById(genderIdSelect);
        String messageDetail = "";

        // Any of name, phone or email that is empty after trimming fails first.
        if (host.nameInput.getText().toString().trim().length() <= 0
                || host.phoneInput.getText().toString().trim().length() <= 0
                || host.emailInput.getText().toString().trim().length() <= 0) {
            messageDetail = host.getString(R.string.fillDetails);
        } else if (!(host.phoneInput.getText().toString().matches("^[0-9]{10}$"))) {
            messageDetail = host.getString(R.string.Tendegitphoneno);
        } else if (!host.emailInput.getText().toString().matches("[a-zA-Z0-9._+-]+@[a-zA-Z0-9-]+\\.+[a-z.A-Z0-9-]+")) {
            messageDetail = host.getString(R.string.validEmail);
        } else if ((host.genderButton == null)) {
            messageDetail = "Select Gender";
        } else if (host.passwordInput.getText().toString() == null
                || host.passwordInput.getText().toString().length() < 6) {
            // The password is not trimmed, so six spaces meet the minimum length.
            messageDetail = host.getString(R.string.sixCharPwd);
        } else if (!(host.passwordInput.getText().toString().equals(host.confirmPasswordInput.getText().toString()))) {
            // The confirmation must equal the password exactly, including case and spaces.
            messageDetail = host.getString(R.string.validConfirmPwd);

        } else if (host.activityHelper.isNetworkAvailable()) {
            // Reached only when every check passes and the network is available. verificationCode
            // and statusMessage are reset before the request is sent.
            host.gender = host.genderButton.getText().toString();
            host.verificationCode = 0;
            host.statusMessage = "";
            try {
                host.progressDialog = new ProgressDialog(host);
                host.progressDialog.setIndeterminate(true);
                host.progressDialog.setMessage(host.getString(R.string.Sendinguserinfo));
                // The dialog can be cancelled, and it is not shown if the activity is already
                // finishing.
                host.progressDialog.setCancelable(true);
                if (!host.isFinishing())
                    host.progressDialog.show();
            } catch (Exception exp) {
            }

            // From HONEYCOMB on, the thread pool lets this task run alongside other AsyncTasks.
            // The params are the method name and the request; the phone text is passed both as the
            // fourth and as the last argument.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                host
                        .new RegistrationTask("ApplicationRegistration")
                        .executeOnExecutor(
                                AsyncTask.THREAD_POOL_EXECUTOR,
                                new String[]{
                                        "ApplicationRegistration",
                                        host.requestBuilder
                                                .buildRegistrationRequest(
                                                        host.statusCode,
                                                        host.emailInput
                                                                .getText()
                                                                .toString(),
                                                        host.gender,
                                                        host.phoneInput
                                                                .getText()
                                                                .toString(),
                                                        host.nameInput
                                                                .getText()
                                                                .toString(),
                                                        host.passwordInput
                                                                .getText()
                                                                .toString(),

                                                        host.phoneInput
                                                                .getText()
                                                                .toString()
                                                ) // api for register user
                                });
            } else {
                host
                        .new RegistrationTask("ApplicationRegistration")
                        .execute(
                                new String[]{
                                        "ApplicationRegistration",
                                        host.requestBuilder
                                                .buildRegistrationRequest(
                                                        host.statusCode,
                                                        host.emailInput
                                                                .getText()
                                                                .toString(),
                                                        host.gender,
                                                        host.phoneInput
                                                                .getText()
                                                                .toString(),
                                                        host.nameInput
                                                                .getText()
                                                                .toString(),
                                                        host.passwordInput
                                                                .getText()
                                                                .toString(),

                                                        host.phoneInput
                                                                .getText()
                                                                .toString()
                                                ) // api for register user
                                });
            }

        } else {
            // No network: the alert's OK button is handled by CancelDialogClickListener, built
            // with this listener. messageDetail stays empty, so no second message appears.
            AlertDialog.Builder builder = new AlertDialog.Builder(host);

            builder
                    .setMessage(
                            host
                                    .getString(R.string.nointernetconnection))
                    .setTitle(host.getString(R.string.alert))
                    .setCancelable(false)
                    .setPositiveButton("OK", new CancelDialogClickListener(this));
            AlertDialog alert = builder.create();

            alert.show();
        }
        // Only a failed check leaves a message here; the no-network and request paths leave it
        // empty.
        if (messageDetail != null
                && messageDetail.trim().length() > 0) {
            DialogUtils.showMessage(host, messageDetail);

        }

    }
}
