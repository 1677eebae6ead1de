/*
 * One step of the navigation drawer's banner slideshow. Each run loads the current discount's
 * image with Picasso, advances the activity's shared index, and reposts itself on bannerHandler
 * after that banner's duration. It keeps looping until its callbacks are removed from the handler.
 */
package com.galnofen.bhatibusservice.activity;

import android.widget.ImageView;

import com.squareup.picasso.Picasso;

class SlideshowRunnable implements Runnable {
    final NavigationDrawerActivity activity;
    final ImageView imageView;

    SlideshowRunnable(NavigationDrawerActivity activityArg, ImageView imageViewArg) {
        this.activity = activityArg;
        this.imageView = imageViewArg;
    }

    @Override
    public void run() {
        // duration is given in seconds; without one the banner stays 15 seconds
        if (this.activity.discounts.get(this.activity.discountIndex).duration == null || this.activity.discounts.get(this.activity.discountIndex).duration.length() <= 0) {
            this.activity.bannerStep = 15000;
        } else {
            // For example, a duration of "5" gives 5000 ms. A non-numeric value throws from
            // parseInt.
            this.activity.bannerStep = Integer.parseInt(this.activity.discounts.get(this.activity.discountIndex).duration) * 1000;
        }
        Picasso.with(this.activity).load(this.activity.discounts.get(this.activity.discountIndex).imageUrl).into(this.imageView);
        this.activity.discountIndex++;
        // Wraps to the first banner after the last one. With discountCount 3, the index runs 0, 1,
        // 2, 0. Because the test is equality, discountCount must match the list size.
        if (this.activity.discountCount == this.activity.discountIndex) {
            this.activity.discountIndex = 0;
        }
        this.activity.bannerHandler.postDelayed(this, this.activity.bannerStep);
    }
}
