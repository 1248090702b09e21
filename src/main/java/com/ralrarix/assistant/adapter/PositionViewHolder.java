package com.ralrarix.assistant.adapter;

/**
 * Marks a holder that reads the position DataAdapter stores in it before bind.
 */
public interface PositionViewHolder {
}
