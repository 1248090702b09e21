package com.ralrarix.assistant.peer;

import android.support.v7.a.h;
import android.view.View;

final class DismissClickListener
  implements View.OnClickListener
{
  final SearchPeerFragment fragment;
  final h dialog;

  DismissClickListener(SearchPeerFragment paramSearchPeerFragment, h paramh)
  {
    fragment = paramSearchPeerFragment;
    dialog = paramh;
  }

  @Override
  public final void onClick(View paramView)
  {
    // Only closes the dialog. No scan, navigation or retry follows.
    dialog.dismiss();
  }
}
