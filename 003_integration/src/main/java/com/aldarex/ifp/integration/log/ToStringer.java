package com.aldarex.ifp.integration.log;

/**
 * Converts a message payload into the text placed at the end of each log line.
 */
public interface ToStringer {
    String toString(final Object content);
}
