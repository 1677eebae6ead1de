package com.galnofen.bhatibusservice.activity;

/**
 * Ends the two-press exit window: after it runs, Back must be pressed twice again.
 */
class ResetFlagRunnable implements Runnable {
    final NavigationDrawerActivity activity;

    ResetFlagRunnable(NavigationDrawerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.backPressedOnce = false;
    }
}
