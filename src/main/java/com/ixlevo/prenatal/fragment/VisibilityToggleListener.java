package com.ixlevo.prenatal.fragment;

import android.view.View;
import android.view.animation.Animation;

/**
 * Toggles the container between shown and hidden with an animation, deferring the click if one is
 * mid-flight.
 */
public final class VisibilityToggleListener implements View.OnClickListener {

	public VisibilityToggleListener(PlayBarFragment paramPlayBarFragment) {
		this.fragment = paramPlayBarFragment;
	}

	final PlayBarFragment fragment;

	public final void onClick(View view) {
		Animation localAnimation = this.fragment.container.getAnimation();
		if ((localAnimation != null) && (localAnimation.hasStarted())
				&& (!localAnimation.hasEnded())) {
			// repeat the click once the running animation has ended
			localAnimation.setAnimationListener(new ClickAfterAnimationListener(this,
					view));
		} else {
			// Clears the finished animation so the next click sees no running animation.
			this.fragment.container.setAnimation(null);
			// Argument 0 is passed when hidden and 1 otherwise, selecting the show or hide
			// direction.
			if (this.fragment.container.getVisibility() == View.GONE)
				PlayBarFragment.startToggleAnimation(this.fragment.container, 0);
			else
				PlayBarFragment.startToggleAnimation(this.fragment.container, 1);
		}
	}
}
