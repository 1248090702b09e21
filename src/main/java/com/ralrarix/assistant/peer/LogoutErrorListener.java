package com.ralrarix.assistant.peer;

import android.util.Log;

import com.android.volley.VolleyError;
import com.android.volley.Response;

final class LogoutErrorListener
  implements Response.ErrorListener
{
  final SearchPeerFragment fragment;

  LogoutErrorListener(SearchPeerFragment paramSearchPeerFragment)
  {
    fragment = paramSearchPeerFragment;
  }

  @Override
  public final void onErrorResponse(VolleyError paramVolleyError)
  {
    // Removal failures are only logged. Nothing retries the remove request.
    Log.d("testtttttt", "logout " + paramVolleyError.getMessage());
  }
}
