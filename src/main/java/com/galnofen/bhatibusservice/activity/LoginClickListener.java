/*
 * Validates the login form on click and, if it passes, starts the booking login request. The
 * checks run in a fixed order: email format, non-empty password, network, then the app-settings
 * switch. The first check that fails shows a message and stops. A first settings field of "0"
 * sends the user to DisabledActivity and finishes the login screen. Otherwise a cancelable
 * progress dialog is shown and a ServerTask named MyBookingLogin runs with a request built from
 * the company id, email and password.
 */
package com.galnofen.bhatibusservice.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;

import app.booking.core.util.DialogUtils;
import com.galnofen.bhatibusservice.R;

class LoginClickListener implements View.OnClickListener {
    final LoginActivity activity;

    LoginClickListener(LoginActivity loginActivity) {
        activity = loginActivity;
    }


    @Override
    public void onClick(View v) {
        if (!activity.emailField.getText().toString().matches("[a-zA-Z0-9._+-]+@[a-zA-Z0-9-]+\\.+[a-z.A-Z0-9-]+")) {
            DialogUtils.showMessage(activity, activity.getString(R.string.ValidMail));
        } else if (activity.passwordField.getText().toString().length() > 0) {
            if (activity.uiHelper.isNetworkAvailable()) {
                // splitValues is stored on the activity, and only index 0 is read here.
                activity.splitValues = activity.appInfoStore.getAppSettings().split(",");
                if (activity.splitValues[0].equals("0")) {
                    Intent myIntent = new Intent(activity.getApplicationContext(), DisabledActivity.class);
                    myIntent.putExtra("Activity", "SplashScreen");
                    activity.startActivity(myIntent);
                    activity.finish();
                } else {
                    try {
                        activity.progressDialog = new ProgressDialog(activity);
                        activity.progressDialog.setIndeterminate(true);
                        activity.progressDialog.setMessage(activity.getString(R.string.PleaseWait));
                        activity.progressDialog.setCancelable(true);
                    } catch (Exception ex) {
                    }
                    // While the activity is finishing the dialog is not shown, but the login task
                    // below still starts.
                    if (!activity.isFinishing())
                        activity.progressDialog.show();
                    (activity.new ServerTask("MyBookingLogin")).execute("MyBookingLogin", activity.requestBuilder.buildMyBookingLoginRequest(activity.companyId, activity.emailField.getText().toString(), activity.passwordField.getText().toString()));
                }
            } else {
                AlertDialog.Builder alert = new AlertDialog.Builder(activity);
                alert.setMessage(R.string.NoInternetConnection).setTitle(activity.getString(R.string.Alert))
                        .setCancelable(false)
                        .setPositiveButton("OK", new DialogCancelListener3(this));

                // The alert is not cancelable, so only its OK button, which cancels it, closes it.
                alert.create().show();
            }
        } else
            DialogUtils.showMessage(activity, activity.getString(R.string.validPwd));
    }
}
