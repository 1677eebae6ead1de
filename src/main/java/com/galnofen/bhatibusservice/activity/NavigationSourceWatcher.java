/*
 * Watches the source city box. When its text exactly equals an entry of sourceCityNames, the
 * watcher stores the name and its id from databaseHelper.getCityId, shows a non-cancelable
 * progress dialog and starts an ApiTask named GetDestinationsBasedOnSource. The request is built
 * by requestBuilder from userCode and the new sourceCityId, so destinations are fetched for the
 * chosen source.
 */
package com.galnofen.bhatibusservice.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;

import com.galnofen.bhatibusservice.R;

class NavigationSourceWatcher implements TextWatcher {
    final NavigationDrawerActivity navigationActivity;

    NavigationSourceWatcher(NavigationDrawerActivity navigationDrawerActivity) {
        this.navigationActivity = navigationDrawerActivity;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // With no source list there is nothing to match, so the stored name and id keep their
        // values.
        if (navigationActivity.sourceCityNames == null || navigationActivity.sourceCityNames.length <= 0) return;
        int length = this.navigationActivity.sourceCityNames.length;
        int index = 0;
        while(index < length) {
            if (navigationActivity.sourceCityNames[index].equals(editable.toString())) {
                navigationActivity.sourceCityName = navigationActivity.sourceCityNames[index];
                navigationActivity.sourceCityId = navigationActivity.databaseHelper.getCityId(navigationActivity.sourceCityName);
                // Failures while closing the drop-down or showing the dialog are swallowed, so the
                // request below still starts.
                try {
                    navigationActivity.sourceCityInput.dismissDropDown();
                } catch (Exception e) {
                }
                try {
                    navigationActivity.progressDialog = new ProgressDialog(navigationActivity);
                    navigationActivity.progressDialog.setIndeterminate(true);
                    navigationActivity.progressDialog.setMessage(navigationActivity.getString(R.string.Loadingdestination));
                    navigationActivity.progressDialog.setCancelable(false);
                    navigationActivity.progressDialog.show();
                } catch (Exception progressException) {
                }
                // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of
                // queuing behind them on the default serial executor.
                navigationActivity.new ApiTask("GetDestinationsBasedOnSource").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "GetDestinationsBasedOnSource", navigationActivity.requestBuilder.buildDestinationsRequest(navigationActivity.userCode, navigationActivity.sourceCityId));
                return;
            }
            // Cleared on each miss, so text that matches no city leaves the name empty and the id
            // 0, and no request is sent.
            navigationActivity.sourceCityName = "";
            navigationActivity.sourceCityId = 0;
            index++;
        }
    }
}
