/*
 * Tests MirageSocketServer: started on a free port with a canned reply, it must answer one
 * CRLF-framed request with that reply and then release the port. The test connects with retries,
 * because the server may not be listening yet when run returns.
 */
package com.aldarex.ifp.integration.server;

import static org.junit.Assert.assertEquals;

import java.net.BindException;
import java.net.ConnectException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.springframework.integration.ip.tcp.serializer.ByteArrayCrLfSerializer;

public class MirageSocketServerTest {

    @Test(timeout = 10000)
    public void answersOneCrLfRequestWithItsResponseAndFreesThePort() throws Exception {
        int port;
        // Port 0 lets the system choose a free port; the probe is closed at once so the server can
        // bind it.
        try (ServerSocket probe = new ServerSocket(0)) {
            port = probe.getLocalPort();
        }
        new MirageSocketServer("00000pong", port).run();

        ByteArrayCrLfSerializer serializer = new ByteArrayCrLfSerializer();
        Socket socket = null;
        // At most 51 attempts, 100 ms apart, or about 5 seconds, which stays inside the 10-second
        // timeout.
        for (int attempt = 0; socket == null; attempt++) {
            try {
                socket = new Socket("localhost", port);
            } catch (ConnectException e) {
                if (attempt == 50) {
                    throw e;
                }
                Thread.sleep(100);
            }
        }
        try {
            // The serializer appends CRLF, and deserialize reads up to the next CRLF.
            serializer.serialize("ping".getBytes(StandardCharsets.UTF_8), socket.getOutputStream());
            assertEquals("00000pong", new String(serializer.deserialize(socket.getInputStream()), StandardCharsets.UTF_8));
        } finally {
            socket.close();
        }
        // Once the request is served the port is free for the next run.
        for (int attempt = 0; ; attempt++) {
            // Binding succeeds only after the server has closed its listening socket; the retry
            // bound is the same 51 attempts.
            try (ServerSocket again = new ServerSocket(port)) {
                break;
            } catch (BindException e) {
                if (attempt == 50) {
                    throw e;
                }
                Thread.sleep(100);
            }
        }
    }
}
