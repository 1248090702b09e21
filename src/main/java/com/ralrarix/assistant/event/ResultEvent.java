package com.ralrarix.assistant.event;

import com.a.a.a.n;

/**
 * Wraps one payload, which is stored as given without a null check.
 */
public final class ResultEvent {

    public n payload;

    public ResultEvent(n payload) {
        this.payload = payload;
    }
}
