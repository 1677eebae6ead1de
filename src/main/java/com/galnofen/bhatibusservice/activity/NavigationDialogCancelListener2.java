/*
 * Closes the navigation activity's exitDialog; the ApiTask is used only to reach that activity.
 */
package com.galnofen.bhatibusservice.activity;

import android.view.View;

class NavigationDialogCancelListener2 implements View.OnClickListener {
    final NavigationDrawerActivity.ApiTask navigationTask;

    NavigationDialogCancelListener2(NavigationDrawerActivity.ApiTask apiTask) {
        this.navigationTask = apiTask;
    }

    @Override
    public void onClick(View view) {
        navigationTask.activity.exitDialog.cancel();
    }
}
