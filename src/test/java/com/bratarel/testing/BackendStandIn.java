package com.bratarel.testing;

import backend.BackendServer;

/**
 * Runs the backend stand-in (stubs/backend) on 127.0.0.1 at the port the build sets (backend.port), which
 * the app's URLs point at (mcook.api.baseUrl). One server per JVM: Robolectric may load this class in more
 * than one sandbox, so the running server's stopper is kept in the system properties.
 */
public final class BackendStandIn {
    private static final String STOPPER = "backend.stopper";

    private BackendStandIn() {
    }

    /**
     * Starts the stand-in with a fresh state from its seed, stopping any one running before; the app's
     * singletons are set back to a new process's state as well (AFreshStart), so each test starts afresh.
     */
    public static synchronized void restart() {
        AFreshStart.freshProcess();
        Object running = System.getProperties().get(STOPPER);
        if (running instanceof AutoCloseable) {
            try {
                ((AutoCloseable) running).close();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        BackendServer server = BackendServer.start(Integer.getInteger("backend.port", 18073));
        AutoCloseable stopper = server::stop;
        System.getProperties().put(STOPPER, stopper);
    }
}
