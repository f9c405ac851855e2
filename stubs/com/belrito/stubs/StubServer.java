// Stand-in code in stubs/, not part of the library: it replaces the ledger node and the central service, which cannot be had here.
package com.belrito.stubs;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Scanner;

/**
 * Stand-in code, not a real service: the JSON-over-POST server on loopback that the node and
 * central stand-ins share. Requests are handled one at a time on the server's own thread.
 */
abstract class StubServer {

    static final Gson GSON = new Gson();

    private final HttpServer server;

    StubServer(int port, String path) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(path, this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Answers one POST body; an IllegalArgumentException answers 400.
     */
    protected abstract Object answer(HttpExchange exchange, JsonObject body);

    /**
     * Reads a data file that the build puts on the test classpath from stubs/.
     */
    static String readData(String name) {
        InputStream in = StubServer.class.getResourceAsStream("/" + name);
        try (Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return scanner.next();
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        int code = 200;
        String reply;
        try (Reader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            if (!"POST".equals(exchange.getRequestMethod())) {
                throw new IllegalArgumentException("POST only");
            }
            JsonObject body = GSON.fromJson(reader, JsonObject.class);
            reply = GSON.toJson(answer(exchange, body == null ? new JsonObject() : body));
        } catch (IllegalArgumentException | JsonParseException e) {
            code = 400;
            reply = GSON.toJson(Collections.singletonMap("error", String.valueOf(e.getMessage())));
        } catch (RuntimeException e) {
            code = 500;
            reply = GSON.toJson(Collections.singletonMap("error", String.valueOf(e)));
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
