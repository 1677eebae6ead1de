/*
 * Click handler for a dialog on the navigation drawer screen. It closes the dialog, stops the
 * banner slideshow, marks the session as searching and loads source city names from the local
 * database. It asks the server through ApiTask when the stored list has at most one entry.
 */
package com.galnofen.bhatibusservice.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;

import com.galnofen.bhatibusservice.R;

class CitySourcesClickListener implements View.OnClickListener {
    final NavigationDrawerActivity activity;
    final Dialog dialog;

    CitySourcesClickListener(NavigationDrawerActivity activityArg, Dialog dialog) {
        this.activity = activityArg;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
        try {
            // Removing the callbacks halts the SlideshowRunnable loop, which otherwise reposts
            // itself. Any failure here is ignored.
            this.activity.bannerHandler.removeCallbacks(this.activity.bannerRunnable);
        } catch (Exception e) {
        }
        this.activity.sessionManager.setSearchState(true);
        // If the database returns null, the server fetch below is skipped entirely.
        this.activity.sourceCityNames = this.activity.databaseHelper.getSourceCityNames();
        // cities are fetched from the server only when none are stored yet
        if (this.activity.sourceCityNames != null && this.activity.sourceCityNames.length <= 1) {
            try {
                this.activity.progressDialog = new ProgressDialog(this.activity);
                this.activity.progressDialog.setIndeterminate(true);
                this.activity.progressDialog.setMessage(this.activity.getString(R.string.pdLoadingCity));
                this.activity.progressDialog.setCancelable(false);
                this.activity.progressDialog.show();
            } catch (Exception e2) {
            }
            // This uses plain execute, the serial default executor. ApiTask handles the response
            // under the GetSources_B2CV2 action.
            this.activity.new ApiTask("GetSources_B2CV2").execute(new String[]{"GetSources_B2CV2", this.activity.requestBuilder.buildSourcesRequest(this.activity.userCode)});
        }
    }
}
