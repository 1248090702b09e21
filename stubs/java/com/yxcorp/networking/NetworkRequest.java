/*
 * Stand-in for the request/paging library of the app's maker (not served by any registry):
 * a Volley request that goes on the queue of the NetworkConfig it is given, with its headers.
 */
package com.yxcorp.networking;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;

import java.util.Map;

public abstract class NetworkRequest<T> extends Request<T> {
    private final NetworkConfig config;
    private final Response.Listener<T> listener;

    public NetworkRequest(NetworkConfig config, int method, String url, Response.Listener<T> listener,
            Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.config = config;
        this.listener = listener;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return config.getHeaders();
    }

    @Override
    protected void deliverResponse(T response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    public void submit() {
        config.getRequestQueue().add(this);
    }
}
