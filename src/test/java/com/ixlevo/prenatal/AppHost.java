package com.ixlevo.prenatal;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.ixlevo.prenatal.config.AppConfig;
import com.ixlevo.prenatal.service.DownloadService;
import com.ixlevo.prenatal.service.VersionUpdatedService;
import com.ixlevo.prenatal.util.PrenatalTimer;

import contentserver.ContentServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.Permission;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The host that Robolectric leaves to the start and the tests: it serves a content folder through
 * the content server (as the JVM's HTTP proxy), creates each service the app starts and delivers
 * its start commands, hands the bound services' binders to their connections, gives the media
 * player a media info for each MP3 that exists, and runs the main looper while the app's threads
 * work.
 */
public final class AppHost {
	public static final File SAMPLE = new File("stubs/content");
	public static final File APP_DIR = new File("/sdcard/Prenatal_music");
	/** Every MP3 plays for a minute. */
	public static final int DURATION = 60000;

	public final Application app;
	public final File content;
	private final ContentServer server;
	private final Map<Class<?>, Service> services = new HashMap<>();
	private int startId;

	public AppHost(File content) throws IOException {
		this.content = content;
		// Starts each test from an empty app folder, so downloads, cached covers and update
		// packages from an earlier test are not found.
		deleteTree(APP_DIR);
		// These statics outlive a single test; without the reset, the last test's selected songs,
		// category, timer minutes and timer instance would carry over.
		AppConfig.selectedSongIds.clear();
		AppConfig.selectedType = -1;
		AppConfig.timerMinutes = 0;
		PrenatalTimer.instance = null;
		server = new ContentServer(content);
		server.start();
		// Every plain HTTP request the app makes, whatever its host, now reaches the content
		// folder; stop() clears the proxy properties again.
		server.useAsProxy();
		app = RuntimeEnvironment.getApplication();
		// Reported as mounted so the app's external-storage paths are usable.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// bound services exist before the screens bind them
		for (Class<? extends Service> cls : java.util.Arrays.asList(DownloadService.class,
				VersionUpdatedService.class)) {
			Service service = create(cls, new Intent(app, cls));
			Intent intent = new Intent(app, cls);
			// The binder comes from the instance kept in services, so service(cls) returns the
			// object a screen is bound to.
			shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
					new ComponentName(app, cls), service.onBind(intent));
		}
		addMedia(new File(content, "media.example"), "http://media.example");
	}

	public static AppHost sample() throws IOException {
		return new AppHost(SAMPLE);
	}

	public void stop() {
		server.stop();
		// Left set, these would send later requests to the stopped server.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	@SuppressWarnings("unchecked")
	public <T extends Service> T service(Class<T> cls) {
		return (T) services.get(cls);
	}

	private Service create(Class<? extends Service> cls, Intent intent) {
		Service service = Robolectric.buildService(cls, intent).create().get();
		services.put(cls, service);
		return service;
	}

	/** Creates the service of each startService call once, and delivers every start to it. */
	@SuppressWarnings("unchecked")
	private void deliverServices() {
		Intent intent;
		// Drains the queue, including starts made by the commands delivered in this same loop.
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			try {
				Class<? extends Service> cls = (Class<? extends Service>) Class
						.forName(intent.getComponent().getClassName());
				Service service = services.get(cls);
				// The first start creates the service; later starts reuse that instance.
				if (service == null) {
					service = create(cls, intent);
				}
				// startId counts across all services of this host, starting at 1.
				service.onStartCommand(intent, 0, ++startId);
			} catch (ClassNotFoundException e) {
				throw new AssertionError(e);
			}
		}
	}

	/**
	 * An http url names each MP3 by the url plus its relative path; otherwise the local file path
	 * is the source and the url is ignored.
	 */
	private static void addMedia(File dir, String url) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				addMedia(file, url + "/" + file.getName());
			} else if (file.getName().endsWith(".mp3")) {
				String source = url.startsWith("http") ? url + "/" + file.getName() : file.getPath();
				ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source),
						new ShadowMediaPlayer.MediaInfo(DURATION, 0));
			}
		}
	}

	/** Runs one round: started services, downloaded MP3s, the main looper's due tasks. */
	public void pump() {
		deliverServices();
		// Downloads finish between pumps, so the music folder is scanned every round; an MP3 plays
		// only once registered.
		addMedia(new File(APP_DIR, "music"), "");
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Pumps until the condition holds; fails after ten seconds. */
	public void waitUntil(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		// Pumps once before the first check; the deadline is tested only after a failed check, so
		// a late success still passes.
		pump();
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			// Real time for the app's threads; the looper does not advance on its own.
			sleep(20);
			pump();
		}
	}

	/** Pumps for a while, for the app's threads to finish what they were given. */
	public void settle(long millis) {
		long end = System.currentTimeMillis() + millis;
		// At least one round even for zero or negative millis, plus a last one after the deadline.
		do {
			pump();
			sleep(20);
		} while (System.currentTimeMillis() < end);
		pump();
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	/** Builds and shows the activity that the given one started last. */
	@SuppressWarnings("unchecked")
	public <T extends Activity> T follow(Activity from) {
		// Consumes the intent, so a second call gets the next started activity.
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			throw new AssertionError(from + " started no activity");
		}
		return (T) launch(intent);
	}

	@SuppressWarnings("unchecked")
	public Activity launch(Intent intent) {
		try {
			Class<? extends Activity> cls = (Class<? extends Activity>) Class
					.forName(intent.getComponent().getClassName());
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls,
					intent).setup();
			// Delivers services the screen started while being set up and runs the tasks it
			// posted.
			pump();
			return controller.get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	public <T extends Activity> T launch(Class<T> cls, Intent extras) {
		Intent intent = extras == null ? new Intent() : extras;
		// Sets the component on the caller's intent itself.
		intent.setClass(app, cls);
		return cls.cast(launch(intent));
	}

	/** The view with this id in a window that shows (a popup's), or null. */
	public View shown(int id) {
		ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
		// Walks every root the window manager holds, so popups and dialogs count; the first shown
		// match wins.
		for (View window : windows.getViews()) {
			View view = window.findViewById(id);
			if (view != null && view.isShown()) {
				return view;
			}
		}
		return null;
	}

	/** Draws the activity's window into target/screens/NAME.png. */
	public static File screenshot(Activity activity, String name) throws IOException {
		// Needs a laid-out window: a zero width or height makes createBitmap throw.
		View view = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		File file = new File("target/screens", name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	public static void deleteTree(File file) {
		File[] files = file.listFiles();
		if (files != null) {
			for (File child : files) {
				deleteTree(child);
			}
		}
		// A failed delete goes unreported.
		file.delete();
	}

	/** Thrown instead of ending the JVM when the app calls System.exit. */
	public static final class ExitRefused extends SecurityException {
		ExitRefused() {
			super("System.exit refused");
		}
	}

	/** Runs the action with System.exit refused; answers whether the app tried to exit. */
	@SuppressWarnings("removal")
	public static boolean exits(Runnable action) {
		// Allowing every other permission keeps the app working and lets the finally block remove
		// this manager again.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new ExitRefused();
			}
		});
		// Only an ExitRefused reaching this frame counts; an action that catches SecurityException
		// itself hides the exit attempt.
		try {
			action.run();
			return false;
		} catch (ExitRefused e) {
			return true;
		} finally {
			System.setSecurityManager(null);
		}
	}
}
