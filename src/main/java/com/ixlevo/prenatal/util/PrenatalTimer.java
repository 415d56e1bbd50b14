/*
 * Process-wide singleton that stores a start time in its own preference file and works out the
 * seconds elapsed since it. saveStartTime writes the current time and mirrors the key and value in
 * fields, updateElapsed recomputes elapsedSeconds from any SharedPreferences passed in, and
 * clearStartTime empties the file and the mirrors.
 */
package com.ixlevo.prenatal.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class PrenatalTimer {
    public SharedPreferences prefs;
    public SharedPreferences.Editor editor;

    // 距保存的开始时间经过的秒数
    public long elapsedSeconds;
    // 保存的偏好键和开始时间，清除后为null
    public String key;
    public String value;
    public static PrenatalTimer instance = null;

    private PrenatalTimer(Context context) {
        this.prefs = context.getSharedPreferences("prenatal", Context.MODE_PRIVATE);
    }

    /**
     * The first Context passed fixes the preference file for all later calls; later contexts are
     * ignored.
     */
    public static PrenatalTimer getInstance(Context context) {
        if (instance == null) {
            instance = new PrenatalTimer(context);
        }
        return instance;
    }

    public final void saveStartTime() {
        long now = System.currentTimeMillis();
        this.editor = this.prefs.edit();
        this.editor.putLong("prenatal_time", now);
        this.editor.commit();
        this.key = "prenatal_time";
        this.value = String.valueOf(now);
    }

    public final void updateElapsed(SharedPreferences preferences) {
        if (preferences != null) {
            long startTime = preferences.getLong("prenatal_time", 0L);
            // A null argument leaves elapsedSeconds unchanged; a missing or zero start time gives
            // 0.
            if (startTime > 0L) {
                // Integer division truncates: a start saved 90,500 ms ago gives 90 seconds.
                this.elapsedSeconds = (System.currentTimeMillis() - startTime) / 1000L;
            } else {
                this.elapsedSeconds = 0L;
            }
        }
    }

    public final void clearStartTime() {
        if (this.prefs != null) {
            // An instance made after a restart has no editor of its own yet.
            this.editor = this.prefs.edit();
            this.editor.putLong("prenatal_time", 0L);
            // At commit the clear is applied before the put regardless of order, so the file ends
            // up holding only the start time set to 0, which updateElapsed reads as 0 seconds.
            this.editor.clear();
            this.editor.commit();
        }
        this.key = null;
        this.value = null;
    }

}
