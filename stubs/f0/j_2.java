// Stand-in for the work library's enqueue block that a.a_2.H runs on the work manager's executor.
package f0;

import l0.e0;

import m0.r_2;

public final class j_2 implements Runnable {

    private static final String UNIQUE_WORK_NAME = "skooltime-notification-poll";

    private final r_2 workManager;
    private final e0 request;

    // Kind 1 enqueues the request as the app's unique periodic work, the only kind this app builds.
    public j_2(int kind, Object workManager, Object request) {
        this.workManager = (r_2) workManager;
        this.request = (e0) request;
    }

    @Override
    public void run() {
        workManager.enqueueUniquePeriodic(UNIQUE_WORK_NAME, request);
    }
}
