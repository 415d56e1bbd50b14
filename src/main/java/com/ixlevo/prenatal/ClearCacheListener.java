/*
 * Clears the app's cached downloads once the clear-cache popup is confirmed. It deletes the plain
 * files directly inside the update and images folders, recreates both folders and shows a toast.
 */
package com.ixlevo.prenatal;

import android.view.View;
import android.widget.Toast;

import com.ixlevo.prenatal.util.FileUtils;

import java.io.File;

final class ClearCacheListener implements View.OnClickListener {
	final MainActivity activity;
	ClearCacheListener(MainActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Only files directly inside each folder are removed, so subdirectories and their contents
		// stay; a folder that does not exist is skipped.
		File file = new File("/sdcard/Prenatal_music/update/");
		if(file.exists()){
			File[] files = file.listFiles();
			for(int i = 0 ; i < files.length ; i++){  
			    if (!files[i].isDirectory()) {
			        files[i].delete();
			    }
			}   
		}
		file = new File("/sdcard/Prenatal_music/images/");
		if(file.exists()){
			File[] files = file.listFiles();
			for(int i = 0 ; i < files.length ; i++){  
			    if (!files[i].isDirectory()) {
			        files[i].delete();
			    }
			}   
		}
		FileUtils.createDirectory("/sdcard/Prenatal_music/images/");
		FileUtils.createDirectory("/sdcard/Prenatal_music/update/");
		Toast.makeText(activity, "缓存清理成功", Toast.LENGTH_SHORT).show();		
	}
	
}
