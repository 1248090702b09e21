package com.ralrarix.assistant.peer;

import android.view.View;

final class FinishClickListener
  implements View.OnClickListener
{
  final SearchPeerFragment fragment;

  FinishClickListener(SearchPeerFragment paramSearchPeerFragment)
  {
    fragment = paramSearchPeerFragment;
  }

  @Override
  public final void onClick(View paramView)
  {
    // Search button action after scanning starts: it finishes the host instead of rescanning.
    fragment.getActivity().finish();
  }
}
