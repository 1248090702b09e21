package com.ralrarix.assistant.peer;

import com.android.volley.Response;
import com.ralrarix.assistant.http.request.ApiRequest;
import com.ralrarix.assistant.model.NearbyResponse;

import java.util.Map;

final class NearbySearchRequest extends ApiRequest<NearbyResponse>
{
  final SearchPeerFragment fragment;

  NearbySearchRequest(SearchPeerFragment paramSearchPeerFragment, String paramString, Map<String, String> paramMap, Response.Listener<NearbyResponse> paramm, Response.ErrorListener paraml)
  {
    super(paramString, paramMap, paramm, paraml);
    fragment = paramSearchPeerFragment;
  }
}
