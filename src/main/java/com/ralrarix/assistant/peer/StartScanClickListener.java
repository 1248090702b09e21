/*
 * Closes the first-visit hint dialog and only then starts scanning, since onCreateView skipped
 * startScan in that case.
 */
package com.ralrarix.assistant.peer;

import android.support.v7.app.AlertDialog;
import android.view.View;

final class StartScanClickListener
  implements View.OnClickListener
{
  final SearchPeerFragment fragment;
  final AlertDialog dialog;

  StartScanClickListener(SearchPeerFragment fragment, AlertDialog dialog)
  {
    this.fragment = fragment;
    this.dialog = dialog;
  }

  @Override
  public final void onClick(View view)
  {
    dialog.dismiss();
    fragment.startScan();
  }
}
