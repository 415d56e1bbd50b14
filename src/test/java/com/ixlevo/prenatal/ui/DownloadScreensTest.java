/*
 * Exercises the downloads screen and its editor under Robolectric, on an AppHost rooted in a
 * temporary folder. Songs are seeded by inserting a record through DownloadDao and writing a small
 * file under the app's music folder. Each test then launches or follows into the screens, clicks
 * views and idles the main looper. It checks the rows shown, the media player's data source,
 * started intents, toasts, dialog views and which files remain on disk. Selection is read back
 * from static AppConfig fields, which the screens also write.
 */
package com.ixlevo.prenatal.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The downloads screen and its editor, on songs downloaded before.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadScreensTest {
	/**
	 * A fresh folder for each test roots that test's AppHost.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private AppHost host;
	private MyApplication app;
	private DownloadDao dao;

	@Before
	public void setUp() throws Exception {
		host = new AppHost(folder.getRoot());
		// The cast gives access to localStore, mediaPlayer and activities, which the tests read
		// directly.
		app = (MyApplication) host.app;
		// Built on the same application as the screens, so the records it inserts are the ones the
		// lists show.
		dao = new DownloadDao(app);
	}

	@After
	public void tearDown() {
		host.stop();
	}

	/** Song N downloaded: its record and its file. */
	private void download(int n) throws Exception {
		MusicDomain song = new MusicDomain();
		song.parseJson(new JSONObject("{\"song_id\":\"" + n + "\",\"song_name\":\"Song " + n
				+ "\",\"song_path\":\"http://www.songs.example/song/" + n
				+ ".html\",\"player_url\":\"http://www.songs.example/play/" + n + "\"}"));
		dao.insert(song);
		// mkdirs creates the music folder on first use; the three bytes are only content, since
		// the tests check that the file exists or was deleted.
		file(n).getParentFile().mkdirs();
		Files.write(file(n).toPath(), new byte[] { 'I', 'D', '3' });
	}

	private static File file(int n) {
		// Playback and deletion checks compare against this path, e.g. music/Song 3.mp3 under
		// AppHost.APP_DIR for n = 3.
		return new File(AppHost.APP_DIR, "music/Song " + n + ".mp3");
	}

	/** The names each row of the list shows, after a layout. */
	private static List<String> rows(ListView list, int nameId) {
		// Idling 20 ms lets pending layout and adapter posts run first; only laid-out child rows
		// are read, not the whole adapter.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			// nameId differs by screen: search_name on the downloads list, name in the editor.
			names.add(((TextView) list.getChildAt(i).findViewById(nameId)).getText().toString());
		}
		return names;
	}

	private static void tap(ListView list, int position) {
		// Idles first so the child at this position exists; the position doubles as the item id.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		list.performItemClick(list.getChildAt(position), position, position);
	}


	private static String started(Activity activity) {
		// Consumes the next intent the activity started, so a second call sees the intent after
		// it.
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	/** The editor's list, once its songs are loaded. */
	private ListView songs(DownloadEditActivity editor) {
		ListView list = (ListView) editor.findViewById(R.id.download_edit_listview);
		// The editor fills its list later, so this polls until an adapter is set before any rows
		// are read.
		host.waitUntil("the songs", () -> list.getAdapter() != null);
		return list;
	}

	@Test
	public void downloadsScreenListsPlaysAndSharesTheSongs() throws Exception {
		for (int n = 1; n <= 3; n++) {
			download(n);
		}
		// Maps song id 3 to category 5, which the tap below must copy into AppConfig.selectedType.
		app.localStore.putInt("3", 5);
		MainActivity main = (MainActivity) host.launch(new Intent(app, MainActivity.class));
		main.findViewById(R.id.down_album_btn).performClick();
		DownloadActivity screen = host.follow(main);
		ListView list = (ListView) screen.findViewById(R.id.recordlist);
		// Inserted as 1, 2, 3 and shown newest first.
		assertEquals(Arrays.asList("Song 3", "Song 2", "Song 1"), rows(list, R.id.search_name));

		// a tap plays the song from its file and selects its category
		tap(list, 0);
		host.waitUntil("the song", () -> app.mediaPlayer.isPlaying());
		assertEquals(DataSource.toDataSource(file(3).getPath()), shadowOf(app.mediaPlayer).getDataSource());
		assertEquals(5, AppConfig.selectedType);

		// the playing song's row shares its player URL
		rows(list, R.id.search_name);
		// Only the playing song's row, row 0, shows its action button.
		assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.search_action_btn).getVisibility());
		list.getChildAt(0).findViewById(R.id.search_action_btn).performClick();
		Intent share = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("http://www.songs.example/play/3"));

		// The header's share button opens the editor, and its refresh button closes this screen.
		screen.findViewById(R.id.head_xiala_share_imgbtn).performClick();
		assertEquals(DownloadEditActivity.class.getName(), started(screen));
		screen.findViewById(R.id.head_xiala_refresh_imgbtn).performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void downloadsScreenOpensFromTheListsAndHasNothingToEditWhenEmpty() throws Exception {
		DownloadActivity screen = host.launch(DownloadActivity.class, null);
		screen.findViewById(R.id.head_xiala_share_imgbtn).performClick();
		// With no records, no editor starts and a toast explains why.
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertEquals(app.getString(R.string.no_local_records), ShadowToast.getTextOfLatestToast());

		// PlayActivity gets its category as a path and a type; the header button on that screen
		// and the album screen's download button both lead to downloads.
		Intent category = new Intent().putExtra("path", "http://api.example/cat/0.json").putExtra("type", 0);
		Activity songs = host.launch(PlayActivity.class, category);
		songs.findViewById(R.id.head_xiala_share_imgbtn).performClick();
		assertEquals(DownloadActivity.class.getName(), started(songs));
		Activity albums = host.launch(RecommendAlbumActivity.class, null);
		albums.findViewById(R.id.recommend_download_btn).performClick();
		assertEquals(DownloadActivity.class.getName(), started(albums));
	}

	@Test
	public void editorDeletesTheSelectedSongsAndTheirFiles() throws Exception {
		for (int n = 1; n <= 3; n++) {
			download(n);
		}
		DownloadActivity screen = host.launch(DownloadActivity.class, null);
		screen.findViewById(R.id.head_xiala_share_imgbtn).performClick();
		DownloadEditActivity editor = host.follow(screen);
		ListView list = songs(editor);
		assertEquals(Arrays.asList("Song 3", "Song 2", "Song 1"), rows(list, R.id.name));
		tap(list, 0);
		// Positions 0 and 2 are songs 3 and 1, so the confirmation that follows counts two songs.
		tap(list, 2);

		editor.findViewById(R.id.delete).performClick();
		assertEquals("确定要删除这2首歌曲吗？", ((TextView) host.shown(R.id.message)).getText().toString());
		// Ticking this box asks for the files to go too; without it, files are kept.
		host.shown(R.id.checkbox_layuot).performClick();
		assertTrue(((CheckBox) host.shown(R.id.checkbox)).isChecked());
		host.shown(R.id.sureBtn).performClick();
		// The dialog is gone once confirmed.
		assertNull(host.shown(R.id.sureBtn));
		host.waitUntil("the reload", () -> list.getAdapter().getCount() == 1);
		assertEquals(Arrays.asList("Song 2"), rows(list, R.id.name));
		assertEquals(1, dao.getAll().size());
		assertFalse(file(1).exists() || file(3).exists());
		assertTrue(file(2).exists());
		// the downloads screen follows
		ListView downloads = (ListView) screen.findViewById(R.id.recordlist);
		// The downloads screen, still open behind the editor, shows the same single song.
		assertEquals(Arrays.asList("Song 2"), rows(downloads, R.id.search_name));
	}

	@Test
	public void editorSelectionFollowsRowsAndSelectAll() throws Exception {
		download(1);
		download(2);
		DownloadEditActivity editor = host.launch(DownloadEditActivity.class, null);
		ListView list = songs(editor);
		CheckBox all = (CheckBox) editor.findViewById(R.id.select_all_box);
		rows(list, R.id.name);
		editor.findViewById(R.id.delete).performClick();
		// Delete with nothing selected gives a toast and no dialog.
		assertEquals("您还没有选中的歌曲", ShadowToast.getTextOfLatestToast());
		assertNull(host.shown(R.id.sureBtn));

		tap(list, 0);
		assertFalse(all.isChecked());
		tap(list, 1);
		// The select-all box follows the rows: ticked once every row is selected, cleared when any
		// is unticked.
		assertTrue(all.isChecked());
		tap(list, 1);
		assertFalse(all.isChecked());
		// Rows are songs 2 then 1; unticking position 1 drops song 1 and leaves id "2".
		assertEquals(Arrays.asList("2"), AppConfig.selectedSongIds);

		all.performClick();
		assertTrue(all.isChecked());
		// Select all takes every id, and each row's own box is ticked after layout.
		assertEquals(2, AppConfig.selectedSongIds.size());
		rows(list, R.id.name);
		assertTrue(((CheckBox) list.getChildAt(1).findViewById(R.id.checkBox)).isChecked());
		// The row flips select-all off again and empties the selection.
		editor.findViewById(R.id.select_all_row).performClick();
		assertFalse(all.isChecked());
		assertTrue(AppConfig.selectedSongIds.isEmpty());
	}

	@Test
	public void editorKeepsFilesUnlessAskedAndReloadsOnDownloads() throws Exception {
		download(1);
		DownloadEditActivity editor = host.launch(DownloadEditActivity.class, null);
		ListView list = songs(editor);
		editor.findViewById(R.id.select_all_row).performClick();
		editor.findViewById(R.id.delete).performClick();
		// the row flips the box both ways
		host.shown(R.id.checkbox_layuot).performClick();
		host.shown(R.id.checkbox_layuot).performClick();
		// Two clicks leave the box unticked, so the confirmation deletes the record and keeps song
		// 1's file.
		assertFalse(((CheckBox) host.shown(R.id.checkbox)).isChecked());
		host.shown(R.id.sureBtn).performClick();
		host.waitUntil("the reload", () -> list.getAdapter().getCount() == 0);
		assertTrue(dao.getAll().isEmpty());
		assertTrue(file(1).exists());

		// a download finishing elsewhere shows up
		download(2);
		// This broadcast makes the open editor reload from the DAO and pick up song 2.
		app.sendBroadcast(new Intent("com.ixlevo.prenatal.download_update"));
		host.waitUntil("the new song", () -> list.getAdapter().getCount() == 1);
	}

	@Test
	public void editorHomeAndBackClearTheSelectionAndClose() throws Exception {
		download(1);
		DownloadEditActivity editor = host.launch(DownloadEditActivity.class, null);
		songs(editor);
		editor.findViewById(R.id.select_all_row).performClick();
		// The editor's header button clears the selection and finishes.
		editor.findViewById(R.id.head_xiala_share_imgbtn).performClick();
		assertTrue(editor.isFinishing());
		assertTrue(AppConfig.selectedSongIds.isEmpty());

		// A second editor under a controller lets the test drive its destroy step.
		ActivityController<DownloadEditActivity> controller = Robolectric.buildActivity(DownloadEditActivity.class).setup();
		editor = controller.get();
		songs(editor);
		editor.findViewById(R.id.select_all_row).performClick();
		// Back behaves like the header button.
		editor.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(editor.isFinishing());
		assertTrue(AppConfig.selectedSongIds.isEmpty());
		// once destroyed, the application holds it no more
		assertTrue(app.activities.contains(editor));
		// Destroying the editor removes it from the application's activity list.
		controller.pause().stop().destroy();
		assertFalse(app.activities.contains(editor));
	}
}
