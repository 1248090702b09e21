/*
 * Sends a POST through the app's network config and turns the response body into T with Gson,
 * reporting any failure while parsing as a ParseError.
 */
package com.ralrarix.assistant.http.request;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.ralrarix.assistant.App;
import com.yxcorp.networking.NetworkRequest;

import java.lang.reflect.ParameterizedType;
import java.util.Map;

/**
 * Posts its params to its URL on the app's queue and parses the JSON answer into T, the type
 * argument its subclass gives.
 */
public class ApiRequest<T> extends NetworkRequest<T> {
    private final Map<String, String> params;

    public ApiRequest(String url, Map<String, String> params, Response.Listener<T> listener,
            Response.ErrorListener errorListener) {
        super(App.getNetworkConfig(), Method.POST, url, listener, errorListener);
        this.params = params;
    }

    @Override
    protected Map<String, String> getParams() {
        return params;
    }

    @SuppressWarnings("unchecked")
    protected T parseResponse(NetworkResponse response) throws Exception {
        // The charset comes from the response headers, falling back to UTF-8 when they name none.
        String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
        // The target type is read from this class's generic superclass, so it works as intended
        // only for a subclass that fixes T: for class X extends ApiRequest<Foo> it yields Foo.
        return (T) new Gson().fromJson(json,
                ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0]);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // The null cache entry means the parsed result is not stored in the request cache.
            return Response.success(parseResponse(response), null);
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }
}
