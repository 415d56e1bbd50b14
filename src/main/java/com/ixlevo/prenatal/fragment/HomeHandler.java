/*
 * Main-thread handler for HomeFragment's home request. Message 128 carries the response text,
 * which is parsed into the fragment's items. An upgrade dialog is then shown when updateInfo says
 * "yes" and its version differs from the installed version name.
 */
package com.ixlevo.prenatal.fragment;

import android.os.Handler;
import android.os.Message;

import com.ixlevo.prenatal.model.SongHomeHeader;
import com.ixlevo.prenatal.parser.ResponseParser;
import com.ixlevo.prenatal.util.DensityUtil;

final class HomeHandler extends Handler {
	
	final HomeFragment fragment;
	
	HomeHandler(HomeFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 128:
			try {
				String result = (String) msg.obj;
				SongHomeHeader homeHeader = new ResponseParser(fragment.activity).parseHome(result);
				fragment.items = homeHeader.getSongHomes();
				
				String currentVersion = DensityUtil.getVersionName(fragment.activity);
				
				if(fragment.app.updateInfo != null && fragment.app.updateInfo.getUpgrade().equals("yes")) {
					if(!fragment.app.updateInfo.getVersion().equals(currentVersion)) {
						VersionUpdateDialogFragment dialog = new VersionUpdateDialogFragment();
						dialog.show(fragment.getFragmentManager(), "dialog");
					}
				}
			} catch (Exception e) {
				// Any failure, including malformed JSON, is only printed; if parsing fails, items
				// keeps its previous value.
				e.printStackTrace();
			}
			break;
		}
	}

}
