/*
 * Keeps one BackendServer for the whole run in a static field and offers helpers that work through
 * the app's own models. Test classes call get in their class setup so the server runs before any
 * request; login calls it too. login signs a seeded user in through AccountInteractor and waitFor
 * polls a condition while idling Robolectric's main looper.
 */
package com.dalvetor.project;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import com.dalvetor.project.model.entity.MasterInfo;
import com.dalvetor.project.model.interactors.AccountInteractor;
import com.dalvetor.project.model.interactors.impl.MasterManager;
import com.dalvetor.project.model.manager.ModelFactory;

import stubs.server.BackendServer;

/** Starts the stand-in backend once on the port the build reserved, and waits on the app's callbacks. */
public final class TestBackend {
    /**
     * Written only inside get, under the class lock, and shared by every test class.
     */
    private static BackendServer server;

    private TestBackend() {
    }

    public static synchronized BackendServer get() {
        if (server == null) {
            String url = System.getProperty("dalvetor.server", "http://localhost:8080");
            server = BackendServer.start(Integer.parseInt(url.substring(url.lastIndexOf(':') + 1)));
        }
        return server;
    }

    /** Logs in through the app's own account model (seeded users: 13800000001 / 13800000002, password 123456). */
    public static void login(String phone) {
        get();
        // Clears any earlier log-in so that isLogin reflects this attempt only.
        MasterManager.getInteractor().cleanMaster();
        // A one-element array lets the callback store a reason that the wait below reads.
        final String[] failure = new String[1];
        ModelFactory.getModel(AccountInteractor.class).login(phone, "123456", false, new AccountInteractor.AccountCallback() {
            @Override
            public void onLoginSuccess(MasterInfo masterInfo) {
            }

            @Override
            public void onLoginFail(int errorCode, String reason) {
                failure[0] = reason;
            }
        });
        // The wait ends on either outcome: a failure reason or a logged-in master.
        waitFor("log-in of " + phone, () -> failure[0] != null || MasterManager.getInteractor().isLogin());
        assertTrue("log-in refused: " + failure[0], MasterManager.getInteractor().isLogin());
    }

    /** Runs the main looper until the condition holds (requests answer on other threads), at most 15 s. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // idle runs only messages already due and does not move the clock; the 10 ms sleep
            // gives request threads time to answer.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // A last idle and check let a condition met during the final poll still pass.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }
}
