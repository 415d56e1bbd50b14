/*
 * Cancels the toast Toaster last showed; Toaster posts this task to end each toast after the
 * requested delay.
 */
package com.ixlevo.prenatal.util;

final class ToastHideTask implements Runnable {
	@Override
	public final void run() {
		Toaster.toast.cancel();
	}
}
