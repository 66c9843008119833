/*
 * Runs one order through the fixed-length transformers and a socket round trip without any Spring
 * context. Each message carries the headers a gateway call would set, so the transformers can see
 * OrderGateway.submit and its argument. The order is written to text and read back through the
 * TARGET_TYPE header. The text is then sent CRLF-framed to a MirageSocketServer on a probed free
 * port, and the canned reply is mapped to a second Order.
 */
package com.aldarex.ifp.integration.example;

import com.aldarex.ifp.integration.fixed.FixedToObjectTransformer;
import com.aldarex.ifp.integration.fixed.ObjectToFixedTransformer;
import com.aldarex.ifp.integration.fixed.RequiredHeaders;
import com.aldarex.ifp.integration.server.MirageSocketServer;

import java.io.IOException;
import java.net.ConnectException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import org.springframework.integration.ip.tcp.serializer.ByteArrayCrLfSerializer;
import org.springframework.integration.support.MessageBuilder;
import org.springframework.messaging.Message;

/**
 * Drives the library as a gateway flow would: the order goes to fixed-length text, is sent as one
 * CRLF-framed request to a MirageSocketServer on a free local port, and its reply bytes are mapped
 * back to an Order.
 */
public class FixedLengthExample {

    /** The gateway interface whose call the message headers describe. */
    public interface OrderGateway {
        /**
         * Nothing implements or calls this method; only its reflected Method is used, as the
         * "method" header value.
         */
        Order submit(Order order);
    }

    public static void main(String[] args) throws Exception {
        Order order = new Order();
        order.setOrderNo("ORD001");
        order.setAmount("12345");
        order.setCustomer(new Order.Customer("Alice", "Oslo"));
        order.setItems(Arrays.asList(new Order.Item("A1", "2"), new Order.Item("B22", "15")));
        System.out.println("order:    " + order);

        Message<?> request = gatewayMessage(order, order).build();
        // With Order's layout this gives 50 characters: "ORD001  ", "0000012345", "Alice   Oslo",
        // then "A1  000002B22 000015".
        String text = new ObjectToFixedTransformer().toString(request);
        System.out.println("fixed:    [" + text + "] (" + text.length() + " chars)");

        Order parsed = (Order) new FixedToObjectTransformer().toObject(
                gatewayMessage(text, order).setHeader(RequiredHeaders.TARGET_TYPE, Order.class).build());
        System.out.println("parsed:   " + parsed);

        int port;
        // Binding port 0 lets the OS pick a free port, and the probe is closed here so the server
        // can bind that port; another process could still take it in between.
        try (ServerSocket probe = new ServerSocket(0)) {
            port = probe.getLocalPort();
        }
        // Laid out in Order's columns: "ORD002", amount "0000000990", customer "Bob"/"Rome" and a
        // single item "C3"/"000001", filling 40 of the 50 columns.
        String reply = "ORD002  0000000990Bob     RomeC3  000001";
        new MirageSocketServer(reply, port).run();
        byte[] replyBytes = sendAndReceive(port, text);
        System.out.println("reply:    [" + new String(replyBytes, StandardCharsets.UTF_8) + "]");

        // The raw bytes are decoded with Order's @FixedLength charset, UTF-8.
        Order replyOrder = (Order) new FixedToObjectTransformer().toObject(
                gatewayMessage(replyBytes, order).setHeader(RequiredHeaders.TARGET_TYPE, Order.class).build());
        System.out.println("replied:  " + replyOrder);
    }

    private static <T> MessageBuilder<T> gatewayMessage(T payload, Order arg) throws NoSuchMethodException {
        return MessageBuilder.withPayload(payload)
                .setHeader("method", OrderGateway.class.getMethod("submit", Order.class))
                .setHeader("declaringClass", OrderGateway.class)
                .setHeader("args", new Object[] {arg})
                .setHeader("messageStep", new AtomicInteger(1))
                .setHeader("gatewayRequestId", UUID.randomUUID().toString());
    }

    private static byte[] sendAndReceive(int port, String text) throws Exception {
        ByteArrayCrLfSerializer serializer = new ByteArrayCrLfSerializer();
        // Attempts 0 through 50 allow up to 51 connects about 100 ms apart, roughly five seconds,
        // before the last ConnectException is rethrown; other I/O errors end the loop at once.
        for (int attempt = 0; ; attempt++) {
            // The server binds its port on its own thread, so the first connect may come early.
            try (Socket socket = new Socket("localhost", port)) {
                // serialize writes the bytes followed by CRLF; deserialize reads up to the next
                // CRLF and returns the bytes before it.
                serializer.serialize(text.getBytes(StandardCharsets.UTF_8), socket.getOutputStream());
                return serializer.deserialize(socket.getInputStream());
            } catch (ConnectException e) {
                if (attempt == 50) {
                    throw e;
                }
                Thread.sleep(100);
            }
        }
    }
}
