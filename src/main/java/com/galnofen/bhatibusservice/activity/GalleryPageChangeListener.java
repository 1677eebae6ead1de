package com.galnofen.bhatibusservice.activity;

import android.support.v4.view.ViewPager;

class GalleryPageChangeListener implements ViewPager.f {
	final GalleryActivity activity;
	GalleryPageChangeListener(GalleryActivity activity) {
		this.activity=activity;
	}

	@Override
	public void b(int arg0) {
	}
	@Override
	public void a(int arg0) {
	}
	/**
	 * Copies the pager's current item into currentPage each time this runs.
	 */
	@Override
	public void a(int arg0, float arg1, int arg2) {
		activity.currentPage=activity.pager.getCurrentItem();
	}

	
}
