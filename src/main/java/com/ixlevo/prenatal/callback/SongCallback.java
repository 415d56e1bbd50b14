/*
 * Callback interface that receives one MusicDomain song per call.
 */
package com.ixlevo.prenatal.callback;

import com.ixlevo.prenatal.model.MusicDomain;

public interface SongCallback {
	void onSong(MusicDomain song);
}
