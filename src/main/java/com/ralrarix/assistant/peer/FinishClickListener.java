/*
 * Closes the whole hosting activity, not just the fragment, once startScan attaches this to the
 * search button.
 */
package com.ralrarix.assistant.peer;

import android.view.View;

final class FinishClickListener
  implements View.OnClickListener
{
  final SearchPeerFragment fragment;

  FinishClickListener(SearchPeerFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public final void onClick(View view)
  {
    fragment.getActivity().finish();
  }
}
