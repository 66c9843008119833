/*
 * Checks that DirectService.handleMessage hands back the very request object, payload and headers
 * included; assertSame fails on an equal copy.
 */
package com.aldarex.ifp.integration.direct;

import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.springframework.integration.support.MessageBuilder;
import org.springframework.messaging.Message;

public class DirectServiceTest {

    @Test
    public void handleMessagePassesTheRequestThrough() {
        Message<String> request = MessageBuilder.withPayload("ping").setHeader("k", "v").build();
        assertSame(request, new DirectService().handleMessage(request));
    }
}
