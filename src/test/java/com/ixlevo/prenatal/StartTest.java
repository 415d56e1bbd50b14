/*
 * Runs the start sequence on the sample content. The splash screen fills MyApplication.updateInfo
 * from the version file, then finishes. The main screen that follows must show an eight-cell home
 * grid and a visible play bar, and a screenshot is taken of each screen.
 */
package com.ixlevo.prenatal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;

import com.ixlevo.prenatal.common.MyApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: the splash screen with the sample content, through to the main screen, with a
 * screenshot of each under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
	private AppHost host;

	@Before
	public void setUp() throws Exception {
		// sample() gives a host over the sample content, not over a folder written by the test.
		host = AppHost.sample();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void splashFetchesTheVersionAndOpensTheMainScreen() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		AppHost.screenshot(splash, "splash");
		MyApplication app = (MyApplication) splash.getApplication();
		host.waitUntil("the version file", () -> app.updateInfo != null);
		assertEquals("1.1", app.updateInfo.getVersion());
		host.waitUntil("the main screen", splash::isFinishing);

		// follow returns the activity the splash started, so the checks run on the screen the app
		// itself opened.
		MainActivity main = host.follow(splash);
		GridView grid = (GridView) main.findViewById(R.id.home_gridview);
		host.waitUntil("the grid", () -> grid.getChildCount() > 0);
		assertEquals(8, grid.getAdapter().getCount());
		View playBar = main.findViewById(R.id.seekbar);
		assertNotNull(playBar);
		assertTrue(playBar.isShown());
		AppHost.screenshot(main, "main");
	}
}
