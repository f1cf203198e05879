/*
 * Starts a JDK HttpServer on a free loopback port and serves five fixed bytes at /files/a.bin. It
 * checks that downloadFileWithDynamicUrl, given the full URL, returns those exact bytes. The
 * server is stopped in finally even if the assertion fails.
 */
package com.melsaria.sgk.activity;

import static org.junit.Assert.assertArrayEquals;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.net.InetSocketAddress;

import retrofit2.Retrofit;

public class ApiInterfaceTest {

    @Test
    public void downloadReturnsTheServedBytes() throws Exception {
        // The bytes 0 and 0xFF would not survive a text decoding, so the exact match shows the
        // body is read as raw bytes.
        final byte[] file = {0, 1, 2, (byte) 0xFF, 'x'};
        // Port 0 lets the system pick a free port, which getAddress reads back below.
        final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/files/a.bin", exchange -> {
            exchange.sendResponseHeaders(200, file.length);
            exchange.getResponseBody().write(file);
            exchange.close();
        });
        server.start();
        try {
            final String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            final ApiInterface api = new Retrofit.Builder().baseUrl(base).build().create(ApiInterface.class);
            assertArrayEquals(file, api.downloadFileWithDynamicUrl(base + "files/a.bin").execute().body().bytes());
        } finally {
            server.stop(0);
        }
    }
}
