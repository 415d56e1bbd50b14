/*
 * Robolectric tests of the app's shell: the splash screen without a network, the sliding menu and
 * its switches, the update check and download, the cache-clearing popup, and leaving the app.
 * setUp serves the home content and keeps the MyApplication instance, whose `updateInfo` and
 * `localStore` the tests set and read directly. Input comes in through `swipe`, `press` and direct
 * touch events; `menuOpen` waits out the slide before reading the result. `installIntent` goes
 * through the activities the app started and keeps the first view request it finds.
 */
package com.ixlevo.prenatal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixlevo.prenatal.common.MyApplication;
import com.ixlevo.prenatal.fragment.VersionUpdateDialogFragment;
import com.ixlevo.prenatal.model.UpdateBean;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/**
 * The splash screen offline, the sliding menu and its settings, the update check, clearing the
 * cache and leaving the app.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	/**
	 * The package address given to every update bean; its file name matches the update/new.apk
	 * file the download is expected to write.
	 */
	private static final String APK = "http://www.app-host.example/prenatal/new.apk";
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private TestContent content;
	private AppHost host;
	private MyApplication app;
	/**
	 * Filled by `installIntent` and kept for the rest of the test, because that method takes
	 * intents off the queue for good.
	 */
	private Intent install;

	@Before
	public void setUp() throws Exception {
		content = new TestContent(folder.getRoot()).home();
		host = new AppHost(content.root);
		app = (MyApplication) host.app;
	}

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void splashAsksForTheShortcutOnceAndGoesOnOffline() {
		// With no active network the app must see itself as offline.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertFalse(splash.isFinishing());
		// The splash screen sends one shortcut broadcast on its first launch.
		assertEquals(1, shortcutRequests());
		assertTrue(ShadowToast.showedToast("网络连接错误"));
		host.waitUntil("the main screen", splash::isFinishing);
		assertEquals(MainActivity.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		// Offline, no update information is set.
		assertNull(app.updateInfo);
		// the second launch asks no more
		SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Broadcasts add up on the application's shadow, so the count staying at 1 shows the
		// second launch sent none.
		assertEquals(1, shortcutRequests());
		host.waitUntil("the main screen again", again::isFinishing);
	}

	@Test
	public void menuOpensAndClosesByButtonSwipeKeysAndHomeRow() {
		MainActivity main = host.launch(MainActivity.class, null);
		// Read from the decor view, since the version text sits in the menu rather than in the
		// content.
		assertEquals("版本号：1.0", text(main.getWindow().getDecorView(), R.id.version_info));
		View button = main.findViewById(R.id.left_menu_btn);
		button.performClick();
		assertTrue(menuOpen(main));
		button.performClick();
		assertFalse(menuOpen(main));
		// a swipe to the right opens it, one back to the left closes it
		swipe(main, 20, 250);
		assertTrue(menuOpen(main));
		swipe(main, 310, 60);
		assertFalse(menuOpen(main));
		// a swipe that the screen itself gets, past half its width in several moves, opens it once
		long t = SystemClock.uptimeMillis();
		float half = main.getWindowManager().getDefaultDisplay().getWidth() / 2f;
		float[] xs = { 0, half + 5, half + 20, half + 40, half + 40 };
		for (int i = 0; i < xs.length; i++) {
			// Index 0 is the down event, 1 to 3 are moves and 4 is the up event.
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i < 4 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
			main.onTouchEvent(MotionEvent.obtain(t, t + i * 20, action, xs[i], 200, 0));
		}
		assertTrue(menuOpen(main));
		// A single click closing it shows the menu was not toggled twice by the moves.
		button.performClick();
		assertFalse(menuOpen(main));
		// the MENU key closes it
		button.performClick();
		assertTrue(menuOpen(main));
		press(main, KeyEvent.KEYCODE_MENU);
		assertFalse(menuOpen(main));
		// back closes it and stays on the screen
		button.performClick();
		assertTrue(menuOpen(main));
		press(main, KeyEvent.KEYCODE_BACK);
		assertFalse(menuOpen(main));
		assertFalse(main.isFinishing());
		// No toast: closing the menu with back did not count as the first press of the double-back
		// exit.
		assertNull(ShadowToast.getLatestToast());
		// so does the menu's home row
		button.performClick();
		assertTrue(menuOpen(main));
		main.findViewById(2131034179).performClick();
		assertFalse(menuOpen(main));
	}

	@Test
	public void switchesStoreTheirChoiceAndStartFromIt() {
		MainActivity main = host.launch(MainActivity.class, null);
		ImageView push = (ImageView) main.findViewById(R.id.push_msg_toggle_icon);
		ImageView cycle = (ImageView) main.findViewById(R.id.cycle_play_toggle_icon);
		assertEquals(R.drawable.toggle_on, resId(push));
		assertEquals(R.drawable.toggle_on, resId(cycle));
		main.findViewById(R.id.push_msg_toggle).performClick();
		assertEquals(R.drawable.toggle_off, resId(push));
		// The stored push flag is waited for; the cycle flag below is checked straight away.
		host.waitUntil("push stopped", () -> !app.localStore.isPushEnabled());
		main.findViewById(R.id.relative_toggle).performClick();
		assertEquals(R.drawable.toggle_off, resId(cycle));
		assertFalse(app.localStore.isCyclePlayEnabled());

		// a new main screen starts from the stored choices, and turns them on again
		main = host.launch(MainActivity.class, null);
		push = (ImageView) main.findViewById(R.id.push_msg_toggle_icon);
		cycle = (ImageView) main.findViewById(R.id.cycle_play_toggle_icon);
		assertEquals(R.drawable.toggle_off, resId(push));
		assertEquals(R.drawable.toggle_off, resId(cycle));
		main.findViewById(R.id.push_msg_toggle).performClick();
		assertEquals(R.drawable.toggle_on, resId(push));
		host.waitUntil("push resumed", () -> app.localStore.isPushEnabled());
		main.findViewById(R.id.relative_toggle).performClick();
		assertEquals(R.drawable.toggle_on, resId(cycle));
		assertTrue(app.localStore.isCyclePlayEnabled());
	}

	@Test
	public void updateCheckOffersTheDialogThenDownloadsAndInstalls() throws Exception {
		// 3000 bytes served at the package address, so the saved file's length can be checked.
		content.put(APK, new byte[3000]);
		MainActivity main = host.launch(MainActivity.class, null);
		View check = main.findViewById(R.id.version_update_btn);
		// no update known, or the same version: already the latest
		check.performClick();
		assertEquals("当前版本已是最新", ShadowToast.getTextOfLatestToast());
		// Version "1.0" matches the running version, so even with the upgrade flag set there is no
		// dialog; resetting the toasts makes the second toast a new one.
		app.updateInfo = update("1.0", "yes");
		ShadowToast.reset();
		check.performClick();
		assertEquals("当前版本已是最新", ShadowToast.getTextOfLatestToast());
		assertNull(dialog(main));

		// a newer version: the dialog with the change notes; cancel closes it
		app.updateInfo = update("1.1", "no");
		check.performClick();
		// Gives the dialog fragment time to be added before its view is read.
		host.pump();
		View view = dialog(main).getView();
		assertEquals(main.getString(0x7f090008), text(view, R.id.tv_version_title));
		assertEquals("Notes", text(view, R.id.tv_content));
		view.findViewById(R.id.ibt_cancel).performClick();
		host.settle(200);
		assertNull(dialog(main));
		// Cancel must start no download.
		assertFalse(new File(AppHost.APP_DIR, "update/new.apk").exists());

		// confirm downloads it with a notification and asks the system to install it
		check.performClick();
		host.pump();
		dialog(main).getView().findViewById(R.id.ibt_confirm).performClick();
		File apk = new File(AppHost.APP_DIR, "update/new.apk");
		// The dialog closes and the file is downloaded before the install request is made.
		host.waitUntil("the install", () -> installIntent() != null);
		assertNull(dialog(main));
		assertEquals(3000, apk.length());
		Intent install = installIntent();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The install data is the file: URI of the saved package's path.
		assertEquals("file://" + apk.getPath(), install.getDataString());
		assertEquals("正在下载更新 100%", notification().tickerText.toString());
	}

	@Test
	public void homeOffersTheUpdateWhenTheServerSaysSoAndAFailedDownloadIsNotified() throws Exception {
		// A newer version whose upgrade flag is "no" must not make the home screen offer the
		// dialog.
		app.updateInfo = update("1.1", "no");
		MainActivity main = host.launch(MainActivity.class, null);
		// the home JSON is handled without offering it
		host.settle(500);
		assertNull(dialog(main));

		app.updateInfo = update("1.1", "yes");
		MainActivity main2 = host.launch(MainActivity.class, null);
		host.waitUntil("the dialog", () -> dialog(main2) != null);
		host.pump();
		// the package is missing on the server
		dialog(main2).getView().findViewById(R.id.ibt_confirm).performClick();
		host.waitUntil("the failure", () -> notification() != null
				&& "更新下载失败".equals(notification().tickerText.toString()));
		assertNull(installIntent());

		// without update info the dialog says there is none
		app.updateInfo = null;
		new VersionUpdateDialogFragment().show(main2.getSupportFragmentManager(), "dialog");
		host.pump();
		assertEquals(main2.getString(0x7f09001f), text(dialog(main2).getView(), R.id.tv_content));
	}

	@Test
	public void clearCacheAsksThenDeletesTheCachedFiles() throws Exception {
		MainActivity main = host.launch(MainActivity.class, null);
		// Files made before clearing: the update package and the top-level cover are expected to
		// be deleted, while the cover in a nested folder and the update folder itself stay.
		File apk = file("update/old.apk");
		File cover = file("images/s300_1.dat");
		File kept = file("images/old/s300_2.dat");
		main.findViewById(R.id.clear_cache).performClick();
		// The popup is taken from the application shadow, which records the latest popup window
		// shown.
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		assertEquals("确定要清理缓存吗？", text(popup.getContentView(), R.id.textv_info));
		popup.getContentView().findViewById(R.id.cancelBtn).performClick();
		assertFalse(popup.isShowing());
		// Cancel closes the popup without deleting anything.
		assertTrue(apk.exists() && cover.exists());

		main.findViewById(R.id.clear_cache).performClick();
		popup = shadowOf(app).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.confirmBtn).performClick();
		assertFalse(popup.isShowing());
		assertFalse(apk.exists());
		assertFalse(cover.exists());
		assertTrue(kept.exists());
		assertTrue(new File(AppHost.APP_DIR, "update").isDirectory());
		assertEquals("缓存清理成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void exitButtonEndsTheAppAndBackTwiceWithinThreeSecondsCloses() throws Exception {
		MainActivity main = host.launch(MainActivity.class, null);
		press(main, KeyEvent.KEYCODE_BACK);
		assertEquals("再按一次返回退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		// after three seconds the first press no longer counts
		Thread.sleep(3300);
		ShadowToast.reset();
		press(main, KeyEvent.KEYCODE_BACK);
		assertEquals("再按一次返回退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		// A second press within the window finishes the screen.
		press(main, KeyEvent.KEYCODE_BACK);
		assertTrue(main.isFinishing());

		MainActivity other = host.launch(MainActivity.class, null);
		// `AppHost.exits` runs the click and reports whether the app ended.
		assertTrue(AppHost.exits(() -> other.findViewById(R.id.back_main_btn).performClick()));
		assertTrue(other.isFinishing());
	}

	/**
	 * A bean with the given version and upgrade flag, the test package address and the notes
	 * "Notes".
	 */
	private static UpdateBean update(String version, String upgrade) throws Exception {
		UpdateBean bean = new UpdateBean();
		bean.parseJson(new JSONObject().put("version", version).put("upgrade", upgrade)
				.put("pack", APK).put("update", "Notes"));
		return bean;
	}

	/**
	 * Null when no fragment with the "dialog" tag is attached.
	 */
	private static DialogFragment dialog(MainActivity main) {
		return (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("dialog");
	}

	/**
	 * Reads the notification posted under id 11, or null if there is none.
	 */
	private Notification notification() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(11);
	}

	/** The install request the update service made, if any. */
	private Intent installIntent() {
		Intent intent;
		// Takes started activities off the queue until one is a view request; any other intent is
		// dropped, and once a match is found later calls return it without reading the queue
		// again.
		while (install == null && (intent = shadowOf(app).getNextStartedActivity()) != null) {
			install = Intent.ACTION_VIEW.equals(intent.getAction()) ? intent : null;
		}
		return install;
	}

	private int shortcutRequests() {
		int count = 0;
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(intent.getAction())) {
				count++;
			}
		}
		return count;
	}

	/** Whether the content has slid aside, once the slide has ended. */
	private static boolean menuOpen(MainActivity main) {
		idle(400);
		// The sliding menu's second child is the content; a positive translation means it has slid
		// aside, so the menu is open.
		View above = main.getSlidingMenu().getChildAt(1);
		return above.getTranslationX() > 0;
	}

	private static void swipe(MainActivity main, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		float y = 200;
		// x positions for down, move, move, up: from 310 to 60 they are 310, 185, 60, 60.
		float[] xs = { fromX, (fromX + toX) / 2, toX, toX };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
				MotionEvent.ACTION_UP };
		for (int i = 0; i < xs.length; i++) {
			MotionEvent event = MotionEvent.obtain(t, t + i * 20, actions[i], xs[i], y, 0);
			main.dispatchTouchEvent(event);
			event.recycle();
		}
	}

	private static void press(MainActivity main, int key) {
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
		// Runs what the key handling posted, such as toasts and the menu slide.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static File file(String path) throws Exception {
		File file = new File(AppHost.APP_DIR, path);
		// Parent folders are created first, so nested paths such as images/old work; each file
		// holds a single byte.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), new byte[] { 1 });
		return file;
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static int resId(ImageView image) {
		return shadowOf(image.getDrawable()).getCreatedFromResId();
	}

	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}
}
