/*
 * Runs three setup hooks once the host activity exists, and shows toasts through that activity.
 * onActivityCreated stores getActivity() first. It then calls initView, initListener and initData
 * in that order, so listener setup can rely on the views and data loading can rely on both.
 */
package com.ixlevo.prenatal.common;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixlevo.prenatal.util.Toaster;

/**
 * fragment 的基类。
 * 
 *
 * 
 */
public abstract class BaseFragment extends Fragment {

	/** 上下文对象,当前Activity类。 */
	private FragmentActivity activity;

	/**
	 * Only passes through to Fragment, which supplies no view, so a subclass with a layout has to
	 * override this.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/** 初始化视图 */
	protected abstract void initView();

	/** 初始化监听器 */
	protected abstract void initListener();

	/** 初始化数据 */
	protected abstract void initData();

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Stored before the hooks run, so showToast already works from inside initView,
		// initListener and initData.
		activity = getActivity();
		initView();
		initListener();
		initData();
	}

	/**
	 * 在屏幕上显示Toast提示
	 * 
	 * @param message
	 */
	public final void showToast(final String message) {
		// Uses the activity stored in onActivityCreated, so a call made before that point passes
		// null.
		Toaster.show(activity, message, 1000);
	}
}
