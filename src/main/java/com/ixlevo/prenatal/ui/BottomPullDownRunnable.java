/*
 * Runs after a bottom pull-down: it shows the song list when the panel isn't hidden, then ends the
 * header refresh.
 */
package com.ixlevo.prenatal.ui;

final class BottomPullDownRunnable implements Runnable {

    final PlayActivity activity;

    BottomPullDownRunnable(PlayActivity activity) {
	this.activity = activity;
    }

    public final void run() {
	if (!this.activity.panelHidden) {
	    PlayActivity.showSongList(this.activity);
	}
	activity.bottomRefreshView.onHeaderRefreshComplete();
    }

}
