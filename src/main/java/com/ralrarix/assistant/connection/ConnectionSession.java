/*
 * Pairs one connection's channel handle with its parameters; both fields start null.
 */
package com.ralrarix.assistant.connection;

import com.ralrarix.assistant.model.ConnectionParams;

public final class ConnectionSession {

  public ChannelHandle connection;
  public ConnectionParams params;
}
