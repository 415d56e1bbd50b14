/*
 * Bound service that fetches an application package into an update directory and hands it to the
 * system installer. downloadApk streams the file on the caller's thread, stores the content length
 * in totalBytes, reports each chunk's running total to the given handler as code 5 and returns the
 * saved path. installApk opens whatever file apkPath names. showNotification posts a dismissable
 * notice under id 11, which onDestroy cancels. onCreate prepares the directory and the queue,
 * starts UpdateThread and creates UpdateHandler.
 */
package com.ixlevo.prenatal.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.ixlevo.prenatal.MainActivity;
import com.ixlevo.prenatal.common.MyApplication;
import com.ixlevo.prenatal.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/*
 * 版本更新服务Service
 */
@SuppressLint("NewApi")
public class VersionUpdatedService extends Service {
	String apkPath;
	int totalBytes;
	Handler handler;
	MyApplication app;
	Thread updateThread;
	ArrayList queue;
	boolean stopRequested;
	private final IBinder binder;

	public VersionUpdatedService() {
		queue = null;
		stopRequested = false;
		binder = new UpdateBinder(this);
	}

	/*
	 * 显示可点击消除的通知
	 */
	@SuppressWarnings("deprecation")
	final void showNotification(String text) {
		// Stamped with the current time; FLAG_AUTO_CANCEL below removes it when tapped.
		Notification notification = new Notification(android.R.drawable.stat_sys_download_done, text,
				System.currentTimeMillis());
		notification.setLatestEventInfo(this, text, text,
				PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), 0));
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		this.app.notificationManager.notify(11, notification);
	}

	/*
	 * 安装已下载的apk
	 */
	final void installApk() {
		// apkPath must be set before this is called; when the file is absent nothing happens.
		File apkFile = new File(this.apkPath);
		if (apkFile.exists()) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// NEW_TASK is required because the activity is started from a Service context rather
			// than an Activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// A file URI with the package-archive MIME type makes the system open its package
			// installer.
			intent.setDataAndType(Uri.parse("file://" + apkFile.toString()),
					"application/vnd.android.package-archive");
			startActivity(intent);
		}
	}

	/*
	 * 下载apk
	 */
	public final String downloadApk(String apkPath, Handler handler) throws IOException {
		URL url = new URL(apkPath);
		HttpURLConnection con = (HttpURLConnection) url.openConnection();
		con.setConnectTimeout(5000);
		con.setRequestMethod("GET");
		// Read before the body; a server that omits the length yields -1.
		this.totalBytes = con.getContentLength();
		InputStream is = con.getInputStream();

		// The URL's file name becomes the local name; createNewFile leaves an existing file in
		// place, and the non-appending stream then overwrites it from the start.
		String fileName = FileUtils.fileNameOf(apkPath);

		File apkFile = new File("/sdcard/Prenatal_music/update/", fileName);
		apkFile.createNewFile();
		FileOutputStream fos = new FileOutputStream(apkFile);

		// 从服务器上读取文件保存到本地指定文件路径
		int currentBytes = 0;
		int progress = 0;
		byte[] buffer = new byte[1024];
		while ((currentBytes = is.read(buffer)) != -1) {
			fos.write(buffer, 0, currentBytes);
			progress += currentBytes;
			// Every chunk is reported with no throttling; arg1 is the running total, for example
			// 3072 after three full 1024-byte reads.
			if (handler != null) {
				Message msg = handler.obtainMessage(5);
				msg.arg1 = progress;
				handler.sendMessage(msg);
			}
		}

		fos.flush();
		fos.close();
		is.close();

		return apkFile.toString();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		app = (MyApplication) getApplication();

		// 确保下载目录存在
		FileUtils.createDirectory("/sdcard/Prenatal_music/update/");

		// 初始化下载队列
		queue = new ArrayList(100);

		// 开启下载线程
		this.updateThread = new UpdateThread(this);
		this.updateThread.start();

		// 初始化handler
		this.handler = new UpdateHandler(this);
	}

	@Override
	public void onDestroy() {
		this.stopRequested = true; // request the download thread to stop
		if (app.notificationManager != null) {
			// 取消通知
			app.notificationManager.cancel(11);
		}
		super.onDestroy();
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

}
