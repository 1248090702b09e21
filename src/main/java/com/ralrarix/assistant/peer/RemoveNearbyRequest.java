/*
 * Carries the deregistration request sent by removePeer, handing the raw response body, decoded as
 * UTF-8 text, to LogoutSuccessListener instead of a model.
 */
package com.ralrarix.assistant.peer;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.ralrarix.assistant.http.request.ApiRequest;

import java.io.UnsupportedEncodingException;
import java.util.Map;

final class RemoveNearbyRequest extends ApiRequest
{
  final SearchPeerFragment fragment;

  RemoveNearbyRequest(SearchPeerFragment fragment, String url, Map<String, String> params, Response.Listener<Object> listener, Response.ErrorListener errorListener)
  {
    super(url, params, listener, errorListener);
    this.fragment = fragment;
  }

  @Override
  protected final Object parseResponse(NetworkResponse response)
  {
    try
    {
      return new String(response.data, "UTF-8");
    }
    catch (UnsupportedEncodingException e)
    {
      // Java always supports UTF-8, so this branch is not expected; the exception is rethrown as
      // is, not wrapped.
      throw RemoveNearbyRequest.<RuntimeException>rethrow(e);
    }
  }

  // Rethrows a checked exception unchanged without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
  {
    // The cast is erased, so the checked exception escapes unchanged; the return type only lets
    // callers write throw.
    throw (T) thrown;
  }
}
