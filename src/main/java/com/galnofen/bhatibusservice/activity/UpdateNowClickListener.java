package com.galnofen.bhatibusservice.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * "Update now" of the optional update dialog: closes the dialog and opens the app's store page,
 * over HTTP when no app handles market: links.
 */
class UpdateNowClickListener implements View.OnClickListener {
    final NavigationDrawerActivity.ApiTask navigationTask;

    UpdateNowClickListener(NavigationDrawerActivity.ApiTask apiTask) {
        this.navigationTask = apiTask;
    }

    @Override
    public void onClick(View view) {
        navigationTask.activity.exitDialog.cancel();
        openStorePage(navigationTask.activity);
    }

    /** Opens the app's store page, over HTTP when no app handles market: links. */
    static void openStorePage(NavigationDrawerActivity activity) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getPackageName())));
        }
    }
}
