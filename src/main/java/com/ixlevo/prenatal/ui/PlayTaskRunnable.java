package com.ixlevo.prenatal.ui;

/**
 * Refreshes the bottom view.
 */
final class PlayTaskRunnable implements Runnable {

    final PlayActivity activity;

    PlayTaskRunnable(PlayActivity activity) {
	this.activity = activity;
    }

    public final void run() {
	activity.bottomRefreshView.onFooterRefreshComplete();
    }

}
