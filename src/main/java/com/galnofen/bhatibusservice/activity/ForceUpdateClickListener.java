package com.galnofen.bhatibusservice.activity;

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
        UpdateNowClickListener.openStorePage(navigationTask.activity);
        navigationTask.activity.finish();
    }
}
