/*
 * Dismisses the peer-update dialog on its ok button. That dialog is built non-cancelable, so this
 * tap is how it closes.
 */
package com.ralrarix.assistant.peer;

import android.support.v7.app.AlertDialog;
import android.view.View;

final class DismissClickListener
  implements View.OnClickListener
{
  final SearchPeerFragment fragment;
  final AlertDialog dialog;

  DismissClickListener(SearchPeerFragment fragment, AlertDialog dialog)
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
