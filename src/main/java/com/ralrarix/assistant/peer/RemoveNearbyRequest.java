package com.ralrarix.assistant.peer;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.ralrarix.assistant.http.request.ApiRequest;

import java.io.UnsupportedEncodingException;
import java.util.Map;

final class RemoveNearbyRequest extends ApiRequest
{
  final SearchPeerFragment fragment;

  RemoveNearbyRequest(SearchPeerFragment paramSearchPeerFragment, String paramString, Map<String, String> paramMap, Response.Listener<Object> paramm, Response.ErrorListener paraml)
  {
    super(paramString, paramMap, paramm, paraml);
    fragment = paramSearchPeerFragment;
  }

  @Override
  protected final Object parseResponse(NetworkResponse paramNetworkResponse)
  {
    try
    {
      // The body is returned as a plain string. Java guarantees UTF-8 support, so the catch cannot
      // fire in practice.
      String str = new String(paramNetworkResponse.data, "UTF-8");
      return str;
    }
    catch (UnsupportedEncodingException localException)
    {
      throw RemoveNearbyRequest.<RuntimeException>rethrow(localException);
    }
  }

  // Rethrows a checked exception unchanged without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
  {
    // Erasure makes the cast unchecked, so the checked exception escapes undeclared. The
    // RuntimeException return type only lets callers write throw.
    throw (T) thrown;
  }
}
