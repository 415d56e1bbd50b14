package com.ixlevo.prenatal.image;

import java.io.File;

/**
 * Names of the cover images cached on the sdcard.
 */
final class ImageFileNames {

	/*
	 * Makes sure the image cache folder exists.
	 */
	static void init() {
		new File("/sdcard/Prenatal_music/images/").mkdirs();
	}

	/*
	 * The URL's last path segment, keeping its .jpg/.png extension.
	 */
	static String toFileName(String url) {
		return url.substring(url.lastIndexOf('/') + 1);
	}
}
