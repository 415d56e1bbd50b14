/*
 * Single-method callback that delivers a string result; DownloadCallback compares it against
 * status words.
 */
package com.ixlevo.prenatal.callback;

public interface StringCallback {
	void onResult(String result);
}
