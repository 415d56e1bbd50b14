/*
 * Cancel button of the delete popup: it closes the popup and leaves the selection untouched.
 */
package com.ixlevo.prenatal.ui;

import android.view.View;

final class DismissDialogListener implements View.OnClickListener
{
  final DownloadEditActivity activity;

  DismissDialogListener(DownloadEditActivity activity)
  {
    this.activity = activity;
  }

  public final void onClick(View view)
  {
    this.activity.popup.dismiss();
  }
}
