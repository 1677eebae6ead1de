/*
 * Shows the current banner image, moves the activity's shared banner index forward with
 * wraparound, and reposts itself on the activity's handler, so banners keep cycling until the
 * runnable is removed from that handler.
 */
package com.galnofen.bhatibusservice.activity;

import com.squareup.picasso.Picasso;

class BannerRotationTask implements Runnable {
    final NavigationDrawerActivity activity;

    BannerRotationTask(NavigationDrawerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Each banner carries its own display time in seconds; 15 seconds when none is given.
        int delay;
        if (this.activity.banners.get(this.activity.bannerIndex).duration != null && this.activity.banners.get(this.activity.bannerIndex).duration.length() > 0) {
            // A duration of "5" gives 5000 ms; parseInt throws NumberFormatException for text that
            // is not a whole number.
            delay = Integer.parseInt(this.activity.banners.get(this.activity.bannerIndex).duration) * 1000;
        } else {
            delay = 15000;
        }

        this.activity.bannerDelay = delay;
        Picasso.with(this.activity).load(this.activity.banners.get(this.activity.bannerIndex).imageUrl).into(this.activity.bottomBannerImage);
        this.activity.bannerIndex++;
        // The index wraps to 0 once it reaches bannerCount, so with 3 banners the order is 0, 1,
        // 2, 0.
        if (this.activity.bannerCount == this.activity.bannerIndex) {
            this.activity.bannerIndex = 0;
        }

        // The delay is the one read for the banner just shown, so each image stays up for its own
        // duration.
        this.activity.autoSlideHandler.postDelayed(this, this.activity.bannerDelay);
    }
}
