/*
 * Thin wrapper over one private SharedPreferences file: each setter writes a single key and
 * commits synchronously, and each getter reads that key with a fixed default. Several method names
 * differ from their stored keys, so the key string decides what is shared with other code reading
 * this file.
 */
package com.ixlevo.prenatal.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class PrefsHelper {
	private SharedPreferences prefs;

	public PrefsHelper(Context context) {
		this.prefs = context.getSharedPreferences("prenatal_preference", Context.MODE_PRIVATE);
	}

	public final void setStopped(boolean value) {
		// commit writes synchronously and blocks the caller until the value is saved.
		this.prefs.edit().putBoolean("isStop", value).commit();
	}

	public final void setPosition(int position) {
		this.prefs.edit().putInt("position", position).commit();
	}


	public final void setPushEnabled(boolean value) {
		this.prefs.edit().putBoolean("ispush", value).commit();
	}


	public final void setCyclePlayEnabled(boolean value) {
		// Cycle play is stored under the key "iswifi"; it defaults to true, so cycle play is on
		// until it is turned off.
		this.prefs.edit().putBoolean("iswifi", value).commit();
	}


	public final boolean isPushEnabled() {
		// Push defaults to enabled when never written.
		return this.prefs.getBoolean("ispush", true);
	}

	public final boolean isStopped() {
		// Reports stopped when the key was never written.
		return this.prefs.getBoolean("isStop", true);
	}

	public final boolean isCyclePlayEnabled() {
		return this.prefs.getBoolean("iswifi", true);
	}

	public final boolean isShortcutCreated() {
		// False until markShortcutCreated; nothing here sets it back.
		return this.prefs.getBoolean("isState", false);
	}

	public final void markShortcutCreated() {
		this.prefs.edit().putBoolean("isState", true).commit();
	}

	/**
	 * 歌单当前曲目
	 */
	public final String getRingId() {
		// Returns "default" when nothing is stored, the same value MusicService stores when
		// playback stops.
		return this.prefs.getString("ringid", "default");
	}


	public final int getPosition() {
		return this.prefs.getInt("position", 0);
	}

	public final void setRingId(String ringId) {
		this.prefs.edit().putString("ringid", ringId).commit();
	}



	/**
	 * Returns -1 for an absent key, so callers can tell an unset key from a stored 0.
	 */
	public final int getInt(String key) {
		return this.prefs.getInt(key, -1);
	}

	public final void putInt(String key, int value) {
		this.prefs.edit().putInt(key, value).commit();
	}

	/**
	 * 描述页
	 */
	public final void setCategoryHintShown() {
		// A one-way flag: no method here sets it back to false, as with the other hint and tip
		// flags.
		this.prefs.edit().putBoolean("isdescription", true).commit();
	}

	public final boolean isCategoryHintShown() {
		return this.prefs.getBoolean("isdescription", false);
	}

	/**
	 * 音乐列表Mode（列表或专辑）
	 */
	public final void setRankHintShown() {
		this.prefs.edit().putBoolean("islist", true).commit();
	}

	public final boolean isRankHintShown() {
		return this.prefs.getBoolean("islist", false);
	}

	public final void markTipShown() {
		this.prefs.edit().putBoolean("isalbum", true).commit();
	}

	public final boolean isTipShown() {
		return this.prefs.getBoolean("isalbum", false);
	}
}
