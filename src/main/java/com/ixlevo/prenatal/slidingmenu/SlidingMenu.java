package com.ixlevo.prenatal.slidingmenu;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Holds the menu behind and the content above it. Opening the menu slides the content to the
 * right until only a strip of it is left in view; closing slides it back. The open state changes
 * at once; only the sliding takes time.
 */
public final class SlidingMenu extends ViewGroup implements ValueAnimator.AnimatorUpdateListener {

	private final FrameLayout behind;
	private final FrameLayout above;
	private final int touchSlop;
	private boolean open;
	// width in pixels of the strip of content left in view while the menu is open
	private int stripWidth;
	// 1: a horizontal drag on the content opens and closes the menu; 0: only calls do
	private int touchMode;
	private boolean fade;
	private ValueAnimator animator;
	private boolean dragging;
	private float downX;
	private float downY;
	// where the content's left edge was when the drag started
	private float startX;

	public SlidingMenu(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		behind = new FrameLayout(context);
		above = new FrameLayout(context);
		addView(behind);
		addView(above);
	}

	public void setMenu(View view) {
		behind.addView(view);
	}

	public void setContent(View view) {
		above.addView(view);
	}

	/** Opens the menu at once, without sliding (used to restore a saved state). */
	public void showMenu() {
		setOpen(true, false);
	}

	public void toggle() {
		setOpen(!open, true);
	}

	/** Touch mode: 1 lets a horizontal drag on the content open and close the menu, 0 does not. */
	public void setTouchMode(int mode) {
		touchMode = mode;
	}

	/** Sets the menu's background. */
	public void setMenuBackground(int resId) {
		behind.setBackgroundResource(resId);
	}

	/** Sets the strip of content left in view while the menu is open, in dp. */
	public void setStripWidth(int dp) {
		stripWidth = (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
		requestLayout();
	}

	/** Shows the content: slides it back over the menu. */
	public void showContent() {
		setOpen(false, true);
	}

	/** Whether the menu is open (or opening). */
	public boolean isMenuShowing() {
		return open;
	}

	/** Makes the menu fade in and out as the content slides. */
	public void enableFade() {
		fade = true;
		moveTo(above.getTranslationX());
	}

	/** Shows the content at once, without sliding: the start state. */
	public void showContentAtOnce() {
		setOpen(false, false);
	}

	private void setOpen(boolean open, boolean animate) {
		this.open = open;
		if (animator != null) {
			animator.cancel();
		}
		float target = open ? openX() : 0;
		if (!animate) {
			moveTo(target);
			return;
		}
		animator = ValueAnimator.ofFloat(above.getTranslationX(), target).setDuration(250);
		animator.addUpdateListener(this);
		animator.start();
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		moveTo((Float) animation.getAnimatedValue());
	}

	// Where the content's left edge is while the menu is open.
	private int openX() {
		return Math.max(0, getWidth() - stripWidth);
	}

	// Puts the content's left edge at x; the menu is hidden while it is fully covered.
	private void moveTo(float x) {
		above.setTranslationX(x);
		behind.setVisibility(x > 0 ? VISIBLE : INVISIBLE);
		behind.setAlpha(fade ? x / Math.max(1, openX()) : 1f);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
		// The menu leaves out the strip where the content stays in view.
		behind.measure(MeasureSpec.makeMeasureSpec(Math.max(0, width - stripWidth), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		above.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		behind.layout(0, 0, behind.getMeasuredWidth(), b - t);
		above.layout(0, 0, r - l, b - t);
		// The open position depends on the width, known only now.
		if (!dragging && (animator == null || !animator.isRunning())) {
			moveTo(open ? openX() : 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (touchMode == 0) {
			return false;
		}
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
			dragging = false;
			// While open, a touch on the strip of content is the menu's: a tap there closes it.
			return open && downX >= above.getTranslationX();
		}
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			drag(ev);
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (touchMode == 0) {
			return false;
		}
		int action = ev.getAction();
		if (action == MotionEvent.ACTION_MOVE) {
			drag(ev);
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			if (dragging) {
				drag(ev);
				dragging = false;
				// Let go past half way, the menu opens; otherwise it closes.
				setOpen(above.getTranslationX() > openX() / 2, true);
			} else if (open && action == MotionEvent.ACTION_UP && ev.getX() >= above.getTranslationX()) {
				setOpen(false, true);
			}
		}
		// Keeps the touch (a DOWN no child took, too), so a drag can follow.
		return true;
	}

	// A drag starts when the touch moves sideways past the slop, towards opening when closed and
	// towards closing when open; from then on the content follows the finger.
	private void drag(MotionEvent ev) {
		float dx = ev.getX() - downX;
		if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)
				&& (open ? dx < 0 : dx > 0)) {
			dragging = true;
			if (animator != null) {
				animator.cancel();
			}
			startX = above.getTranslationX();
			downX += dx > 0 ? touchSlop : -touchSlop;
		}
		if (dragging) {
			moveTo(Math.min(openX(), Math.max(0, startX + ev.getX() - downX)));
		}
	}
}
