// Stand-ins for the game's servers, on loopback only: the IAP BI gateway and the onesdk BI log server.
package com.branozo.host;

import com.branozo.jelly.purchase.SomeUtils;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class HostServers {
    /** The BI log server's port, as src/main/assets/onesdk.properties names it. */
    public static final int BI_PORT = 18380;

    /** JSON texts the gateway received, decoded, in order. */
    public static final List<String> gatewayReceived = new CopyOnWriteArrayList<>();
    /** Bodies (JSON arrays of events) the BI log server received, in order. */
    public static final List<String> biReceived = new CopyOnWriteArrayList<>();

    private static HttpServer gateway;
    private static HttpServer bi;

    /** Starts the gateway on a free loopback port once and gives its URL. */
    public static synchronized String gatewayUrl() {
        if (gateway == null) {
            gateway = start(0, body -> {
                String json = new String(SomeUtils.en_deCodeV2(SomeUtils.decompressv2(body), false), StandardCharsets.UTF_8);
                gatewayReceived.add(json);
                System.out.println("gateway received: " + json);
                return SomeUtils.compress(SomeUtils.en_deCodeV2("{\"error\":0}".getBytes(StandardCharsets.UTF_8), true));
            });
        }
        return "http://127.0.0.1:" + gateway.getAddress().getPort() + "/gateway";
    }

    /** Starts the BI log server on its fixed loopback port once. */
    public static synchronized void startBiServer() {
        if (bi == null) {
            bi = start(BI_PORT, body -> {
                String text = new String(body, StandardCharsets.UTF_8);
                biReceived.add(text);
                System.out.println("BI server received: " + text);
                return "{}".getBytes(StandardCharsets.UTF_8);
            });
        }
    }

    private interface Handler {
        byte[] answer(byte[] body) throws IOException;
    }

    private static HttpServer start(int port, Handler handler) {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            server.createContext("/", exchange -> {
                byte[] answer;
                try (InputStream in = exchange.getRequestBody()) {
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    in.transferTo(body);
                    answer = handler.answer(body.toByteArray());
                } catch (Exception e) {
                    exchange.sendResponseHeaders(400, -1);
                    exchange.close();
                    return;
                }
                exchange.sendResponseHeaders(200, answer.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(answer);
                }
            });
            server.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("cannot listen on 127.0.0.1:" + port, e);
        }
    }
}
