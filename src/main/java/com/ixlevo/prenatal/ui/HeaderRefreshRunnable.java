/*
 * Runs after a pull-down and only ends the header refresh; the albums are not reloaded.
 */
package com.ixlevo.prenatal.ui;

final class HeaderRefreshRunnable implements Runnable {
    final RecommendAlbumActivity activity;

    HeaderRefreshRunnable(RecommendAlbumActivity activity) {
	this.activity = activity;
    }

    public final void run() {
	activity.pullToRefreshView.onHeaderRefreshComplete();
    }
}
