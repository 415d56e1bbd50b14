package com.ixlevo.prenatal.view;

import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Shows a view by growing its height from nothing (type 0) or hides it by shrinking it to nothing
 * (type 1). The caller sets the duration and starts it on the same view.
 */
public final class ExpandAnimation extends Animation {

	private final View view;
	private final boolean show;
	// the layout's own height (often WRAP_CONTENT), given back at the end
	private final int originalHeight;
	// the height in pixels the view has when shown
	private final int fullHeight;

	public ExpandAnimation(View view, int type) {
		this.view = view;
		show = type == 0;
		ViewGroup.LayoutParams params = view.getLayoutParams();
		originalHeight = params.height;
		if (show) {
			// A gone view has no height yet: measure it at its parent's width.
			ViewGroup parent = (ViewGroup) view.getParent();
			int widthSpec = ViewGroup.getChildMeasureSpec(
					MeasureSpec.makeMeasureSpec(parent.getWidth(), MeasureSpec.EXACTLY),
					parent.getPaddingLeft() + parent.getPaddingRight(), params.width);
			view.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			fullHeight = view.getMeasuredHeight();
			params.height = 0;
			view.setVisibility(View.VISIBLE);
		} else {
			fullHeight = view.getHeight();
		}
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (interpolatedTime < 1f) {
			float shown = show ? interpolatedTime : 1f - interpolatedTime;
			params.height = (int) (fullHeight * shown);
		} else {
			// The end state is set here, before any listener hears that the animation ended.
			params.height = originalHeight;
			if (!show) {
				view.setVisibility(View.GONE);
			}
		}
		view.requestLayout();
	}
}
