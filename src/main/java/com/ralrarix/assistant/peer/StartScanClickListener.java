package com.ralrarix.assistant.peer;

import android.support.v7.app.AlertDialog;
import android.view.View;

final class StartScanClickListener
  implements View.OnClickListener
{
  final SearchPeerFragment fragment;
  final AlertDialog dialog;

  StartScanClickListener(SearchPeerFragment paramSearchPeerFragment, AlertDialog paramh)
  {
    fragment = paramSearchPeerFragment;
    dialog = paramh;
  }

  @Override
  public final void onClick(View paramView)
  {
    // On the first visit, scanning starts only here, after the hint dialog closes.
    dialog.dismiss();
    fragment.startScan();
  }
}
