package executor;

import java.util.concurrent.Executor;

/**
 * An executor that runs tasks on the caller thread.
 * {@link #execute(Runnable)} immediately returns after
 * running the task.
 *
 */
final class DirectExecutor implements Executor {

  public static final DirectExecutor INSTANCE = new DirectExecutor();

  private DirectExecutor() {
  }

  @Override
  public void execute(Runnable r) {
    // Runs inline with no queueing, so exceptions from r reach the caller of execute.
    r.run();
  }
}
