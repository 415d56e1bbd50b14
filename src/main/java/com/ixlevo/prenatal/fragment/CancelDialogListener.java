/*
 * Closes the delete-song popup that PlayBarFragment opens from its more button, without changing
 * anything.
 */
package com.ixlevo.prenatal.fragment;

import android.view.View;

/**
 * 取消按钮
 *
 */
final class CancelDialogListener implements View.OnClickListener {
	
	final PlayBarFragment fragment;
	
	CancelDialogListener(PlayBarFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public final void onClick(View view) {
		// popup stays null until the first delete dialog is built.
		if (this.fragment.popup != null && this.fragment.popup.isShowing()) {
			this.fragment.popup.dismiss();
		}
	}
}
