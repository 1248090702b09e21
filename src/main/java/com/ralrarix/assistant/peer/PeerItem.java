/*
 * Holds one list row: a label, connection params, and its row type.
 */
package com.ralrarix.assistant.peer;

import com.ralrarix.assistant.model.ConnectionParams;

final class PeerItem {
    public String label;
    public ConnectionParams params;
    public SearchPeerFragment.Type type;
}
