/*
 * Runs after a top pull-down and only ends the header refresh.
 */
package com.ixlevo.prenatal.ui;

final class TopPullDownRunnable implements Runnable {

    final PlayActivity activity;

    TopPullDownRunnable(PlayActivity activity) {
	this.activity = activity;
    }

    public final void run() {
	activity.topRefreshView.onHeaderRefreshComplete();
    }

}
