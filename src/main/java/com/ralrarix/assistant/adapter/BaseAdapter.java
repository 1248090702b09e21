package com.ralrarix.assistant.adapter;

/**
 * The adapter the list screens extend: a HeaderFooterAdapter under the name they use.
 */
public abstract class BaseAdapter<T> extends HeaderFooterAdapter<T> {
}
