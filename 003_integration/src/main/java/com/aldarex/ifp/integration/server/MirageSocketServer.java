package com.aldarex.ifp.integration.server;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.commons.io.IOUtils;
import org.springframework.integration.ip.tcp.serializer.ByteArrayCrLfSerializer;

/**
 * 实现一个模拟的socket 请求返回
 */
public class MirageSocketServer {

    /**
     * Default reply; the CRLF terminator is added when the reply is written, not stored in this
     * string.
     */
    private String response = "00000hello received";
    private int port = 5656;

    public MirageSocketServer(String response, int port) {
        this.response = response;
        this.port = port;
    }

    public MirageSocketServer(String response) {
        this.response = response;
    }

    /**
     * Starts one background thread and returns at once. The thread serves a single connection: it
     * reads one CRLF-terminated request, writes the configured response, closes the server socket
     * so the port is free again, and then exits.
     */
    public void run(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                ByteArrayCrLfSerializer serializer  = new ByteArrayCrLfSerializer();

                LinkedBlockingQueue<String> queue = new LinkedBlockingQueue<String>();

                ServerSocket serverSocket = null;
                Socket socket = null;
                InputStream inputStream = null;
                OutputStream outputStream = null;
                String content = "";
                try {
                    // Binding happens inside the thread, so a port that is already in use only
                    // prints a stack trace, because run has already returned.
                    serverSocket = new ServerSocket(port);
                    socket = serverSocket.accept();
                    inputStream = socket.getInputStream();
                    // Blocks until a CRLF arrives; the returned bytes do not include the
                    // terminator.
                    byte[] bytes = serializer.deserialize(inputStream);
                    content = new String(bytes, "UTF-8");
                    System.out.println("request content:"+ content);

                    outputStream = socket.getOutputStream();
                    serializer.serialize(response.getBytes("UTF-8"), outputStream);
                } catch (Exception e){
                    e.printStackTrace();
                } finally {
                    IOUtils.closeQuietly(inputStream);
                    IOUtils.closeQuietly(outputStream);
                    IOUtils.closeQuietly(socket);
                    IOUtils.closeQuietly(serverSocket);
                    queue.offer(content);
                }


            }
        }).start();

        System.out.println("mirage socket server started");
    }

}
