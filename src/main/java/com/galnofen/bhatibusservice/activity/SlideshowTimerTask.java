/*
 * Timer callback that runs on the timer thread and posts the given runnable to the handler, so
 * page changes happen on the handler's thread rather than the timer's.
 */
package com.galnofen.bhatibusservice.activity;

import android.os.Handler;

import java.util.TimerTask;

class SlideshowTimerTask extends TimerTask {

    final GalleryActivity.SplashScreenLoadTask owner;

    final Handler handler;
    final Runnable task;

    SlideshowTimerTask(final GalleryActivity.SplashScreenLoadTask owner, final Handler handler, final Runnable task) {
        this.owner = owner;
        this.handler = handler;
        this.task = task;
    }

    @Override
    public void run() {
        handler.post(task);
    }

}
