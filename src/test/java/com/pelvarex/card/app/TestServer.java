package com.pelvarex.card.app;

import com.pelvarex.card.server.StubServer;

import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * The REST server stand-in for tests: started once in this JVM on a free port of 127.0.0.1.
 * Call {@link #start()} before the app starts (e.g. in @Before): it empties the server and
 * points UrlConstants (base and image URL) at it.
 */
public final class TestServer {

    private static StubServer server;

    private TestServer() {
    }

    public static synchronized StubServer start() {
        try {
            if (server == null) {
                server = StubServer.start(0);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.clear();
        System.setProperty(StubServer.BASE_URL_PROPERTY, server.baseUrl());
        System.setProperty(StubServer.IMAGE_URL_PROPERTY, server.baseUrl());
        return server;
    }
}
