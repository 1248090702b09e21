package com.ralrarix.assistant.peer;

import android.util.Log;

import com.android.volley.m;

final class LogoutSuccessListener
  implements m
{
  final SearchPeerFragment fragment;

  LogoutSuccessListener(SearchPeerFragment paramSearchPeerFragment)
  {
    fragment = paramSearchPeerFragment;
  }

  @Override
  public final void a(Object paramObject)
  {
    // The response is the raw UTF-8 body string from RemoveNearbyRequest.parseResponse.
    Log.d("testtttttt", "logout " + (String)paramObject);
  }
}
