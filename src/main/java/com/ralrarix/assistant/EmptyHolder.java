/*
 * An empty final class with no fields or methods.
 */
package com.ralrarix.assistant;

public final class EmptyHolder {
}
