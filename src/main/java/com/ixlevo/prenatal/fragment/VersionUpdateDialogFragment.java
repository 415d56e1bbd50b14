/*
 * Dialog that shows the app's update text and lets the user start or cancel the update. When its
 * activity is created, it starts and binds the update service. The connection later fills
 * updateBinder. Confirm passes the app's updateInfo to that binder only if binding has completed,
 * and both buttons dismiss the dialog. The binding is released when the view is destroyed.
 */
package com.ixlevo.prenatal.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixlevo.prenatal.R;
import com.ixlevo.prenatal.common.MyApplication;
import com.ixlevo.prenatal.model.UpdateBean;
import com.ixlevo.prenatal.service.UpdateBinder;
import com.ixlevo.prenatal.service.VersionUpdatedService;

public final class VersionUpdateDialogFragment extends android.support.v4.app.DialogFragment implements View.OnClickListener {

	@Override
	public final View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.dialog_version_update, container, false);
	}
	
	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		 // A plain Dialog with the custom style is used. The content comes from onCreateView.
		 return new Dialog(getActivity(), R.style.DeleteDialogStyle);
	}
	
	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		this.activity = getActivity();
		this.rootView = getView();
		this.app = (MyApplication) this.activity.getApplication();
		Intent intent = new Intent(this.activity, VersionUpdatedService.class);
		// The service is started as well as bound, so unbinding in onDestroyView does not by
		// itself end it.
		this.activity.startService(intent);
		this.activity.bindService(intent, this.connection,
				Context.BIND_AUTO_CREATE);
		this.cancelButton = (ImageButton) this.rootView
				.findViewById(R.id.ibt_cancel);
		this.confirmButton = (ImageButton) this.rootView
				.findViewById(R.id.ibt_confirm);
		this.versionText = (TextView) this.rootView.findViewById(R.id.tv_content);
		this.titleText = (TextView) this.rootView
				.findViewById(R.id.tv_version_title);
		this.titleText.setText(R.string.setting_check_update);
		// Without fetched update info, the no-update string is shown instead.
		if (this.app.updateInfo != null) {
			this.versionText.setText(this.app.updateInfo.getUpdate());
		} else {
			this.versionText.setText(R.string.no_update);
		}
		this.cancelButton.setOnClickListener(this);
		this.confirmButton.setOnClickListener(this);
	}

	public final void onClick(View view) {
		switch (view.getId()) {
		case R.id.ibt_confirm:
			UpdateBean bean = this.app.updateInfo;
			Intent intent = new Intent(this.activity,
					VersionUpdatedService.class);
			this.activity.startService(intent);
			// If the binder has not connected yet, no update is started, but the dialog still
			// closes.
			if (this.updateBinder != null) {
				this.updateBinder.startUpdate(bean);
			}
			dismiss();
			break;
		case R.id.ibt_cancel:
			dismiss();
			break;
		}
	}
	
	@Override
	public final void onDestroyView() {
		// connection is set when the fragment is built and never reassigned here, so the unbind
		// runs each time the view is destroyed.
		if (this.connection != null) {
			this.activity.unbindService(this.connection);
		}
		super.onDestroyView();
	}

	/**
	 * Set and cleared by VersionServiceConnection. It is null until the service is bound.
	 */
	UpdateBinder updateBinder;
	private ImageButton cancelButton;
	private TextView titleText;
	private FragmentActivity activity;
	private MyApplication app;
	private ImageButton confirmButton;
	private ServiceConnection connection = new VersionServiceConnection(this);
	private View rootView;
	private TextView versionText;
}
