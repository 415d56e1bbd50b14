/*
 * Checks downloading and deleting songs from the main screen's play bar, and drives the download
 * service's queue directly through its binder. Each test starts an AppHost over an empty temporary
 * folder, and the song helper puts MP3s there under media.example paths, so a download succeeds
 * only where a file exists at some address. Results are read from four places: notification 0
 * (progress) and notification 1 (result), DownloadDao records, files under AppHost.APP_DIR/music,
 * and the play bar's more icon, which shows whether the current song is downloaded.
 */
package com.ixlevo.prenatal.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlevo.prenatal.AppHost;
import com.ixlevo.prenatal.MainActivity;
import com.ixlevo.prenatal.R;
import com.ixlevo.prenatal.common.MyApplication;
import com.ixlevo.prenatal.config.AppConfig;
import com.ixlevo.prenatal.dao.DownloadDao;
import com.ixlevo.prenatal.model.MusicDomain;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * The play bar's download button, the download service and the delete popup.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private AppHost host;
	private MyApplication app;
	private NotificationManager notifications;
	private DownloadDao dao;

	@Before
	public void setUp() throws Exception {
		host = new AppHost(folder.getRoot());
		app = (MyApplication) host.app;
		notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// A DownloadDao on the app context, used to seed download records and check them.
		dao = new DownloadDao(app);
	}

	@After
	public void tearDown() {
		host.stop();
	}

	/** Song N, as the server lists it; its MP3 at the given address under media.example. */
	private MusicDomain song(int n, String mp3) throws Exception {
		// A null mp3 writes no file, so that song has nothing to download.
		if (mp3 != null) {
			File file = new File(folder.getRoot(), "media.example" + mp3);
			file.getParentFile().mkdirs();
			// The last byte is n, so song 1's file is ID3 followed by 1, and a test can tell which
			// song's file arrived.
			Files.write(file.toPath(), new byte[] { 'I', 'D', '3', (byte) n });
		}
		MusicDomain song = new MusicDomain();
		song.parseJson(new JSONObject("{\"song_id\":\"" + n + "\",\"song_name\":\"Song " + n
				+ "\",\"song_path\":\"http://www.songs.example/song/" + n + ".html\"}"));
		return song;
	}

	private static File file(int n) {
		// The path a downloaded song is saved to, named by the song's name.
		return new File(AppHost.APP_DIR, "music/Song " + n + ".mp3");
	}

	/** The main screen with the given songs as the playlist. */
	private MainActivity main(MusicDomain... songs) {
		app.setMusicList(Arrays.asList(songs));
		return (MainActivity) host.launch(new Intent(app, MainActivity.class));
	}

	private static int icon(MainActivity main) {
		ImageView more = (ImageView) main.findViewById(R.id.more);
		// btn_musicinfo_normal means the current song is not downloaded, and btn_musicinfo_press
		// means it is.
		return shadowOf(more.getDrawable()).getCreatedFromResId();
	}


	/** The text of the notification with this id, or null. */
	private String notification(int id) {
		Notification notification = shadowOf(notifications).getNotification(id);
		// Reads the ticker text; returns null when no notification has this id.
		return notification == null ? null : notification.tickerText.toString();
	}

	@Test
	public void playBarDownloadsTheCurrentSong() throws Exception {
		// This type is stored under the song id once the download completes, so
		// localStore.getInt("1") reads 3.
		AppConfig.selectedType = 3;
		MainActivity main = main(song(1, "/96kmp3/song/1.mp3"));
		assertEquals(R.drawable.btn_musicinfo_normal, icon(main));

		// the download thread waits until both taps are done
		DownloadService service = host.service(DownloadService.class);
		// Holding this monitor means the second tap still finds song 1 in the queue, so it gets
		// the already-queued toast and is not enqueued again.
		synchronized (service.downloadThread) {
			main.findViewById(R.id.more).performClick();
			assertEquals("Song 1加入下载队列", ShadowToast.getTextOfLatestToast());
			main.findViewById(R.id.more).performClick();
			assertEquals("Song 1已存在下载队列", ShadowToast.getTextOfLatestToast());
		}
		// the progress notification comes first
		for (long end = System.currentTimeMillis() + 10000; notification(0) == null
				&& System.currentTimeMillis() < end;) {
			// Runs main-looper tasks one at a time and sleeps 10 ms when none is queued, so the
			// progress notification is caught before the result replaces it. The loop gives up
			// after 10 s of wall time.
			if (shadowOf(Looper.getMainLooper()).isIdle()) {
				Thread.sleep(10);
			} else {
				shadowOf(Looper.getMainLooper()).runOneTask();
			}
		}
		assertEquals("Song 1下载中", notification(0));

		host.waitUntil("the download", () -> notification(1) != null);
		assertEquals("下载完成", notification(1));
		assertNull(notification(0));
		assertEquals(1, dao.findBySongId("1").size());
		assertArrayEquals(new byte[] { 'I', 'D', '3', 1 }, Files.readAllBytes(file(1).toPath()));
		assertEquals(3, app.localStore.getInt("1"));
		assertEquals(R.drawable.btn_musicinfo_press, icon(main));
	}

	@Test
	public void downloadTriesTheOtherAddressOnceAndReportsAFailure() throws Exception {
		// Binding directly lets the test enqueue songs without the play bar.
		DownloadBinder binder = (DownloadBinder) host.service(DownloadService.class).onBind(null);
		// Song 2's MP3 is only at /song/2.mp3, not under /96kmp3/, so a completed download shows
		// the service reaching that second address.
		binder.enqueue(song(2, "/song/2.mp3"));
		host.waitUntil("the download", () -> notification(1) != null);
		assertEquals("下载完成", notification(1));
		assertEquals(1, dao.findBySongId("2").size());
		assertTrue(file(2).exists());

		// Song 3 has no file at any address, so it ends with an error notification, no record and
		// no file.
		binder.enqueue(song(3, null));
		host.waitUntil("the error", () -> "Song 3下载出错".equals(notification(1)));
		assertNull(notification(0));
		assertEquals(0, dao.findBySongId("3").size());
		assertFalse(file(3).exists());

		// a song that the server lists without its path is passed over
		MusicDomain noPath = new MusicDomain();
		noPath.parseJson(new JSONObject("{\"song_id\":\"4\",\"song_name\":\"Song 4\"}"));
		// Song 5 still downloads after the song with no path, so the queue goes on past it.
		binder.enqueue(noPath);
		binder.enqueue(song(5, "/96kmp3/song/5.mp3"));
		host.waitUntil("the next download", () -> file(5).exists() && "下载完成".equals(notification(1)));
	}

	@Test
	public void playBarDeletesADownloadedSongAndItsFileWhenAsked() throws Exception {
		// Creates the music folder first so the seeded files can be written.
		new File(AppHost.APP_DIR, "music").mkdirs();
		for (int n = 1; n <= 2; n++) {
			// Records and files for songs 1 and 2, so both show as downloaded and tapping more
			// opens the delete popup.
			dao.insert(song(n, null));
			Files.write(file(n).toPath(), new byte[] { 'I', 'D', '3' });
		}
		MainActivity main = main(song(1, null), song(2, null));
		assertEquals(R.drawable.btn_musicinfo_press, icon(main));

		// cancel closes the popup and keeps the song
		main.findViewById(R.id.more).performClick();
		// host.shown finds a view in the open dialog and returns null once the dialog has closed.
		assertEquals("确定要删除Song 1吗？", ((TextView) host.shown(R.id.dialog_message)).getText().toString());
		host.shown(R.id.dialog_cancel).performClick();
		host.pump();
		assertNull(host.shown(R.id.dialog_cancel));
		assertEquals(1, dao.findBySongId("1").size());

		// confirm with the box checked removes the record and the file
		main.findViewById(R.id.more).performClick();
		host.shown(R.id.cb_check).performClick();
		assertTrue(((CheckBox) host.shown(R.id.cb_check)).isChecked());
		host.shown(R.id.btn_confirm).performClick();
		host.pump();
		assertNull(host.shown(R.id.btn_confirm));
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(0, dao.findBySongId("1").size());
		assertFalse(file(1).exists());
		assertEquals(R.drawable.btn_musicinfo_normal, icon(main));

		// the next song: confirm without the box keeps its file
		app.localStore.setPosition(1);
		// Moving the position to 1 and sending this broadcast makes the play bar show song 2.
		main.sendBroadcast(new Intent("com.ixlevo.prenatal.action_update_current"));
		host.pump();
		main.findViewById(R.id.more).performClick();
		// The checks run without a pump, so the record is removed within the click itself; the
		// file stays because the box was left unchecked.
		host.shown(R.id.btn_confirm).performClick();
		assertEquals(0, dao.findBySongId("2").size());
		assertTrue(file(2).exists());
	}
}
