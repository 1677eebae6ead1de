/*
 * Advances the gallery pager by one page with animation.
 */
package com.galnofen.bhatibusservice.activity;

class SlideshowAdvanceRunnable implements Runnable {

    final GalleryActivity.SplashScreenLoadTask owner;

    SlideshowAdvanceRunnable(final GalleryActivity.SplashScreenLoadTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Wraps to 0 after the last page. With 3 items, currentPage 3 resets to 0, page 0 is
        // shown, then currentPage becomes 1.
        if (owner.galleryActivity.currentPage == owner.galleryActivity.splashItems.size()) {
            owner.galleryActivity.currentPage = 0;
        }
        owner.galleryActivity.pager.setCurrentItem(owner.galleryActivity.currentPage++, true);
    }

}
