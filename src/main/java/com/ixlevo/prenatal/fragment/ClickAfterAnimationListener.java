/*
 * Animation listener that calls performClick on the stored view when its animation ends, so that a
 * click made during a running animation is replayed once the animation has finished.
 */
package com.ixlevo.prenatal.fragment;

import android.view.View;
import android.view.animation.Animation;

final class ClickAfterAnimationListener implements Animation.AnimationListener {

	final VisibilityToggleListener toggle;

	ClickAfterAnimationListener(VisibilityToggleListener toggle,
			View view) {
		this.toggle = toggle;
		this.view = view;
	}

	private final View view;
	
	public final void onAnimationEnd(Animation animation) {
		this.view.performClick();
	}

	public final void onAnimationRepeat(Animation animation) {
	}

	public final void onAnimationStart(Animation animation) {
	}
}
