package com.ixlevo.prenatal.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * The home screen's grid; declared in fragment_home.
 */
public final class BaseGridView extends GridView {

	public BaseGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
