/*
 * Bound service that downloads queued songs one at a time to files in a music directory on
 * external storage. DownloadBinder appends to the queue and wakes DownloadThread, which takes the
 * head item, sets currentItem and currentTitle, sends 0 and calls downloadFile. downloadFile
 * streams the file, removes the head on success or final failure, and sends 1, 2 or 5 to
 * DownloadHandler. Each finished song is recorded in the database on a separate thread. The fields
 * are package-visible because those helper classes read and write them directly.
 */
package com.ixlevo.prenatal.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.ixlevo.prenatal.callback.StringCallback;
import com.ixlevo.prenatal.common.MyApplication;
import com.ixlevo.prenatal.dao.DownloadDao;
import com.ixlevo.prenatal.model.MusicDomain;
import com.ixlevo.prenatal.util.FileUtils;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

@SuppressLint("NewApi")
public class DownloadService extends Service {
	StringCallback listener;
	private int retryCount;
	Thread downloadThread;
	Handler handler;
	MyApplication app;
	MusicDomain currentItem;
	/**
	 * Holds MusicDomain items; index 0 is the song being downloaded, and it is removed only once
	 * that download ends.
	 */
	ArrayList queue;
	String currentTitle;
	/**
	 * Content length of the current download, shared with DownloadHandler for the percent and the
	 * progress-bar maximum.
	 */
	long totalBytes;
	/**
	 * Volatile because onDestroy sets it on the main thread while the download thread reads it.
	 */
	volatile boolean stopRequested;
	DownloadDao downloadDao;
	private final IBinder binder;

	/**
	 * The binder is created here, so every client gets the same DownloadBinder; the queue stays
	 * null until onCreate.
	 */
	public DownloadService() {
		queue = null;
		stopRequested = false;
		binder = new DownloadBinder(DownloadService.this);
		retryCount = 0;
	}

	/*
	 * 下载文件
	 */
	final void downloadFile(String downloadUrl) {
		// 设置下载路径
		String downPath = "/sdcard/Prenatal_music/music/"
				+ FileUtils.toFileName(currentItem.getSongName())
				+ ".mp3";

		try {
			URL url = new URL(downloadUrl);
			URLConnection con = url.openConnection();
			con.setConnectTimeout(5000);
			con.connect();
			InputStream is = con.getInputStream();

			FileOutputStream fos = new FileOutputStream(downPath);

			// Read after the stream is opened; a server that omits the length yields -1.
			totalBytes = con.getContentLength();
			// 从服务器上读取文件保存到本地指定文件路径
			int currentBytes;
			int progress = 0;
			byte[] buffer = new byte[1024];
			while ((currentBytes = is.read(buffer)) != -1) {
				fos.write(buffer, 0, currentBytes);
				progress += currentBytes;
				if (handler != null) {
					Message msg = handler.obtainMessage(5);
					msg.arg1 = progress;
					// Throttles updates to counts that are multiples of 10 or within 10 bytes of
					// the total; when every read fills the 1024-byte buffer, 1024 through 4096 are
					// skipped and 5120 is the first count sent, so about one read in five is
					// reported.
					if (progress % 10 == 0 || this.totalBytes - progress < 10) {
						handler.sendMessage(msg);
					}
				}
				fos.flush();
			}
			fos.close();
			is.close();

			// 保存到数据库
			new Thread(new SaveRecordTask(this, currentItem)).start();
			// The SaveRecordTask above keeps its own reference to the item. Removing the head
			// before sending 1 lets DownloadHandler see an empty queue after the last song.
			queue.remove(0);// 删除成功的队列中的数据
			// 发送下载结束消息
			handler.sendEmptyMessage(1);
			retryCount = 0;// 重置重试次数

		} catch (FileNotFoundException e) {
			// The first FileNotFoundException retries once with a second URL built from the same
			// song path; the recursive call runs with retryCount at 1, so a second miss drops the
			// item and sends 2.
			if (retryCount == 0) {
				String nextUrl = "http://media.example"
						+ FileUtils.formatSongPath(currentItem.getSongPath())
						+ "mp3";
				retryCount++;
				downloadFile(nextUrl);
			} else {
				retryCount = 0;
				queue.remove(0);// 删除出错的队列中的数据
				// 发送下载出错消息
				handler.sendEmptyMessage(2);
			}
		} catch (IOException e) {
			e.printStackTrace();
			// Any other I/O error drops the item with no retry and resets the counter for the next
			// song.
			retryCount = 0;
			queue.remove(0);// 删除出错的队列中的数据
			// 发送下载出错消息
			handler.sendEmptyMessage(2);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The music directory is created before the worker starts, so files can be opened there.
		app = (MyApplication) getApplication();

		// 确保下载目录存在
		FileUtils.createDirectory("/sdcard/Prenatal_music/music/");
		// 初始化数据库对象
		downloadDao = new DownloadDao(this);

		// 初始化下载队列
		queue = new ArrayList(100);

		// 开启下载线程
		downloadThread = new DownloadThread(this);
		// The worker starts before handler is assigned; it only touches handler once the queue has
		// items, and items come through the binder handed out in onBind.
		downloadThread.start();

		// 初始化handler
		handler = new DownloadHandler(this);
	}

	@Override
	public void onDestroy() {
		stopRequested = true; // request the download thread to stop
		synchronized (downloadThread) {
			downloadThread.notify(); // a waiting thread sees it and ends
		}
		if (app.notificationManager != null) {
			// 取消下载完成或出错的通知
			app.notificationManager.cancel(1);
		}
		super.onDestroy();
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

}
