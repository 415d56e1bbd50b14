/*
 * Robolectric tests that drive the browsing screens against content registered in TestContent and
 * reached through AppHost: the home category grid, a category's song list with its two pull
 * panels, the paged recommended albums, and PictureAdapter's cover loading. Each test gets a new
 * temporary folder; setUp builds the content over it and a host over its root, and tearDown stops
 * that host. Screens are opened in two steps, `loading` and then `show`, so a test can inspect the
 * loading panel before the screen resumes. The main looper is paused, so `idle`, `drag` and
 * `host.waitUntil` move time and tasks forward.
 */
package com.ixlevo.prenatal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlevo.prenatal.adapter.PictureAdapter;
import com.ixlevo.prenatal.config.AppConfig;
import com.ixlevo.prenatal.dao.DownloadDao;
import com.ixlevo.prenatal.model.AlbumDomain;
import com.ixlevo.prenatal.model.MusicDomain;
import com.ixlevo.prenatal.ui.PlayActivity;
import com.ixlevo.prenatal.ui.RecommendAlbumActivity;
import com.ixlevo.prenatal.util.DensityUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.Arrays;

/**
 * The category grid, a category's songs, the recommended albums and their covers.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrowseTest {
	/**
	 * A fresh folder per test, so served files and state written under it never carry over from
	 * one test to the next.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	/**
	 * Rebuilt in setUp for every test; `content.root` is what the host is pointed at.
	 */
	private TestContent content;
	private AppHost host;

	@Before
	public void setUp() throws Exception {
		// The content must exist before the host, because the host is built from its root.
		content = new TestContent(folder.getRoot());
		host = new AppHost(content.root);
	}

	@After
	public void tearDown() {
		// Runs after each test, pass or fail, so the host made in setUp is always stopped.
		host.stop();
	}

	@Test
	public void homeGridShowsEightSizedCellsAndOpensCategoriesAndAlbums() throws Exception {
		content.home();
		// A static field set before launch; the grid marks the cell with this index, so cell 2
		// should show the check mark and cell 0 should not.
		AppConfig.selectedType = 2;
		MainActivity main = host.launch(MainActivity.class, null);
		AbsListView grid = (AbsListView) main.findViewById(R.id.home_gridview);
		host.waitUntil("the grid", () -> grid.getChildCount() > 0);
		// The short idle lets layout finish after the first children appear, before the cells are
		// measured.
		idle(10);
		assertEquals(8, grid.getAdapter().getCount());
		// Expected cell width is half of the screen width minus 33 dp, with integer division: at
		// 320 px wide, with 33 dp converting to 33 px, it is (320 − 33) / 2 = 143.
		int width = (main.getResources().getDisplayMetrics().widthPixels
				- DensityUtil.dip2px(main, 33)) / 2;
		View cell = grid.getChildAt(2);
		assertEquals(width, cell.findViewById(R.id.image_container).getLayoutParams().width);
		assertEquals(View.VISIBLE, cell.findViewById(R.id.check_mark).getVisibility());
		assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.check_mark).getVisibility());

		// cell 0 opens its category's songs, 6 and 7 the recommended albums
		int[] cells = { 0, 6, 7 };
		Class<?>[] screens = { PlayActivity.class, RecommendAlbumActivity.class,
				RecommendAlbumActivity.class };
		for (int i = 0; i < cells.length; i++) {
			int n = cells[i];
			// Position and id are both n, so the extras below can be checked against n alone.
			grid.performItemClick(grid.getChildAt(n), n, n);
			// `getNextStartedActivity` removes the intent from the queue, so each pass reads only
			// the intent its own click started.
			Intent intent = shadowOf(main).getNextStartedActivity();
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
			assertEquals("http://api.example/cat/" + n + ".json", intent.getStringExtra("path"));
			assertEquals("Category " + n, intent.getStringExtra("title"));
			assertEquals(n, intent.getIntExtra("type", -1));
			// A click also writes the static selected type, which carries into later code that
			// reads it.
			assertEquals(n, AppConfig.selectedType);
		}
	}

	@Test
	public void categoryLoadsItsSongsAndPullsBetweenListAndDetails() throws Exception {
		// Category 0 serves songs 1, 2 and 3, so the list should end up with three rows.
		content.songs("http://api.example/cat/0.json", 1, 2, 3);
		// A stored download with song id "2" makes the second row show the selected icon, while
		// the first row must not.
		MusicDomain downloaded = new MusicDomain();
		downloaded.setSongId("2");
		new DownloadDao(host.app).insert(downloaded);
		// Returns once the loading panel is visible; the wait below then covers the songs arriving
		// and the panel going away.
		PlayActivity play = open(PlayActivity.class, category(0), R.id.loadingBottom);
		ListView list = (ListView) play.findViewById(R.id.recordlist);
		host.waitUntil("the songs", () -> list.getChildCount() == 3);
		idle(10);
		assertEquals(View.GONE, play.findViewById(R.id.loadingBottom).getVisibility());
		View row = list.getChildAt(1);
		assertEquals("2", text(row.findViewById(R.id.search_number)));
		assertEquals("Song 2", text(row.findViewById(R.id.search_name)));
		assertEquals("Singer 2", text(row.findViewById(R.id.search_subtitle)));
		assertEquals(View.VISIBLE, row.findViewById(R.id.selected_icon).getVisibility());
		assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.selected_icon).getVisibility());
		View hint = play.findViewById(R.id.hint_layout1);
		assertEquals(View.VISIBLE, hint.getVisibility());
		// On first use the hint shows the list's guide image; after the pull it is expected to
		// switch to the upward-list image.
		assertEquals(R.drawable.change_rank, resId(play.findViewById(R.id.hint_image1)));

		// pulling up shows the category's title and cover, with its own first-time hint
		View top = play.findViewById(R.id.main_pull_refresh_view);
		View bottom = play.findViewById(R.id.main_pull_refresh_view2);
		// A negative dy moves the finger up the screen.
		drag(top, -100);
		assertEquals(View.GONE, top.getVisibility());
		assertEquals(View.VISIBLE, bottom.getVisibility());
		assertEquals(play.getString(R.string.category_name1),
				text(play.findViewById(R.id.category_title)));
		assertEquals(R.drawable.qingxin, resId(play.findViewById(R.id.cover)));
		assertEquals(View.VISIBLE, hint.getVisibility());
		assertEquals(R.drawable.guide_upward_list, resId(play.findViewById(R.id.hint_image1)));
		// pulling down there brings the list back
		drag(bottom, 100);
		assertEquals(View.VISIBLE, top.getVisibility());
		assertEquals(View.GONE, bottom.getVisibility());

		// the hints are shown the first time only
		PlayActivity again = open(PlayActivity.class, category(0), R.id.loadingBottom);
		assertEquals(View.GONE, again.findViewById(R.id.hint_layout1).getVisibility());
		ListView list2 = (ListView) again.findViewById(R.id.recordlist);
		host.waitUntil("the songs", () -> list2.getChildCount() == 3);
		drag(again.findViewById(R.id.main_pull_refresh_view), -100);
		assertEquals(View.GONE, again.findViewById(R.id.hint_layout1).getVisibility());
	}

	@Test
	public void aMissingOrInvalidAnswerOnlyHidesTheLoadingPanel() throws Exception {
		// Category 1 answers with HTML instead of JSON, and category 2 has no content registered
		// at all; both must end with the panel hidden and no adapter set.
		content.json("http://api.example/cat/1.json", "<html>");
		for (int type : new int[] { 1, 2 }) {
			PlayActivity play = open(PlayActivity.class, category(type), R.id.loadingBottom);
			View loading = play.findViewById(R.id.loadingBottom);
			host.waitUntil("the answer", () -> loading.getVisibility() == View.GONE);
			// Gives any late handling 100 ms before checking that no adapter was attached.
			host.settle(100);
			assertNull(((ListView) play.findViewById(R.id.recordlist)).getAdapter());
		}
		// an address where nothing answers
		int port;
		// Binding port 0 takes a free port and try-with-resources closes the socket right away, so
		// nothing is listening at that address when the screen connects.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		// Only the path is replaced; title and type stay those of category 3.
		Intent unreachable = category(3).putExtra("path", "http://127.0.0.1:" + port + "/cat/3.json");
		View loading = open(PlayActivity.class, unreachable, R.id.loadingBottom).findViewById(R.id.loadingBottom);
		host.waitUntil("the failure", () -> loading.getVisibility() == View.GONE);
	}

	@Test
	public void recommendedAlbumsComePageByPageAndOpenTheirSongs() throws Exception {
		// Category 6 offers 25 albums; album 1's cover is served as a red 40×30 PNG.
		content.albums("http://api.example/cat/6.json", 25).put(cover(1), png(Color.RED, 40, 30));
		// Album 1's own song list holds song 5, with its mp3 registered too.
		content.json("http://www.albums.example/api/client/album/1.json", "{\"updated\":\"1\",\"album\":"
				+ TestContent.album(1) + ",\"items\":[" + TestContent.song(5) + "]}").mp3(5);
		// The controller stops after create, before start and resume, so the spinner can be seen
		// running while loading.
		ActivityController<RecommendAlbumActivity> controller = loading(RecommendAlbumActivity.class,
				category(6), R.id.loading_layout);
		AnimationDrawable spinner = (AnimationDrawable) controller.get()
				.findViewById(R.id.loading_animation).getBackground();
		assertTrue(spinner.isRunning());
		RecommendAlbumActivity albums = show(controller);
		GridView grid = (GridView) albums.findViewById(R.id.routetable);
		host.waitUntil("the albums", () -> grid.getChildCount() > 0);
		idle(10);
		assertEquals(View.GONE, albums.findViewById(R.id.loading_layout).getVisibility());
		assertFalse(spinner.isRunning());
		// Only the first page of 10 of the 25 albums is shown at first.
		assertEquals(10, grid.getCount());
		assertEquals("Album 1", text(grid.getChildAt(0).findViewById(R.id.title)));
		// the first-time tip, closed by a tap
		View tip = albums.findViewById(R.id.tip_layout);
		assertEquals(View.VISIBLE, tip.getVisibility());
		assertEquals(R.drawable.recomm_introduce, resId(albums.findViewById(R.id.tip_image)));
		tip.performClick();
		assertEquals(View.GONE, tip.getVisibility());
		// the cover is downloaded and shown
		ImageView thumb = (ImageView) grid.getChildAt(0).findViewById(R.id.picture_content_icon);
		// Waits until the image no longer comes from the placeholder resource, which means the
		// downloaded cover has been set.
		host.waitUntil("the cover", () -> resId(thumb) != R.drawable.default_img);
		assertEquals("red", centre(thumb));

		// pull-down only closes; each pull-up at the end adds the next 10, the last 5, then nothing
		View pull = albums.findViewById(R.id.main_pull_refresh_view);
		// Pulling down shows the pull while the finger is still down (negative scroll), then
		// springs back to 0 without loading more.
		assertTrue(drag(pull, 100) < 0);
		assertEquals(0, pull.getScrollY());
		assertEquals(10, grid.getCount());
		// Each pull-up adds the next page: 10 → 20, then the last 5 → 25, and a third pull leaves
		// 25.
		for (int count : new int[] { 20, 25, 25 }) {
			// Selecting the last item puts the grid at its end, which a pull-up needs before it
			// loads more.
			grid.setSelection(grid.getCount() - 1);
			drag(pull, -100);
			// One second of looper time lets the next page be fetched and added before the count
			// is checked.
			idle(1000);
			assertEquals(count, grid.getCount());
			// The last item's name tracks the count: after the first pull, position 19 holds
			// "Album 20".
			AlbumDomain last = (AlbumDomain) grid.getItemAtPosition(count - 1);
			assertEquals("Album " + count, last.getAlbumName());
		}

		// tapping an album opens its songs
		grid.setSelection(0);
		idle(20);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Intent intent = shadowOf(albums).getNextStartedActivity();
		assertEquals("http://www.albums.example/api/client/album/1.json", intent.getStringExtra("path"));
		assertEquals("Singer 1", intent.getStringExtra("title"));
		// Launches the very intent the grid started, so its path and title extras are what the
		// song screen receives.
		PlayActivity play = (PlayActivity) host.launch(intent);
		ListView list = (ListView) play.findViewById(R.id.recordlist);
		host.waitUntil("the album's songs", () -> list.getChildCount() == 1);
		assertEquals("Song 5", text(list.getChildAt(0).findViewById(R.id.search_name)));
		drag(play.findViewById(R.id.main_pull_refresh_view), -100);
		assertEquals("Album 1", text(play.findViewById(R.id.category_title)));
		assertEquals(R.drawable.erge, resId(play.findViewById(R.id.cover)));

		// the tip is shown the first time only
		albums = open(RecommendAlbumActivity.class, category(6), R.id.loading_layout);
		assertEquals(View.GONE, albums.findViewById(R.id.tip_layout).getVisibility());
	}

	@Test
	public void coversComeFromMemoryThenDiskThenNetworkAndLateOnesAreDropped() throws Exception {
		// Two covers in different colours, so a cell showing the wrong album can be told apart.
		content.put(cover(1), png(Color.RED, 40, 30)).put(cover(2), png(Color.BLUE, 40, 30));
		// The adapter is used on its own, with no screen, to observe each cache level directly.
		PictureAdapter adapter = new PictureAdapter(Arrays.asList(album(1), album(2)), host.app);
		// downloaded, saved and shown
		View cell = adapter.getView(0, null, null);
		ImageView thumb = (ImageView) cell.findViewById(R.id.picture_content_icon);
		// The placeholder is shown until the download finishes.
		assertEquals(R.drawable.default_img, resId(thumb));
		host.waitUntil("the cover", () -> resId(thumb) != R.drawable.default_img);
		assertEquals("red", centre(thumb));
		assertEquals(40, bitmap(thumb).getWidth());
		// The disk copy is named after the URL's file name with a .dat suffix: s300_1.jpg becomes
		// images/s300_1.dat.
		assertTrue(new File(AppHost.APP_DIR, "images/s300_1.dat").isFile());
		new File(content.root, cover(1).substring(7)).delete();
		// the same cell again: from memory (the cached copy is 100x100)
		adapter.getView(0, cell, null);
		assertEquals(100, bitmap(thumb).getWidth());
		assertEquals("red", centre(thumb));
		// another cell: from the disk cache
		View other = adapter.getView(0, null, null);
		ImageView thumb2 = (ImageView) other.findViewById(R.id.picture_content_icon);
		assertEquals(40, bitmap(thumb2).getWidth());
		assertEquals("red", centre(thumb2));
		// reading the disk cache leaves no file open
		int open = new File("/proc/self/fd").list().length;
		for (int i = 0; i < 20; i++) {
			adapter.getView(0, null, null);
		}
		assertTrue(new File("/proc/self/fd").list().length < open + 10);

		// a cell that shows another album when its download arrives keeps that album
		View recycled = adapter.getView(1, null, null);
		adapter.getView(0, recycled, null);
		File second = new File(AppHost.APP_DIR, "images/s300_2.dat");
		host.waitUntil("the second cover", second::isFile);
		// Waiting after the file appears gives a late delivery time to reach the cell before the
		// colour is checked.
		host.settle(200);
		assertEquals("red", centre((ImageView) recycled.findViewById(R.id.picture_content_icon)));
	}

	/**
	 * Parses the same JSON that TestContent serves, so the adapter sees the same fields the
	 * screens do.
	 */
	private static AlbumDomain album(int n) throws Exception {
		AlbumDomain album = new AlbumDomain();
		album.parseJson(new JSONObject(TestContent.album(n)));
		return album;
	}

	private static String cover(int n) {
		return "http://img.example/cover/s300_" + n + ".jpg";
	}

	/**
	 * PNG is lossless and ignores the quality argument, so the served pixels keep the exact
	 * colour.
	 */
	private static byte[] png(int color, int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/**
	 * Casts to BitmapDrawable; a drawable of any other type fails the test with a
	 * ClassCastException.
	 */
	private static Bitmap bitmap(ImageView image) {
		return ((BitmapDrawable) image.getDrawable()).getBitmap();
	}

	/** The cover's colour at its centre: "red", "blue" or the pixel (JPEG shifts it a little). */
	private static String centre(ImageView image) {
		Bitmap bitmap = bitmap(image);
		// The centre pixel of a 40×30 bitmap is at (20, 15).
		int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
		// The wide thresholds absorb small colour shifts; any other pixel is returned as hex ARGB,
		// so a failed assertion shows the actual value.
		return Color.red(pixel) > 220 && Color.blue(pixel) < 30 ? "red"
				: Color.blue(pixel) > 220 && Color.red(pixel) < 30 ? "blue" : Integer.toHexString(pixel);
	}

	/**
	 * category(0) gives path ".../cat/0.json", title "Category 0" and type 0, matching what the
	 * home grid passes on.
	 */
	private static Intent category(int type) {
		return new Intent().putExtra("path", "http://api.example/cat/" + type + ".json")
				.putExtra("title", "Category " + type).putExtra("type", type);
	}

	private <T extends Activity> T open(Class<T> cls, Intent intent, int loadingId) {
		return show(loading(cls, intent, loadingId));
	}

	private static <T extends Activity> T show(ActivityController<T> controller) {
		// Finishes the lifecycle that `loading` started with create.
		return controller.start().postCreate(null).resume().visible().get();
	}

	/** Creates the screen and runs its first tasks until its loading panel shows. */
	private <T extends Activity> ActivityController<T> loading(Class<T> cls, Intent intent,
			int loadingId) {
		// `setClass` changes the passed intent in place, so `category` builds a new intent for
		// each call.
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent.setClass(host.app, cls))
				.create();
		View loading = controller.get().findViewById(loadingId);
		// A wall-clock deadline of 10 seconds, because the wait below includes real sleeps.
		long end = System.currentTimeMillis() + 10000;
		while (loading.getVisibility() != View.VISIBLE) {
			assertTrue("the loading panel", System.currentTimeMillis() < end);
			// Tasks run one at a time so the loop stops as soon as the panel shows, before a later
			// task can hide it again; an idle looper means waiting briefly in real time for
			// background work to post.
			if (shadowOf(Looper.getMainLooper()).isIdle()) {
				sleep(5);
			} else {
				shadowOf(Looper.getMainLooper()).runOneTask();
			}
		}
		return controller;
	}

	/**
	 * Drags a finger vertically by dy across the view, then runs what that posted; answers how far
	 * the view was scrolled when the finger left it.
	 */
	private static int drag(View view, float dy) {
		// Flushes pending layout first, so the view has a real size and its centre can be touched.
		idle(20);
		long t = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f;
		float y = view.getHeight() / 2f;
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
				MotionEvent.ACTION_UP };
		// Finger offsets for down, move, move, up: with dy −100 they are 0, −50, −100, −100.
		float[] moved = { 0, dy / 2, dy, dy };
		for (int i = 0; i < actions.length; i++) {
			// All four events share down time t and are spaced 20 ms apart.
			MotionEvent event = MotionEvent.obtain(t, t + i * 20, actions[i], x, y + moved[i], 0);
			view.dispatchTouchEvent(event);
			event.recycle();
		}
		// Read before idling, so it captures the scroll at release, before any posted spring-back
		// resets it.
		int scrolled = view.getScrollY();
		idle(20);
		return scrolled;
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	private static int resId(View image) {
		return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// An interrupt is turned into an AssertionError so the test fails instead of going on.
			throw new AssertionError(e);
		}
	}

	private static void idle(long millis) {
		// Advances the paused main looper by the given time, running every task that falls due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}
}
