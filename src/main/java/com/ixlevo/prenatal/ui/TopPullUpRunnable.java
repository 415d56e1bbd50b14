/*
 * Runs after a top pull-up: it shows the category info when the panel is hidden, then ends the
 * footer refresh.
 */
package com.ixlevo.prenatal.ui;

final class TopPullUpRunnable implements Runnable {
    final PlayActivity activity;

    TopPullUpRunnable(PlayActivity activity) {
	this.activity = activity;
    }

    public final void run() {
	if (activity.panelHidden) {
	    PlayActivity.showCategoryInfo(activity);
	}
	activity.topRefreshView.onFooterRefreshComplete();

    }
}
