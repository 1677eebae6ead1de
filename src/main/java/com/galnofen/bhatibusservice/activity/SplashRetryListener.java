package com.galnofen.bhatibusservice.activity;

import android.view.View;

class SplashRetryListener implements View.OnClickListener {
    final SplashScreen.ScreenListTask owner;

    SplashRetryListener(SplashScreen.ScreenListTask screenListTask) {
        owner = screenListTask;
    }

    @Override
    public void onClick(View v) {
        // The pending task is cancelled before a new ScreenListTask starts, so only one splash
        // request runs at a time.
        owner.splashScreen.pendingTask.cancel();
        owner.splashScreen.new ScreenListTask("ApplicationSplashScreenList").execute("ApplicationSplashScreenList", owner.splashScreen.requestFactory.buildRequest(owner.splashScreen.deviceCode,owner.splashScreen.customerId,owner.splashScreen.sessionKey,owner.splashScreen.sessionKey));
    }
}
