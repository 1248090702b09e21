/*
 * Stand-in for the request/paging library of the app's maker (not served by any registry):
 * builds a request queue with a disk cache and starts its cache and network dispatchers.
 */
package com.yxcorp.networking.volley;

import com.android.volley.CacheDispatcher;
import com.android.volley.Network;
import com.android.volley.NetworkDispatcher;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.DiskBasedCache;

import java.io.File;

public final class VolleyHelper {

    public static RequestQueue newRequestQueue(Network network, File cacheDir, int maxCacheBytes, int threadPoolSize) {
        RequestQueue queue = new RequestQueue(new DiskBasedCache(cacheDir, maxCacheBytes), network, threadPoolSize);
        queue.cacheDispatcher = new CacheDispatcher(queue.cacheQueue, queue.networkQueue, queue.cache, queue.delivery);
        queue.cacheDispatcher.start();
        for (int i = 0; i < queue.dispatchers.length; i++) {
            queue.dispatchers[i] = new NetworkDispatcher(queue.networkQueue, queue.network, queue.cache, queue.delivery);
            queue.dispatchers[i].start();
        }
        return queue;
    }
}
