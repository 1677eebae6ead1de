/*
 * Dialog handler that cancels the dialog and finishes the gallery activity held by the load task,
 * without the custom transition the exit confirm handler applies.
 */
package com.galnofen.bhatibusservice.activity;

import android.content.DialogInterface;

class GalleryFinishListener implements DialogInterface.OnClickListener {

    final GalleryActivity.SplashScreenLoadTask owner;

    GalleryFinishListener(final GalleryActivity.SplashScreenLoadTask owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int id) {

        dialog.cancel();

        owner.galleryActivity.finish();
    }

}
