/*
 * Pass-through handler that returns the same request message, headers included, as its reply.
 */
package com.aldarex.ifp.integration.direct;

import org.springframework.messaging.Message;

public class DirectService {
    public Message<?> handleMessage(Message<?> request) {
        //nothing to do;
        return request;
    }
}
