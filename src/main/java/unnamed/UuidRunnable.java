/*
 * Runnable that defers TaskRunner.runWithId on the stored task and UUID until it is run.
 */
package unnamed;

import java.util.UUID;

public final class UuidRunnable implements Runnable {
  public UuidRunnable(Task task, UUID authUuid) {
    this.task = task;
    this.uuid = authUuid;
  }

  public final Task task;
  public final UUID uuid;

  @Override
  public void run() {
    TaskRunner.runWithId(task, uuid);
  }
}
