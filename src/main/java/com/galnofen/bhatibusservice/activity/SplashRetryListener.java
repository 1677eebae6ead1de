package com.galnofen.bhatibusservice.activity;

import android.view.View;

class SplashRetryListener implements View.OnClickListener {
    final SplashScreen.ScreenListTask owner;

    SplashRetryListener(SplashScreen.ScreenListTask screenListTask) {
        owner = screenListTask;
    }

    @Override
    public void onClick(View v) {
        // The pending move to home is cancelled before a new ScreenListTask starts, so home opens
        // only once.
        owner.splashScreen.pendingTask.cancel();
        owner.splashScreen.new ScreenListTask("ApplicationSplashScreenList").execute("ApplicationSplashScreenList", owner.splashScreen.requestFactory.buildSplashScreenRequest(owner.splashScreen.customerId,owner.splashScreen.todayDate,owner.splashScreen.screenHeight,owner.splashScreen.screenWidth));
    }
}
