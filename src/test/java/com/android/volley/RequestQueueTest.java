package com.android.volley;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.volley.toolbox.NoCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RequestQueueTest {

    private static Request<String> request(String url, boolean cache) {
        Request<String> request = new Request<String>(Request.Method.GET, url, null) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                return null;
            }

            @Override
            protected void deliverResponse(String response) {
            }
        };
        request.setShouldCache(cache);
        return request;
    }

    @Test
    public void stagesRequestsOfOneCacheKeyAndReleasesThemWhenTheFirstFinishes() {
        RequestQueue queue = new RequestQueue(new NoCache(), null, 1);
        Request<String> first = queue.add(request("http://a/1", true));
        Request<String> second = queue.add(request("http://a/1", true));
        Request<String> third = queue.add(request("http://a/1", true));
        Request<String> other = queue.add(request("http://a/2", true));
        Request<String> uncached = queue.add(request("http://a/1", false));

        assertEquals(2, queue.cacheQueue.size());
        assertTrue(queue.cacheQueue.contains(first) && queue.cacheQueue.contains(other));
        assertEquals(2, queue.waitingRequests.get(first.getCacheKey()).size());
        assertNull(queue.waitingRequests.get(other.getCacheKey()));
        assertTrue(queue.networkQueue.contains(uncached));
        assertEquals(5, queue.activeRequests.size());

        queue.cacheQueue.clear();
        first.finish("done");
        assertFalse(queue.activeRequests.contains(first));
        assertFalse(queue.waitingRequests.containsKey(first.getCacheKey()));
        assertTrue(queue.waitingRequests.containsKey(other.getCacheKey()));
        assertEquals(2, queue.cacheQueue.size());
        assertTrue(queue.cacheQueue.contains(second) && queue.cacheQueue.contains(third));

        // The released requests are no longer staged: finishing one releases nothing more, and a
        // new request of the key is the one in flight again.
        second.finish("done");
        assertEquals(2, queue.cacheQueue.size());
        Request<String> next = queue.add(request("http://a/1", true));
        assertTrue(queue.cacheQueue.contains(next));

        uncached.finish("done");
        assertFalse(queue.activeRequests.contains(uncached));
        assertTrue(queue.waitingRequests.containsKey(other.getCacheKey()));
    }
}
