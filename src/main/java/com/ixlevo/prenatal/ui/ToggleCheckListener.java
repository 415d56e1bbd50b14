package com.ixlevo.prenatal.ui;

import android.view.View;
import android.widget.CheckBox;

/**
 * A click on the row flips its check box.
 */
final class ToggleCheckListener implements View.OnClickListener {
	final DownloadEditActivity activity;
	private final CheckBox checkBox;

	ToggleCheckListener(DownloadEditActivity activity, CheckBox checkBox) {
		this.activity = activity;
		this.checkBox = checkBox;
	}

	public final void onClick(View view) {
		checkBox.toggle();
	}
}
