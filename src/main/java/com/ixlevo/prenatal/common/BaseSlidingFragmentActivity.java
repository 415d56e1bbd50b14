/*
 * Adds a sliding side menu to an activity and forwards the menu work to a SlidingMenuHelper
 * created in onCreate. Every setContentView overload ends in the three-argument one, which passes
 * the view to the helper as the content above the menu. attachToSlidingMenu supplies the view
 * behind it. Post-create, state saving and key-up are forwarded after the superclass has run, and
 * view lookups fall back to the helper. The helper exists only after onCreate, so methods that use
 * it must not be called earlier.
 */
package com.ixlevo.prenatal.common;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ixlevo.prenatal.slidingmenu.SlidingMenu;
import com.ixlevo.prenatal.slidingmenu.SlidingMenuHelper;

/**
 * 带侧滑菜单的 FragmentActivity，具体工作交给 SlidingMenuHelper。
 */
public class BaseSlidingFragmentActivity extends BaseFragmentActivity {
    /**
     * Null until onCreate has run.
     */
    private SlidingMenuHelper mDelegate;

    public final void attachToSlidingMenu(View sliding) {
        mDelegate.setBehindContentView(sliding);
    }

    public final SlidingMenu getSlidingMenu() {
        return mDelegate.getSlidingMenu();
    }

    public final void toggleMenu() {
        mDelegate.toggle();
    }

    @Override
    public View findViewById(int id) {
        View v = super.findViewById(id);	
        if (v != null)
            return v;
        // When the activity's own hierarchy has no match, the helper's lookup decides the result.
        return mDelegate.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDelegate = new SlidingMenuHelper(this);
        mDelegate.onCreate();
        
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The helper sees the key first; normal activity handling runs only when it returns false.
        boolean handled = mDelegate.onKeyUp(keyCode);
        if (handled) {
            return handled;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mDelegate.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mDelegate.onSaveInstanceState(outState);
    }

    @Override
    public void setContentView(int id) {
        // Inflated with no parent, then sent through the View overload so that full-screen layout
        // params and registration with the helper still apply.
        setContentView(getLayoutInflater().inflate(id, null));
    }

    @Override
    public void setContentView(View v) {
        setContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setContentView(View v, ViewGroup.LayoutParams params) {
        super.setContentView(v, params);
        mDelegate.setAboveContentView(v);
    }
}
