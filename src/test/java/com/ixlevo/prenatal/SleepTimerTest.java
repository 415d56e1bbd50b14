package com.ixlevo.prenatal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlevo.prenatal.common.MyApplication;
import com.ixlevo.prenatal.model.MusicDomain;
import com.ixlevo.prenatal.util.PrenatalTimer;
import com.ixlevo.prenatal.view.ExpandAnimation;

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
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The sleep timer on the play bar: its panel, the minutes, the countdown, what its end does and
 * how it goes on after the screen comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class SleepTimerTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private AppHost host;
	private ActivityController<MainActivity> controller;
	private MainActivity main;
	private MyApplication app;
	private long startedAt;

	@Before
	public void setUp() throws Exception {
		host = new AppHost(new TestContent(folder.getRoot()).home().mp3(1).root);
		// MainActivity is built directly here, and the pump lets its startup work finish.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		host.pump();
		main = controller.get();
		app = (MyApplication) main.getApplication();
		// frames (and animations) run only as the fake clock moves
		ShadowChoreographer.setPaused(true);
	}

	@After
	public void tearDown() {
		host.stop();
	}

	private View view(int id) {
		return main.findViewById(id);
	}

	private void click(int id) {
		view(id).performClick();
	}

	private String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	private int image(int id) {
		return shadowOf(((ImageView) view(id)).getDrawable()).getCreatedFromResId();
	}

	/** Runs the fake clock on in frame-sized steps (animations advance a frame per step). */
	private static void idle(long millis) {
		do {
			// Steps of at most 10 ms, so each animation frame is seen. The do-while still runs
			// once for idle(0), which runs the tasks already due. For example, 25 ms runs as 10,
			// 10, 5.
			long step = Math.min(millis, 10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
			millis -= step;
		} while (millis > 0);
	}

	/** Sets the minutes with plus and starts the countdown. */
	private void start(int minutes) {
		for (int i = 0; i < minutes; i++) {
			click(R.id.btn_timer_plus);
		}
		click(R.id.btn_start);
		// Taken on the fake clock, for away().
		startedAt = SystemClock.uptimeMillis();
		idle(0);
	}

	/** Whether the minute and mode controls are all locked (or all free), start/cancel to match. */
	private boolean locked(boolean locked) {
		for (int id : new int[] { R.id.btn_timer_minus, R.id.btn_timer_plus,
				R.id.btn_start_stop_favorite, R.id.btn_end_stop_favorite }) {
			// These four controls must all be disabled while counting, and all enabled otherwise.
			// Any mismatch fails.
			if (view(id).isEnabled() == locked) {
				return false;
			}
		}
		// Start is gone and cancel is shown exactly when locked.
		return (view(R.id.btn_start).getVisibility() == View.GONE) == locked
				&& (view(R.id.btn_cancel).getVisibility() == View.VISIBLE) == locked;
	}

	private void assertIdleTimer() {
		assertTrue(locked(false));
		assertEquals("00:00", text(R.id.timer_text));
		assertEquals(View.GONE, view(R.id.timer_label).getVisibility());
		assertEquals(R.drawable.title_clock, image(R.id.timer_btn));
	}

	private long pauses() {
		// Counts every pause broadcast sent so far in this test.
		return shadowOf(app).getBroadcastIntents().stream()
				.filter(i -> "com.ixlevo.prenatal.PAUSE".equals(i.getAction())).count();
	}

	private long savedStart() {
		// 0 when no countdown is saved.
		return PrenatalTimer.instance.prefs.getLong("prenatal_time", 0);
	}

	@Test
	public void timerButtonTogglesThePanelAndATapDuringTheAnimationWaitsForItsEnd() {
		View panel = view(R.id.timer_container);
		assertEquals(View.GONE, panel.getVisibility());
		click(R.id.timer_btn);
		idle(1000);
		assertEquals(View.VISIBLE, panel.getVisibility());

		click(R.id.timer_btn);
		idle(1000);
		assertEquals(View.GONE, panel.getVisibility());

		click(R.id.timer_btn);
		idle(100);
		// Kept so the check can show that the second tap does not replace the running animation.
		Animation showing = panel.getAnimation();
		// a tap while it is showing: nothing changes until it is shown, then it hides
		click(R.id.timer_btn);
		idle(10);
		assertSame(showing, panel.getAnimation());
		idle(1500);
		assertNotSame(showing, panel.getAnimation());
		assertEquals(View.GONE, panel.getVisibility());
	}

	@Test
	public void expandAnimationGrowsTheHiddenPanelToItsHeightAndShrinksItToGone() {
		View panel = view(R.id.timer_container);
		// Holds show mid-way, show end, hide mid-way, hide end. Type 0 grows the panel and type 1
		// shrinks it. 300 ms falls inside the 500 ms animation.
		int[] heights = new int[4];
		for (int type = 0; type < 2; type++) {
			Animation animation = new ExpandAnimation(panel, type);
			animation.setDuration(500);
			panel.startAnimation(animation);
			idle(300);
			heights[type * 2] = panel.getHeight();
			idle(1000);
			heights[type * 2 + 1] = panel.getHeight();
			// back to its own height, so that the panel still sizes to its content
			assertEquals(LayoutParams.WRAP_CONTENT, panel.getLayoutParams().height);
		}
		assertEquals(View.GONE, panel.getVisibility());
		// measured while it was gone
		int full = heights[1];
		// A floor only, to show that a real height was measured.
		assertTrue(full > 100);
		assertTrue(heights[0] > 0 && heights[0] < full);
		assertTrue(heights[2] > 0 && heights[2] < full);
	}

	@Test
	public void minusAndPlusSetZeroToNinetyNineMinutesAndWrapAround() {
		// Minus from 0 wraps to 99, and plus from 99 wraps to 0.
		click(R.id.btn_timer_minus);
		assertEquals("99:00", text(R.id.timer_text));
		click(R.id.btn_timer_plus);
		assertEquals("00:00", text(R.id.timer_text));
		click(R.id.btn_timer_plus);
		assertEquals("01:00", text(R.id.timer_text));
		click(R.id.btn_timer_minus);
		click(R.id.btn_timer_minus);
		assertEquals("99:00", text(R.id.timer_text));
	}

	@Test
	public void startCountsDownEachSecondAndCancelStopsIt() {
		// 0 minutes: nothing starts
		start(0);
		idle(2000);
		assertIdleTimer();
		assertEquals(0, pauses());

		start(2);
		assertTrue(locked(true));
		// Three seconds from 02:00 leaves 01:57.
		idle(3000);
		assertEquals("01:57", text(R.id.timer_text));
		assertEquals("01:57", text(R.id.timer_label));
		assertEquals(View.VISIBLE, view(R.id.timer_label).getVisibility());
		assertEquals(R.drawable.play_time_after_background, image(R.id.timer_btn));

		click(R.id.btn_cancel);
		idle(5000);
		assertIdleTimer();
		// Cancel also clears the saved start.
		assertEquals(0, savedStart());
	}

	@Test
	public void theEndPausesPlaybackInStopModeAndExitsInTheOther() throws Exception {
		click(R.id.btn_end_stop_favorite);
		// The two mode buttons exclude each other. Start-stop turns stop mode on, and end-stop
		// turns it off.
		assertFalse(app.localStore.isStopped());
		assertEquals(R.drawable.media_icon_fav_active_hover, image(R.id.btn_start_stop_favorite));
		assertEquals(R.drawable.media_icon_fav_hover, image(R.id.btn_end_stop_favorite));
		click(R.id.btn_start_stop_favorite);
		assertTrue(app.localStore.isStopped());
		assertEquals(R.drawable.media_icon_fav_active, image(R.id.btn_start_stop_favorite));
		assertEquals(R.drawable.media_icon_fav, image(R.id.btn_end_stop_favorite));

		// a song starts half a minute into a one-minute timer
		start(1);
		// The song starts with 30 s left, so 31 s more passes the timer's end.
		idle(30000);
		MusicDomain song = new MusicDomain();
		song.parseJson(new JSONObject(TestContent.song(1)));
		List<MusicDomain> list = new ArrayList<>();
		list.add(song);
		app.setMusicList(list);
		click(R.id.play);
		// frames must run too: a layout pass holds the main looper's other messages back
		host.waitUntil("the song", () -> {
			idle(20);
			return app.mediaPlayer.isPlaying();
		});
		// In stop mode the end pauses and must not exit.
		assertFalse(AppHost.exits(() -> idle(31000)));
		host.pump();
		assertFalse(app.mediaPlayer.isPlaying());
		// Exactly one pause broadcast, sent by the timer's end.
		assertEquals(1, pauses());
		assertEquals(View.VISIBLE, view(R.id.play).getVisibility());
		assertIdleTimer();
		assertEquals(0, savedStart());

		// Switches to the exit mode. 61 s passes the one-minute end.
		click(R.id.btn_end_stop_favorite);
		start(1);
		assertTrue(AppHost.exits(() -> idle(61000)));
		assertTrue(main.isFinishing());
	}

	@Test
	public void afterLeavingTheScreenTheCountdownGoesOnFromTheTimeLeft() {
		start(2);
		controller.pause();
		// the play bar stops polling the player while away
		host.waitUntil("no progress thread", () -> progressThreads() == 0);
		// 45 s away plus the 1 s after resuming takes 02:00 down to 01:14.
		away(45);
		controller.resume();
		idle(1000);
		assertTrue(locked(true));
		assertEquals("01:14", text(R.id.timer_text));
		assertEquals("01:14", text(R.id.timer_label));
		// Resuming starts exactly one poller, not one per resume.
		assertEquals(1, progressThreads());
	}

	@Test
	public void cancelAfterARestartClearsTheSavedStart() {
		start(2);
		// the app starts again: a new timer and a new screen, which goes on counting down
		PrenatalTimer.instance = null;
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle(1000);
		assertTrue(locked(true));
		click(R.id.btn_cancel);
		assertIdleTimer();
		assertEquals(0, savedStart());
	}

	/** The play bar's threads that poll the player for this screen. */
	private long progressThreads() {
		// Threads are matched by class name and liveness. The fragment's activity is read by
		// reflection so that only this screen's pollers count.
		return Thread.getAllStackTraces().keySet().stream()
				.filter(t -> t.getClass().getSimpleName().equals("ProgressUpdater") && t.isAlive())
				.filter(t -> ReflectionHelpers.getField(ReflectionHelpers.getField(t, "fragment"), "activity") == main)
				.count();
	}

	@Test
	public void aNewScreenShowsTheStoredMode() {
		click(R.id.btn_end_stop_favorite);
		// A fresh screen must read the mode chosen on the old one.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(R.drawable.media_icon_fav_active_hover, image(R.id.btn_start_stop_favorite));
		assertEquals(R.drawable.media_icon_fav_hover, image(R.id.btn_end_stop_favorite));
	}

	/**
	 * Time passes away from the screen: the fake clock runs the countdown, while the app measures
	 * it by the wall clock, so the saved start time is put as far back as the fake clock has run.
	 */
	private void away(int seconds) {
		idle(seconds * 1000L);
		// Wall time now, less the fake time run since start. For example, 45 s on the fake clock
		// puts the start 45 s back. commit() writes before resume reads it.
		PrenatalTimer.instance.prefs.edit().putLong("prenatal_time",
				System.currentTimeMillis() - (SystemClock.uptimeMillis() - startedAt)).commit();
	}
}
