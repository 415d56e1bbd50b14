/*
 * Click listener that shows or hides the play bar's container with an animation. A click that
 * arrives while the container's animation is still running is put off and replayed through
 * ClickAfterAnimationListener after that animation ends.
 */
package com.ixlevo.prenatal.fragment;

import android.view.View;
import android.view.animation.Animation;

public final class VisibilityToggleListener implements View.OnClickListener {

	public VisibilityToggleListener(PlayBarFragment fragment) {
		this.fragment = fragment;
	}

	final PlayBarFragment fragment;

	public final void onClick(View view) {
		Animation animation = this.fragment.container.getAnimation();
		if ((animation != null) && (animation.hasStarted())
				&& (!animation.hasEnded())) {
			// repeat the click once the running animation has ended
			animation.setAnimationListener(new ClickAfterAnimationListener(this,
					view));
		} else {
			// The old animation is cleared first. Then a GONE container gets mode 0 and any other
			// visibility gets mode 1.
			this.fragment.container.setAnimation(null);
			if (this.fragment.container.getVisibility() == View.GONE)
				PlayBarFragment.startToggleAnimation(this.fragment.container, 0);
			else
				PlayBarFragment.startToggleAnimation(this.fragment.container, 1);
		}
	}
}
