/*
 * Carries one connection state, SUCCEED, FAILED or CLOSED, in a final field set at construction.
 */
package com.ralrarix.assistant.event;

/**
 * state change.
 */
public final class ConnectionEvent {

    public final State state;

    public ConnectionEvent(State state) {
        this.state = state;
    }

    public enum State {
        SUCCEED,
        FAILED,
        CLOSED
    }
}
