// Stand-in for the work library's serial executor: tasks run one at a time, in the order given.
package r;

import java.util.concurrent.Executor;

public final class v_2 implements Executor {

    @Override
    public synchronized void execute(Runnable task) {
        task.run();
    }
}
