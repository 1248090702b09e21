package com.ralrarix.assistant.http;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.yxcorp.networking.NetworkRequest;
import com.yxcorp.networking.page.ListResponse;
import com.yxcorp.networking.page.PageList;

/**
 * A page list whose every page is one request it creates, and whose listener and error listener
 * it is itself.
 */
public abstract class BasePageLoader<PAGE extends ListResponse<MODEL>, MODEL> extends PageList<PAGE, MODEL>
        implements Response.Listener<PAGE>, Response.ErrorListener {
    private NetworkRequest<PAGE> request;

    /**
     * The request of the next page; getLatestPage() and isFirstPage() tell which one that is.
     */
    protected abstract NetworkRequest<PAGE> createRequest();

    @Override
    protected void onLoad() {
        request = createRequest();
        request.submit();
    }

    @Override
    protected void cancelLoad() {
        if (request != null) {
            request.cancel();
            request = null;
        }
    }

    @Override
    public void onResponse(PAGE page) {
        request = null;
        onLoadCompleted(page);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        request = null;
        onLoadFailed(error);
    }
}
