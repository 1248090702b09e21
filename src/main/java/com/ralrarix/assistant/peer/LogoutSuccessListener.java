/*
 * Logs the body of a successful remove request, which RemoveNearbyRequest decodes as UTF-8 text;
 * nothing else happens.
 */
package com.ralrarix.assistant.peer;

import android.util.Log;

import com.android.volley.Response;

final class LogoutSuccessListener
  implements Response.Listener
{
  final SearchPeerFragment fragment;

  LogoutSuccessListener(SearchPeerFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public final void onResponse(Object response)
  {
    Log.d("testtttttt", "logout " + response);
  }
}
