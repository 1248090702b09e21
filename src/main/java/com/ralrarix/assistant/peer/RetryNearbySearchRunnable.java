/*
 * Repeats requestMatch after a match response, using the fragment and params held by that
 * listener.
 */
package com.ralrarix.assistant.peer;

final class RetryNearbySearchRunnable
  implements Runnable
{
  final NearbyResponseListener listener;

  RetryNearbySearchRunnable(NearbyResponseListener listener)
  {
    this.listener = listener;
  }

  @Override
  public final void run()
  {
    SearchPeerFragment.requestMatch(listener.fragment, listener.params);
  }
}
