/*
 * Logs the message of a failed remove request sent by removePeer; nothing is retried or shown.
 */
package com.ralrarix.assistant.peer;

import android.util.Log;

import com.android.volley.VolleyError;
import com.android.volley.Response;

final class LogoutErrorListener
  implements Response.ErrorListener
{
  final SearchPeerFragment fragment;

  LogoutErrorListener(SearchPeerFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public final void onErrorResponse(VolleyError error)
  {
    Log.d("testtttttt", "logout " + error.getMessage());
  }
}
