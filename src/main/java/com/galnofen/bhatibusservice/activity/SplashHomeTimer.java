package com.galnofen.bhatibusservice.activity;

import android.os.CountDownTimer;

/**
 * The splash screen's pending move to the home screen; it runs on the main thread.
 */
class SplashHomeTimer extends CountDownTimer {
    final SplashScreen activity;

    SplashHomeTimer(SplashScreen activity, long millis) {
        super(millis, millis);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        activity.openHome();
    }
}
