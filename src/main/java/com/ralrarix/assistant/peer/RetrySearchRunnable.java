/*
 * Resends the match request after a failure or exception, with the same params, so the device
 * details stay unchanged.
 */
package com.ralrarix.assistant.peer;

import com.ralrarix.assistant.model.ConnectionParams;

final class RetrySearchRunnable
  implements Runnable
{
  final SearchPeerFragment fragment;
  final ConnectionParams params;

  RetrySearchRunnable(SearchPeerFragment fragment, ConnectionParams params)
  {
    this.fragment = fragment;
    this.params = params;
  }

  @Override
  public final void run()
  {
    SearchPeerFragment.requestMatch(fragment, params);
  }
}
