/*
 * Starts the loading animation just before each draw of the observed view tree; returning true
 * lets the draw go ahead.
 */
package com.ixlevo.prenatal.ui;

import android.view.ViewTreeObserver;

final class PlayPreDrawListener implements
	ViewTreeObserver.OnPreDrawListener {
    final PlayActivity activity;

    PlayPreDrawListener(PlayActivity activity) {
	this.activity = activity;
    }

    public final boolean onPreDraw() {

	activity.loadingAnimation.start();
	return true;
    }

}
