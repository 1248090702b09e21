/*
 * Sends ApiRequest posts to an HttpServer on a free loopback port and checks both listener paths.
 * For /match the handler echoes the first form parameter and the request's User-Agent back as
 * JSON; for any other path it answers with text that is not JSON. Match passes results::add as
 * both listeners, so post can wait until either one fires.
 */
package com.ralrarix.assistant.http.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.volley.VolleyError;
import com.ralrarix.assistant.App;
import com.ralrarix.assistant.MainLooper;
import com.ralrarix.assistant.model.NearbyResponse;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ApiRequestTest {

    static class Match extends ApiRequest<NearbyResponse> {
        Match(String url, List<Object> results) {
            // deviceName is the only param, so it is the first pair in the body the server splits
            // on &.
            super(url, Collections.singletonMap("deviceName", "phone 1"), results::add, results::add);
        }
    }

    private static List<Object> post(String url) throws InterruptedException {
        List<Object> results = new ArrayList<>();
        new Match(url, results).submit();
        MainLooper.until(() -> !results.isEmpty());
        return results;
    }

    @Test
    public void postsItsParamsOnTheAppQueueAndParsesTheAnswerIntoItsType() throws Exception {
        // Port 0 lets the system choose a free port, which is read back from getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String param = new String(exchange.getRequestBody().readAllBytes(), "UTF-8").split("&")[0];
            // The value after the first = is URL-decoded, so deviceName=phone+1 or phone%201 gives
            // "phone 1".
            String name = URLDecoder.decode(param.substring(param.indexOf('=') + 1), "UTF-8");
            byte[] answer = exchange.getRequestURI().getPath().equals("/match")
                    ? ("{\"matches\":[{\"deviceName\":\"" + name + "\",\"port\":8003,\"version\":\""
                    + exchange.getRequestHeaders().getFirst("User-Agent") + "\"}]}").getBytes("UTF-8")
                    : "not json".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(answer);
            }
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            NearbyResponse response = (NearbyResponse) post(base + "/match").get(0);
            assertEquals("phone 1", response.matches.get(0).deviceName);
            assertEquals(8003, response.matches.get(0).port);
            // The version field echoes the request's User-Agent, which has to equal the header in
            // App.getNetworkConfig().
            assertEquals(App.getNetworkConfig().getHeaders().get("User-Agent"), response.matches.get(0).version);

            // A 200 reply whose body is not JSON reaches the error listener as a VolleyError.
            assertTrue(post(base + "/broken").get(0) instanceof VolleyError);
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }
}
