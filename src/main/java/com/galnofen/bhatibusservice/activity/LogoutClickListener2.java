/*
 * Logs the user out from the exit dialog. It closes the dialog, marks the session logged out,
 * opens LoginActivity as a fresh task, finishes the host, and then clears app data.
 */
package com.galnofen.bhatibusservice.activity;

import android.content.Intent;
import android.view.View;

import app.booking.core.util.ActivityUtils;

class LogoutClickListener2 implements View.OnClickListener {

    final NavigationDrawerActivity host;
     LogoutClickListener2(NavigationDrawerActivity activity) {
        host = activity;
    }
    @Override
    public void onClick(View view) {
        host.exitDialog.cancel();
        // Saves the user details with the flag false and marks the session logged out before leaving.
        host.sessionManager.saveLoginDetails(false, host.fullName, host.mobile, host.email);
        host.sessionManager.setLoggedIn(false);
        Intent loginIntent = new Intent(host, LoginActivity.class);
        // NEW_TASK together with CLEAR_TASK removes the existing activities in the task, so
        // pressing Back on the login screen cannot return to a logged-in screen.
        loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        host.startActivity(loginIntent);
        host.finish();
        // Any failure while clearing app data is ignored, because the login screen has already
        // been started.
        try {
            ActivityUtils.clearAppData(host);
        } catch (Exception ex) {
        }
    }
}
