/*
 * Holds one sync state, START, SUCCEED or FAILED, in a public mutable field.
 */
package com.ralrarix.assistant.event;

/**
 * sync event.
 *
 */
public final class SyncEvent {

    public State state;

    public SyncEvent(State state) {
        this.state = state;
    }

    /**
     * 同步事件
     */
    public enum State {
        START,
        SUCCEED,
        FAILED
    }
}
