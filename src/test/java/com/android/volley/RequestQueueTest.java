package com.android.volley;

import static org.junit.Assert.assertEquals;

import com.ralrarix.assistant.MainLooper;
import com.yxcorp.networking.volley.VolleyHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Through the public API only: the test build may see Volley's own RequestQueue before the
 * project's at compile time.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestQueueTest {
    private final List<String> delivered = new ArrayList<>();

    private Request<String> request(final String url) {
        return new Request<String>(Request.Method.GET, url, null) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                return Response.success(url, null);
            }

            @Override
            protected void deliverResponse(String response) {
                delivered.add(response);
            }
        };
    }

    @Test
    public void requestsOfOneCacheKeyWaitForTheOneInFlightAndGoWhenItFinishes() throws Exception {
        final AtomicInteger calls = new AtomicInteger();
        final CountDownLatch gate = new CountDownLatch(1);
        RequestQueue queue = VolleyHelper.newRequestQueue(request -> {
            calls.incrementAndGet();
            try {
                gate.await();
            } catch (InterruptedException e) {
                throw new VolleyError(e);
            }
            return new NetworkResponse(new byte[0]);
        }, Files.createTempDirectory("volley").toFile(), 1024 * 1024, 4);
        for (String url : new String[]{"http://a/1", "http://a/1", "http://a/1", "http://a/2"}) {
            queue.add(request(url));
        }
        MainLooper.until(() -> calls.get() >= 2);
        Thread.sleep(300);
        // Only the first of a key reaches the network; the other two are staged behind it.
        assertEquals(2, calls.get());

        gate.countDown();
        MainLooper.until(() -> delivered.size() == 4);
        // Released when the first finished; nothing was cached, so they went to the network too.
        assertEquals(4, calls.get());
    }
}
