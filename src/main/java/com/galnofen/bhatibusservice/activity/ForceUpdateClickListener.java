package com.galnofen.bhatibusservice.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * "Update now" of the forced update dialog: opens the app's store page and closes the home screen,
 * so the old version cannot be used. The dialog itself stays up.
 */
class ForceUpdateClickListener implements View.OnClickListener {
    final NavigationDrawerActivity.ApiTask navigationTask;

    ForceUpdateClickListener(NavigationDrawerActivity.ApiTask apiTask) {
        this.navigationTask = apiTask;
    }

    @Override
    public void onClick(View view) {
        NavigationDrawerActivity activity = navigationTask.activity;
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getPackageName())));
        }
        activity.finish();
    }
}
