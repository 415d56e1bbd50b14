package com.ixlevo.prenatal.slidingmenu;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Does the sliding menu's part of an activity: it takes the activity's content view and puts it,
 * with the menu behind it, into a SlidingMenu in the window.
 */
public final class SlidingMenuHelper {

	private static final String KEY_OPEN = "SlidingMenuHelper.open";

	private final Activity activity;
	private SlidingMenu slidingMenu;
	// the activity's content view, moved into the SlidingMenu in onPostCreate
	private View aboveView;

	public SlidingMenuHelper(Activity activity) {
		this.activity = activity;
	}

	public void onCreate() {
		slidingMenu = new SlidingMenu(activity);
	}

	public void setBehindContentView(View view) {
		slidingMenu.setMenu(view);
	}

	public void setAboveContentView(View view) {
		aboveView = view;
	}

	/**
	 * Puts the SlidingMenu in the window where the content view was (android.R.id.content), with
	 * the content above the menu, and opens the menu again if it was open when the state was saved.
	 */
	public void onPostCreate(Bundle savedInstanceState) {
		ViewGroup contentFrame = (ViewGroup) aboveView.getParent();
		contentFrame.removeView(aboveView);
		slidingMenu.setContent(aboveView);
		contentFrame.addView(slidingMenu, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		if (savedInstanceState != null && savedInstanceState.getBoolean(KEY_OPEN)) {
			slidingMenu.showMenu();
		}
	}

	public void onSaveInstanceState(Bundle outState) {
		outState.putBoolean(KEY_OPEN, slidingMenu.isMenuShowing());
	}

	// Looks in the menu, then in the content (which is outside the SlidingMenu until onPostCreate).
	public View findViewById(int id) {
		View v = slidingMenu.findViewById(id);
		if (v == null && aboveView != null) {
			v = aboveView.findViewById(id);
		}
		return v;
	}

	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	public void toggle() {
		slidingMenu.toggle();
	}

	// Back while the menu is open closes it and is consumed.
	public boolean onKeyUp(int keyCode) {
		if (keyCode == KeyEvent.KEYCODE_BACK && slidingMenu.isMenuShowing()) {
			slidingMenu.showContent();
			return true;
		}
		return false;
	}
}
