/*
 * Registers each activity with MyApplication when it is created and removes it when it is
 * destroyed, which lets MyApplication.exitApp finish every live screen. Both hooks cast
 * getApplication() to MyApplication, so the application class must be MyApplication.
 */
package com.ixlevo.prenatal.common;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.ixlevo.prenatal.util.Toaster;

/**
 * 父类，创建时登记到Application中
 * 
 * 
 */
public class BaseFragmentActivity extends FragmentActivity
{

	@Override
	public void finish()
	{
		// This only calls through for now. The activity leaves MyApplication.activities once it is
		// destroyed.
		super.finish();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		((MyApplication) getApplication()).activities.remove(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		((MyApplication) getApplication()).addActivity(this);
	}

	/**
	 * Static and takes any Context, so code that is not inside one of these activities can show
	 * the same toast.
	 */
	public static void showToast(String content, Context context)
	{
		Toaster.show(context, content, 1000);
	}

	@Override
	protected void onPause()
	{
		super.onPause();

	}

	@Override
	protected void onResume()
	{
		super.onResume();

	}
}
