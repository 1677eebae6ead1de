/*
 * Opens the recent search list on top of the home navigation screen without finishing home, so
 * Back returns to it.
 */
package com.galnofen.bhatibusservice.activity;

import android.content.Intent;
import android.view.View;

class OpenRecentSearchListener implements View.OnClickListener {
    final NavigationDrawerActivity activity;

    OpenRecentSearchListener(NavigationDrawerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this.activity, Activity_RecentSearchList.class);
        this.activity.startActivity(intent);
    }
}
