/*
 * Home screen fragment showing a grid of entries; tapping one opens the player or the album
 * screen. onActivityCreated fetches the home JSON on a background thread through TextDownloader,
 * started with the fragment's HomeHandler, which parses the reply into items. UpdateReceiver
 * refreshes the adapter on update broadcasts. The receiver registered in onActivityCreated is
 * unregistered in onDestroyView.
 */
package com.ixlevo.prenatal.fragment;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.umeng.analytics.MobclickAgent;
import com.ixlevo.prenatal.R;
import com.ixlevo.prenatal.adapter.ImageAdapter;
import com.ixlevo.prenatal.common.BaseFragment;
import com.ixlevo.prenatal.common.MyApplication;
import com.ixlevo.prenatal.config.AppConfig;
import com.ixlevo.prenatal.model.SongHome;
import com.ixlevo.prenatal.network.TextDownloader;
import com.ixlevo.prenatal.ui.PlayActivity;
import com.ixlevo.prenatal.ui.RecommendAlbumActivity;
import com.ixlevo.prenatal.view.BaseGridView;

import java.util.List;

/**
 * 首页
 *
 */
public final class HomeFragment extends BaseFragment implements OnItemClickListener {
	
	FragmentActivity activity;
	private View rootView;
	private BaseGridView gridView;
	/**
	 * Filled by HomeHandler from the parsed home response and null until then, so onItemClick
	 * ignores taps before the data arrives.
	 */
	List items;
	
	ImageAdapter adapter;

	private UpdateReceiver receiver;
	MyApplication app;
	
	Handler handler = new HomeHandler(this);
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_home, null);
	}

	@Override
	protected void initView() {
		// rootView must already be set here, which onActivityCreated does before calling super.
		gridView = (BaseGridView) rootView.findViewById(R.id.home_gridview);
	}

	@Override
	protected void initData() {
		gridView.setOnItemClickListener(this);
	}

	@Override
	protected void initListener() {
		// The adapter is built only from the activity; UpdateReceiver notifies it on
		// action_update.
		adapter = new ImageAdapter(activity);
		gridView.setAdapter(adapter);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		activity = getActivity();
		rootView = getView();
		app = (MyApplication) activity.getApplication();
		
		// The request runs off the main thread, and the result comes back through handler.
		TextDownloader songTask = new TextDownloader("http://api.example/prenatal/api.json", handler);
		new Thread(songTask).start();
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.ixlevo.prenatal.action_update");
		filter.addAction("com.ixlevo.prenatal.action_update_current");
		receiver = new UpdateReceiver(this);
		activity.registerReceiver(receiver, filter);
		
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// The size check also ignores taps on grid cells beyond the loaded entries.
		if(items != null && items.size() > position) {
			
			SongHome song = (SongHome) items.get(position);
			
			Intent intent = new Intent();
			
			// Positions 6 and 7 open the album screen and every other position opens the player.
			// For example, position 7 sends type 7 and sets selectedType to 7.
			if(position == 6) {
				intent.setClass(activity, RecommendAlbumActivity.class);
			}
			else if(position == 7){
				intent.setClass(activity, RecommendAlbumActivity.class);
			}else {
				intent.setClass(activity, PlayActivity.class);
			}
			
			AppConfig.selectedType = position;
			intent.putExtra("path", song.getUrl());
			intent.putExtra("title", song.getTitle());
			intent.putExtra("type", position);
			
			activity.startActivity(intent);
			activity.overridePendingTransition(R.anim.slide_left_to_center,
					R.anim.slide_left_out);
		}

	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("HomeScreen");
	}
	 
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("HomeScreen");
	}

	@Override
	public void onDestroyView() {
		if (receiver != null) {
			// Pairs with the registration in onActivityCreated.
			activity.unregisterReceiver(receiver);
		}
		super.onDestroyView();
	}
	

}
