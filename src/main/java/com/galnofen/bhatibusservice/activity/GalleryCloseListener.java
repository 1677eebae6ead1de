/*
 * Close button handler for the gallery screen: it finishes GalleryActivity and applies the exit
 * transition, ignoring any exception the transition throws.
 */
package com.galnofen.bhatibusservice.activity;

import android.annotation.SuppressLint;
import android.view.View;

import app.booking.core.util.ActivityUtils;

class GalleryCloseListener implements View.OnClickListener {
	final GalleryActivity activity;
	GalleryCloseListener(GalleryActivity activity) {
		this.activity=activity;
	}

	@SuppressLint("InlinedApi")
	@Override
	public void onClick(View v) {
		activity.finish();
		try {
			ActivityUtils.applyTransition(this.activity);
		} catch (Exception e) {

		}
	}

}
