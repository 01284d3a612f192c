// Stand-in for the Cysano VIP price server: serves the price JSON from a data file over HTTP on this machine.
package com.cysano.paycommon.priceserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * Answers every GET with the data file as it is now (platform key to prices, as PriceBean reads
 * it). Start: java stubs/com/cysano/paycommon/priceserver/PriceServer.java [data file] [port]
 * (defaults stubs/vip-prices.json and 8765, where Constant.PRICE_URL points).
 */
public class PriceServer {
    public static final int DEFAULT_PORT = 8765;

    private final HttpServer server;

    /** Port 0 takes any free port; getPort() tells which. */
    public PriceServer(final File dataFile, int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    if (!"GET".equals(exchange.getRequestMethod())) {
                        exchange.sendResponseHeaders(405, -1);
                        return;
                    }
                    byte[] body = Files.readAllBytes(dataFile.toPath());
                    exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                    exchange.sendResponseHeaders(200, body.length);
                    OutputStream out = exchange.getResponseBody();
                    out.write(body);
                    out.close();
                } finally {
                    exchange.close();
                }
            }
        });
    }

    public PriceServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public static void main(String[] args) throws IOException {
        File dataFile = new File(args.length > 0 ? args[0] : "stubs/vip-prices.json");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : DEFAULT_PORT;
        PriceServer priceServer = new PriceServer(dataFile, port).start();
        System.out.println("VIP prices from " + dataFile + " at http://127.0.0.1:" + priceServer.getPort() + "/");
    }
}
