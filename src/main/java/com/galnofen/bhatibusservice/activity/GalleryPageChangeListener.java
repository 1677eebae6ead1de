package com.galnofen.bhatibusservice.activity;

import android.support.v4.view.ViewPager;

class GalleryPageChangeListener implements ViewPager.OnPageChangeListener {
	final GalleryActivity activity;
	GalleryPageChangeListener(GalleryActivity activity) {
		this.activity=activity;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}
	@Override
	public void onPageSelected(int arg0) {
	}
	/**
	 * Copies the pager's current item into currentPage each time this runs.
	 */
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		activity.currentPage=activity.pager.getCurrentItem();
	}

	
}
