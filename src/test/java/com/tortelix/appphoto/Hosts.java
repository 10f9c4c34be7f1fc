/*
 * Test helpers for Robolectric tests. idleUntil drives the main looper while background work
 * finishes. AppServer is a JUnit rule that starts and stops a stub server process and saves a user
 * id. serve starts an in-process HTTP server that returns fixed bytes.
 */
package com.tortelix.appphoto;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.util.function.BooleanSupplier;

/**
 * What the tests need of this machine: waiting on the main looper, the stub server, a file served
 * over http.
 */
public final class Hosts {

    /** Runs the main looper until done holds, for at most ten seconds. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // 500 rounds with a 20 ms sleep make up the ten seconds, not counting the time spent
        // idling.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** Runs stubs/server/AppServer.java on its default port around each test, with user u1 saved. */
    public static class AppServer extends ExternalResource {
        private Process server;

        @Override
        protected void before() throws Exception {
            server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/server/AppServer.java")
                    .redirectErrorStream(true).start();
            // Blocks until the server prints its first line, taken as the sign that it is ready;
            // later output is not read.
            new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
            // Mode 0 is MODE_PRIVATE, and commit writes synchronously, so the user id is in place
            // before the test starts.
            RuntimeEnvironment.getApplication().getSharedPreferences("config", 0).edit().putString("userid", "u1").commit();
        }

        @Override
        public void after() {
            server.destroy();
            try {
                server.waitFor();
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the test runner still sees it.
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Serves body at every path of http://localhost:port/. */
    public static HttpServer serve(byte[] body) throws Exception {
        // Port 0 asks the system for a free port, which the caller reads back from
        // getAddress().getPort(). Backlog 0 uses the system default, and the caller must stop the
        // returned server.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            // The body's length is known in advance, so the reply goes out with a fixed
            // Content-Length.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }
}
