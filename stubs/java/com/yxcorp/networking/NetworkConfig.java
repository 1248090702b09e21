/*
 * Stand-in for the request/paging library of the app's maker (not served by any registry):
 * the settings a NetworkRequest runs with, handed on by the app (ArticleNetworkProvider).
 */
package com.yxcorp.networking;

import com.android.volley.RequestQueue;

import java.util.Map;

public interface NetworkConfig {
    RequestQueue getRequestQueue();

    Map<String, String> getHeaders();

    String getModuleName();
}
