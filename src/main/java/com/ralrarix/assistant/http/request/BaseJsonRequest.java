package com.ralrarix.assistant.http.request;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.ralrarix.assistant.App;
import com.yxcorp.networking.NetworkRequest;

/**
 * A local request: it runs on the app's queue like any request, but AssistantHttpStack answers it
 * without a connection and parseResponse builds the result, on a queue thread, from the database.
 */
public abstract class BaseJsonRequest<T> extends NetworkRequest<T> {

    public BaseJsonRequest(Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(App.getNetworkConfig(), Method.GET, "local://" + App.getContext().getPackageName(), listener, errorListener);
        // Nothing to cache, and no reason to hold it behind another local request.
        setShouldCache(false);
    }

    protected abstract T parseResponse(NetworkResponse response);

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            return Response.success(parseResponse(response), null);
        } catch (RuntimeException e) {
            return Response.error(new ParseError(e));
        }
    }
}
