package com.ixlevo.prenatal.ui;

/**
 * Toggles the top view.
 */
final class PlayPauseRunnable implements Runnable {

    final PlayActivity activity;

    PlayPauseRunnable(PlayActivity activity) {
	this.activity = activity;
    }

    public final void run() {
	activity.topRefreshView.onHeaderRefreshComplete();
    }

}
