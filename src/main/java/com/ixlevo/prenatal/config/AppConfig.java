package com.ixlevo.prenatal.config;

import java.util.ArrayList;
import java.util.List;

/**
 * Values shared by the screens while the app runs.
 */
public final class AppConfig {
	// screen size in pixels
	public static int screenWidth;
	public static int screenHeight;
	// width of a home grid cell in pixels
	public static int itemWidth;
	public static int splashFlag;
	// the chosen category; -1 while none is chosen
	public static int selectedType = -1;
	// minutes of the play timer
	public static int timerMinutes;
	// song ids checked on the download edit screen
	public static List selectedSongIds = new ArrayList();
}
