/*
 * Carries a match request typed to NearbyResponse and adds no behaviour of its own; requestMatch
 * creates it with the device form and NearbyResponseListener.
 */
package com.ralrarix.assistant.peer;

import com.android.volley.Response;
import com.ralrarix.assistant.http.request.ApiRequest;
import com.ralrarix.assistant.model.NearbyResponse;

import java.util.Map;

final class NearbySearchRequest extends ApiRequest<NearbyResponse>
{
  final SearchPeerFragment fragment;

  NearbySearchRequest(SearchPeerFragment fragment, String url, Map<String, String> params, Response.Listener<NearbyResponse> listener, Response.ErrorListener errorListener)
  {
    super(url, params, listener, errorListener);
    this.fragment = fragment;
  }
}
