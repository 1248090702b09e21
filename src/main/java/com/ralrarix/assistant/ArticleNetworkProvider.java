/*
 * Supplies the networking library's NetworkConfig for the article module: a shared Volley
 * RequestQueue, a fixed User-Agent header and the module name. The queue sends requests through
 * BasicNetwork over AssistantHttpStack and keeps its files in the volley-api folder under
 * App.cacheDir.
 */
package com.ralrarix.assistant;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.yxcorp.networking.NetworkConfig;
import com.ralrarix.assistant.http.AssistantHttpStack;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public final class ArticleNetworkProvider implements NetworkConfig {
  private final Context context;
  private RequestQueue requestQueue;

  public ArticleNetworkProvider(Context context) {
    this.context = context;
  }

  @Override
  public final RequestQueue getRequestQueue() {
    // The queue is built on the first call and the same instance is returned after that.
    if (requestQueue == null) {
      requestQueue = com.yxcorp.networking.volley.VolleyHelper.newRequestQueue(new BasicNetwork(new AssistantHttpStack()),
              new File(App.cacheDir, "volley-api"), 1024 * 1024 * 5, 4);
    }
    return requestQueue;
  }

  @Override
  public final Map<String, String> getHeaders() {
    // A new map is built on each call, so a caller that changes it does not affect the next
    // caller.
    Map<String, String> headers = new HashMap<String, String>();
    headers.put("User-Agent", "kwai-assistant");
    return headers;
  }

  @Override
  public final String getModuleName() {
    return "article";
  }
}
