/*
 * Confirm handler for the gallery exit dialog. It cancels the dialog, finishes the gallery
 * activity reached through the load task, then applies the shared transition.
 */
package com.galnofen.bhatibusservice.activity;

import android.content.DialogInterface;

import app.booking.core.util.ActivityUtils;

class GalleryExitConfirmListener implements
        DialogInterface.OnClickListener {

    final GalleryActivity.SplashScreenLoadTask owner;

    GalleryExitConfirmListener(final GalleryActivity.SplashScreenLoadTask owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        dialog.cancel();
        owner.galleryActivity.finish();

        // A transition failure is ignored because the activity is already finishing.
        try {
            ActivityUtils.applyTransition(owner.galleryActivity);
        } catch (final Exception e) {
        }
    }

}
