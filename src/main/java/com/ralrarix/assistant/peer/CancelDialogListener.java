/*
 * Dismisses the self-update dialog it was built with when its cancel button is tapped; nothing
 * else changes.
 */
package com.ralrarix.assistant.peer;

import android.support.v7.app.AlertDialog;
import android.view.View;

final class CancelDialogListener
  implements View.OnClickListener
{
  final SearchPeerFragment fragment;
  final AlertDialog dialog;

  CancelDialogListener(SearchPeerFragment fragment, AlertDialog dialog)
  {
    this.fragment = fragment;
    this.dialog = dialog;
  }

  @Override
  public final void onClick(View view)
  {
    dialog.dismiss();
  }
}
