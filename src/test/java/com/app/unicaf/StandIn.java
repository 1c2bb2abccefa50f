package com.app.unicaf;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;
import standin.BackendServer;

/** The stand-in backend for the tests, started once, and a wait that lets the app run meanwhile. */
public final class StandIn {

    public static BackendServer server() {
        try {
            return BackendServer.start();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static BackendServer.Student student(String email) {
        return server().students.get(email);
    }

    public static boolean serverHas(String email) {
        return server().students.containsKey(email);
    }

    /** Lets the app run until the stand-in has had nothing to answer for a while: every answer has arrived. */
    public static void quiet() throws InterruptedException {
        long quietSince = System.currentTimeMillis(), deadline = quietSince + 60000;
        while (System.currentTimeMillis() - quietSince < 300 && System.currentTimeMillis() < deadline) {
            if (server().inFlight.get() > 0) quietSince = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) fail("timed out waiting for the app");
            // the app's clock goes on with real time, so its delayed work runs too
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }
}
