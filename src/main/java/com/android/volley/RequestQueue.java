package com.android.volley;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Dispatch hub. Every added request is tracked in activeRequests and then routed to the network
 * queue or the cache queue. Later requests with the same cache key wait in waitingRequests while
 * the first one is in flight.
 */
public final class RequestQueue {

    /**
     * Used for generating monotonically-increasing sequence numbers for requests.
     */
    private AtomicInteger sequenceGenerator = new AtomicInteger();

    /**
     * Staging area for requests that already have a duplicate request in flight.
     *
     * - containsKey(cacheKey) indicates that there is a request in flight for the given cache
     *   key.
     * - get(cacheKey) returns waiting requests for the given cache key. The in flight request
     *   is <em>not</em> contained in that list. Is null if no requests are staged.
     */
    final Map<String, Queue<Request<?>>> waitingRequests = new HashMap<String, Queue<Request<?>>>();

    /**
     * The set of all requests added to this RequestQueue.
     */
    final Set<Request<?>> activeRequests = new HashSet<Request<?>>();

    /**
     * The cache triage queue.
     */
    public final PriorityBlockingQueue<Request<?>> cacheQueue =
        new PriorityBlockingQueue<Request<?>>();

    /** The queue of requests that go straight to the network. */
    public final PriorityBlockingQueue<Request<?>> networkQueue =
        new PriorityBlockingQueue<Request<?>>();

    List<Object> finishedListeners = new ArrayList<Object>();

    public final Cache cache;
    public final Network network;
    public final ResponseDelivery delivery;
    public CacheDispatcher cacheDispatcher;
    public NetworkDispatcher[] dispatchers;

    private RequestQueue(Cache cache, Network network, int threadPoolSize,
            ResponseDelivery delivery) {
        this.cache = cache;
        this.network = network;
        // Slots start out null. A negative threadPoolSize makes this allocation throw
        // NegativeArraySizeException.
        this.dispatchers = new NetworkDispatcher[threadPoolSize];
        this.delivery = delivery;
    }

    /**
     * Creates the queue with a delivery that posts to the main thread.
     *
     * @param cache the response cache
     * @param network the network used for requests
     * @param threadPoolSize Number of network dispatcher slots to create
     */
    public RequestQueue(Cache cache, Network network, int threadPoolSize) {
        // The handler is bound to the main looper, so responses are posted to the UI thread
        // whichever thread builds the queue.
        this(cache, network, threadPoolSize,
                new ExecutorDelivery(new Handler(Looper.getMainLooper())));
    }

    /**
     * Adds a Request to the dispatch queue.
     * @param request The request to service
     * @return The passed-in request
     */
    public final <T> Request<T> add(Request<T> request) {
        // Tag the request as belonging to this queue and add it to the set of current requests.
        request.setRequestQueue(this);
        // activeRequests has its own lock, separate from waitingRequests, so tracking never waits
        // on cache-key staging.
        synchronized (activeRequests) {
            activeRequests.add(request);
        }

        // Process requests in the order they are added.
        request.setSequence(sequenceGenerator.incrementAndGet());
        // Record a marker on the request.
        request.addMarker("add-to-queue");

        // If the request is uncacheable, skip the cache queue and go straight to the network.
        if (!request.shouldCache()) {
            // Uncacheable requests never enter waitingRequests, so their duplicates are not held
            // back.
            networkQueue.add(request);
            return request;
        }

        // Insert request into stage if there's already a request with the same cache key in flight.
        synchronized (waitingRequests) {
            String cacheKey = request.getCacheKey();
            // This uses containsKey rather than get, because an in-flight key with nothing staged
            // maps to null.
            if (waitingRequests.containsKey(cacheKey)) {
                // There is already a request in flight. Queue up.
                Queue<Request<?>> stagedRequests = waitingRequests.get(cacheKey);
                // A null value means a request is in flight but none are waiting yet, so the first
                // duplicate creates the list. With three adds of one key, the first goes to
                // cacheQueue and the other two end up in a two-element list.
                if (stagedRequests == null) {
                    stagedRequests = new LinkedList<Request<?>>();
                }
                stagedRequests.add(request);
                // The put is required because a newly created list is not yet in the map.
                waitingRequests.put(cacheKey, stagedRequests);
                if (VolleyLog.DEBUG) {
                    VolleyLog.v("Request for cacheKey=%s is in flight, putting on hold.", cacheKey);
                }
            } else {
                // Insert 'null' queue for this cacheKey, indicating there is now a request in
                // flight.
                waitingRequests.put(cacheKey, null);
                // Only the first request per key reaches the cache queue. Doing this under the
                // lock means a concurrent add of the same key sees the in-flight marker.
                cacheQueue.add(request);
            }
            return request;
        }
    }

    /**
     * Called from {@link Request#finish(String)}: the request is no longer active, and the
     * requests staged behind it under the same cache key go to the cache queue, which the
     * finished request has primed.
     */
    <T> void finish(Request<T> request) {
        synchronized (activeRequests) {
            activeRequests.remove(request);
        }
        if (request.shouldCache()) {
            synchronized (waitingRequests) {
                String cacheKey = request.getCacheKey();
                Queue<Request<?>> stagedRequests = waitingRequests.remove(cacheKey);
                if (stagedRequests != null) {
                    if (VolleyLog.DEBUG) {
                        VolleyLog.v("Releasing %d waiting requests for cacheKey=%s.",
                                stagedRequests.size(), cacheKey);
                    }
                    cacheQueue.addAll(stagedRequests);
                }
            }
        }
    }

    } // end class RequestQueue
