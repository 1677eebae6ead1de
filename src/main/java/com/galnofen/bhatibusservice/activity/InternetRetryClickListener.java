/*
 * Retry button handler for the no-internet screen. It rechecks connectivity with a fresh
 * ActivityHelper. If the device is still offline it shows a message and stays; otherwise it starts
 * a screen chosen by the caller string in a new cleared task and finishes itself.
 */
package com.galnofen.bhatibusservice.activity;

import android.content.Intent;
import android.view.View;

import app.booking.core.util.ActivityHelper;
import app.booking.core.util.DialogUtils;

class InternetRetryClickListener implements View.OnClickListener {

    final InternetErrorActivity activity;

    InternetRetryClickListener(final InternetErrorActivity act) {
        activity = act;
    }

    @Override
    public void onClick(final View v) {
        // The helper is rebuilt on each click and stored back on the activity, replacing any
        // previous one.
        activity.utilHelper = new ActivityHelper(activity
                .getApplicationContext());
        if (!activity.utilHelper.isNetworkAvailable()) {
            DialogUtils
                    .showMessage(activity, "You Still Do Not Have Internet Connection !!!");
        } else {

            Intent intent = null;

            // The caller value picks the target: SplashScreen and NavigationDrawerActivity reopen
            // those screens, and Error opens RegistrationActivity. Any other value starts nothing,
            // but the activity still finishes.
            if (activity.caller.equals("SplashScreen")) {
                intent = new Intent(activity, SplashScreen.class);
                // Clearing the task removes this error screen and everything below it, so back
                // does not return here.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            } else if (activity.caller.equals("NavigationDrawerActivity")) {
                intent = new Intent(activity, NavigationDrawerActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            } else if (activity.caller.equals("Error")) {
                intent = new Intent(activity, RegistrationActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            }

            activity.finish();
        }

    }

}
