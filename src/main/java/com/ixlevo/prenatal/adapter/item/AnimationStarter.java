/*
 * A pre-draw hook that starts the owning row's playing animation and returns true so the draw
 * still goes ahead.
 */
package com.ixlevo.prenatal.adapter.item;

import android.view.ViewTreeObserver;

final class AnimationStarter implements ViewTreeObserver.OnPreDrawListener {
	final AnimatedItemView owner;

	AnimationStarter(AnimatedItemView itemView) {
		this.owner = itemView;
	}

	@Override
	public final boolean onPreDraw() {
		this.owner.animation.start();
		return true;
	}
}
