/*
 * Keeps GalleryActivity.currentPage in step with the activity's pager.
 */
package com.galnofen.bhatibusservice.activity;

import android.support.v4.view.ViewPager;

class GalleryPageChangeListener implements ViewPager.OnPageChangeListener {
	final GalleryActivity activity;
	GalleryPageChangeListener(GalleryActivity activity) {
		this.activity=activity;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
	@Override
	public void onPageSelected(int position) {
	}
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// The pager's getCurrentItem is read on every scroll callback, so currentPage updates
		// while the pager moves; the other two callbacks do nothing.
		activity.currentPage=activity.pager.getCurrentItem();
	}

	
}
