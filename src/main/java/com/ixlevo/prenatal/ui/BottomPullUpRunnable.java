/*
 * Runs after a bottom pull-up and only ends the footer refresh, loading nothing.
 */
package com.ixlevo.prenatal.ui;

final class BottomPullUpRunnable implements Runnable {

    final PlayActivity activity;

    BottomPullUpRunnable(PlayActivity activity) {
	this.activity = activity;
    }

    public final void run() {
	activity.bottomRefreshView.onFooterRefreshComplete();
    }

}
