/*
 * Drives the app under Robolectric to check song playback. Each test opens a category's song list
 * over the main screen, taps a row or clicks play-bar controls, then waits until the shared
 * MediaPlayer and the posted notification agree on the song. setUp writes a content folder with
 * two categories and starts an AppHost on it, and tearDown stops that host. The helpers share main
 * and list, so openCategory must run before tap, click, markedRow, shows, text or drag. Time moves
 * only through the fake main looper: frame, idleFor and the host's pump, settle and waitUntil.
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
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixlevo.prenatal.common.MyApplication;
import com.ixlevo.prenatal.ui.PlayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Playback: a tap in a category's list plays the song through the music service; the play bar in
 * the main screen controls it; its notification shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
	/**
	 * Gives each test a new empty root for its content folder.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private AppHost host;
	private MyApplication app;
	private MainActivity main;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		// home() lists categories 0 to 7, but only categories 0 and 1 get song lists here.
		TestContent content = new TestContent(folder.getRoot()).home();
		// songs() also writes an MP3 for each song, so positions 0 to 4 of category 0 are songs 1
		// to 5 and all of them can load.
		content.songs("http://api.example/cat/0.json", 1, 2, 3, 4, 5);
		// song 6 has no MP3 on the server
		content.json("http://api.example/cat/1.json", "{\"error\":\"0\",\"response\":["
				+ TestContent.song(6) + "," + TestContent.song(7) + "]}").mp3(7);
		// The host is built over the folder just written; its app is the MyApplication whose
		// mediaPlayer and localStore the tests inspect.
		host = new AppHost(content.root);
		app = (MyApplication) host.app;
	}

	@After
	public void tearDown() {
		// Runs after every test, including one that fails.
		host.stop();
	}

	/** Opens the main screen (the play bar), then category n's list as HomeFragment does. */
	private void openCategory(int n) {
		// Main is launched first because click, shows, text and drag all look up views in it.
		main = host.launch(MainActivity.class, null);
		Intent extras = new Intent().putExtra("path", "http://api.example/cat/" + n + ".json")
				.putExtra("title", "Category " + n).putExtra("type", n);
		PlayActivity play = host.launch(PlayActivity.class, extras);
		list = (ListView) play.findViewById(R.id.recordlist);
		// Each poll lets a frame run, because the ListView adds child rows only in a layout pass;
		// without frame, getChildCount could stay 0.
		host.waitUntil("the song list", () -> {
			frame();
			return list.getChildCount() > 0;
		});
	}

	private void tap(int position) {
		// Passes position as both the position and the id; performItemClick calls the list's item
		// listener as a real tap would.
		list.performItemClick(list.getChildAt(position), position, position);
		host.pump();
	}

	private void click(int id) {
		main.findViewById(id).performClick();
		host.pump();
	}

	/** Lets a layout frame run. */
	private static void frame() {
		// Advances the main looper by 20 ms of fake time, so layout and draw callbacks due in that
		// time run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}

	private NotificationManager notifications() {
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** The song and singer that the notification shows. */
	private String notified() {
		// Null until the playback service has posted its notification under this id.
		Notification notification = shadowOf(notifications()).getNotification(667667);
		if (notification == null) {
			return null;
		}
		// Applying the RemoteViews inflates a real view tree, so the two TextViews can be read.
		View view = notification.contentView.apply(app, new FrameLayout(app));
		// For song 2 this gives "Song 2 / Singer 2", which matches how TestContent.song names
		// songs.
		return ((TextView) view.findViewById(R.id.notify_song)).getText() + " / "
				+ ((TextView) view.findViewById(R.id.notify_singer)).getText();
	}

	private void waitPlaying(int song) {
		String shown = "Song " + song + " / Singer " + song;
		// Both conditions are polled because the notification and the player can change at
		// different moments.
		host.waitUntil(shown, () -> shown.equals(notified()) && app.mediaPlayer.isPlaying());
		// After 200 ms the text is checked again, so a notification that moves on to another song
		// right away fails the test.
		host.settle(200);
		assertEquals(shown, notified());
		// Lets the rows redraw their marks before markedRow reads them.
		frame();
	}

	/** The row that shows the mark of the playing song, -1 for none. */
	private int markedRow() {
		int marked = -1;
		for (int i = 0; i < list.getChildCount(); i++) {
			// A row is marked when its search_action_btn is visible.
			if (list.getChildAt(i).findViewById(R.id.search_action_btn).getVisibility() == View.VISIBLE) {
				// A second visible mark fails the test, so at most one row may carry it.
				assertEquals("one mark", -1, marked);
				// Child indexes start at the first visible row; adding getFirstVisiblePosition
				// turns the index into an adapter position.
				marked = list.getFirstVisiblePosition() + i;
			}
		}
		return marked;
	}

	private boolean shows(int id) {
		return main.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	/** The play bar's seek bar dragged by a touch to the given fraction. */
	private void drag(float fraction) {
		SeekBar bar = (SeekBar) main.findViewById(R.id.seekbar);
		// Maps the fraction onto the track inside the padding: with 10 px of padding on each side
		// and a width of 220, 0.5 gives 10 + 0.5 × 200 = 110.
		float x = bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
		long now = SystemClock.uptimeMillis();
		// A down and an up at the same point and time form a tap, which moves the SeekBar's
		// progress to x.
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
		host.pump();
	}

	@Test
	public void tappingASongPlaysItWithNotificationMarkAndPauseButton() {
		openCategory(0);
		tap(1);
		// Position 1 of category 0 is song 2.
		waitPlaying(2);
		assertEquals(DataSource.toDataSource("http://media.example/96kmp3/song/2.mp3"),
				shadowOf(app.mediaPlayer).getDataSource());
		assertEquals(1, markedRow());
		assertTrue(shows(R.id.pause));
		assertFalse(shows(R.id.play));
	}

	@Test
	public void aDownloadedSongPlaysFromItsFileEvenWithoutTheServerMp3() throws Exception {
		openCategory(1);
		// Song 6 has no MP3 on the server, so hearing it play proves that the file under the app's
		// music folder was used.
		File file = new File(AppHost.APP_DIR, "music/Song 6.mp3");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(new byte[] { 'I', 'D', '3' });
		}
		host.pump();
		tap(0);
		waitPlaying(6);
		assertEquals(DataSource.toDataSource(file.getPath()), shadowOf(app.mediaPlayer).getDataSource());
		// No toast means the song did not take the failure path checked in
		// aSongThatCannotBeLoadedIsSkippedWithAToast.
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void playBarPausesResumesAndStepsAroundTheList() {
		openCategory(0);
		tap(0);
		waitPlaying(1);
		// Ten seconds of fake time play ten seconds of the song.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		click(R.id.pause);
		assertFalse(app.mediaPlayer.isPlaying());
		assertTrue(shows(R.id.play));
		// play resumes where it paused, and starts the service once more: each control must
		// still act once
		click(R.id.play);
		waitPlaying(1);
		assertTrue(shows(R.id.pause));
		// A position of at least 10000 ms shows that playback resumed from the pause point and did
		// not restart.
		assertTrue(app.mediaPlayer.getCurrentPosition() >= 10000);
		click(R.id.next);
		waitPlaying(2);
		assertEquals(1, markedRow());
		click(R.id.prev);
		waitPlaying(1);
		// Prev from song 1 wraps to song 5, and next from song 5 wraps back to song 1.
		click(R.id.prev);
		waitPlaying(5);
		click(R.id.next);
		waitPlaying(1);
	}

	@Test
	public void playBarShowsTimesSeeksWhilePlayingAndShowsBuffering() {
		openCategory(0);
		tap(0);
		waitPlaying(1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		// The player runs on fake time, so after 10 s the position text reads 00:10 of a 01:00
		// song.
		host.waitUntil("the position", () -> text(R.id.text_position).equals("00:10"));
		assertEquals("01:00", text(R.id.text_duration));
		// Half of 60 s is 30 s, hence the 00:30 that follows.
		drag(0.5f);
		host.waitUntil("the seek", () -> text(R.id.text_position).equals("00:30"));
		assertTrue(app.mediaPlayer.isPlaying());
		// the player reports buffering: the bar's secondary progress
		SeekBar bar = (SeekBar) main.findViewById(R.id.seekbar);
		// Reads the listener the app set on the player and calls it as the player would, reporting
		// 40.
		MediaPlayer.OnBufferingUpdateListener buffering = ReflectionHelpers.getField(app.mediaPlayer,
				"mOnBufferingUpdateListener");
		buffering.onBufferingUpdate(app.mediaPlayer, 40);
		assertEquals(40, bar.getSecondaryProgress());
		// no seek while paused
		click(R.id.pause);
		// While paused, a drag to 0.8 must leave the position where it was, even after 300 ms.
		int position = app.mediaPlayer.getCurrentPosition();
		drag(0.8f);
		host.settle(300);
		assertEquals(position, app.mediaPlayer.getCurrentPosition());
		assertFalse(app.mediaPlayer.isPlaying());
		// another song starts with no buffering mark
		click(R.id.next);
		waitPlaying(2);
		// Song 2 starts with its secondary progress reset from 40 to 0.
		assertEquals(0, bar.getSecondaryProgress());
	}

	@Test
	public void theNextSongFollowsAndTheLastStopsUnlessCyclePlayIsOn() {
		// Cycle play off: the list ends after its last song.
		app.localStore.setCyclePlayEnabled(false);
		openCategory(0);
		tap(3);
		waitPlaying(4);
		// Sixty-one seconds pass the end of song 4, so song 5 (row 4) follows.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		waitPlaying(5);
		assertEquals(4, markedRow());
		// Song 5 is the last song, so its end leaves nothing playing and no row marked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		host.settle(300);
		frame();
		assertFalse(app.mediaPlayer.isPlaying());
		assertEquals(-1, markedRow());
		assertTrue(shows(R.id.play));
		// cycle play: after the last, the first
		app.localStore.setCyclePlayEnabled(true);
		// With cycle play on, the end of song 5 moves to song 1 in row 0.
		tap(4);
		waitPlaying(5);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		waitPlaying(1);
		assertEquals(0, markedRow());
	}

	@Test
	public void aSongThatCannotBeLoadedIsSkippedWithAToast() {
		openCategory(1);
		// Position 0 of category 1 is song 6, which has neither a server MP3 nor a file here, so
		// song 7 in row 1 plays after the toast.
		tap(0);
		waitPlaying(7);
		assertEquals("找不到资源", ShadowToast.getTextOfLatestToast());
		assertEquals(1, markedRow());
	}

	@Test
	public void aPhoneCallPausesTheMusicAndItsEndResumesIt() {
		openCategory(0);
		tap(0);
		waitPlaying(1);
		// A ringing call pauses the music, and idle resumes it.
		call(TelephonyManager.CALL_STATE_RINGING);
		assertFalse(app.mediaPlayer.isPlaying());
		call(TelephonyManager.CALL_STATE_IDLE);
		assertTrue(app.mediaPlayer.isPlaying());
		// music the user paused stays paused after a call
		click(R.id.pause);
		call(TelephonyManager.CALL_STATE_OFFHOOK);
		call(TelephonyManager.CALL_STATE_IDLE);
		assertFalse(app.mediaPlayer.isPlaying());
	}

	private void call(int state) {
		// Sets the shadow call state first, so the broadcast's receiver reads the new state.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state);
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		host.pump();
	}

	@Test
	public void exitInTheNotificationExitsTheApp() {
		openCategory(0);
		tap(0);
		waitPlaying(1);
		Notification notification = shadowOf(notifications()).getNotification(667667);
		View view = notification.contentView.apply(app, new FrameLayout(app));
		// The close button is clicked in the notification's own inflated view; the test expects
		// exits to report that the app exited.
		assertTrue(AppHost.exits(() -> {
			view.findViewById(R.id.notify_close).performClick();
			host.pump();
		}));
		// Exiting removes every notification and finishes the main screen.
		assertEquals(0, shadowOf(notifications()).size());
		assertTrue(main.isFinishing());
	}
}
