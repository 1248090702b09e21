package com.ralrarix.assistant.http;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.HurlStack;
import com.ralrarix.assistant.http.request.BaseJsonRequest;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHttpResponse;

import java.io.IOException;
import java.util.Map;

/**
 * The queue's HTTP stack. Local requests, whose result comes from the database, get an empty 200
 * answer without a connection; all others go over HttpURLConnection.
 */
public class AssistantHttpStack extends HurlStack {

    @Override
    public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        if (request instanceof BaseJsonRequest) {
            HttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, 200, "OK");
            response.setEntity(new ByteArrayEntity(new byte[0]));
            return response;
        }
        return super.performRequest(request, additionalHeaders);
    }
}
