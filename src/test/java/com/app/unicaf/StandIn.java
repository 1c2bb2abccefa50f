package com.app.unicaf;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;
import standin.BackendServer;

/** The stand-in backend for the tests, started once, and a wait that lets the main looper run. */
public final class StandIn {

    private static BackendServer server;

    public static synchronized BackendServer server() throws Exception {
        if (server == null) server = BackendServer.start();
        return server;
    }

    public static synchronized void restart() throws Exception {
        server = BackendServer.start();
    }

    public static boolean serverHas(String email) {
        return server != null && server.students.containsKey(email);
    }

    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) fail("timed out waiting for the app");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
