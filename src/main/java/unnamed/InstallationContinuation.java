/*
 * Bolts continuation that holds an installation, an installation id and a task. When then is
 * called, it passes them, together with the task that just finished, to a static ParseInstallation
 * method.
 */
package unnamed;

import com.parse.ParseInstallation;
import bolts.Continuation;
import bolts.Task;

public final class InstallationContinuation implements Continuation {

  public final ParseInstallation installation;
  public final String installationId;
  public final Task task;

  public InstallationContinuation(ParseInstallation installation, String installationId, Task task) {
    this.installation = installation;
    this.installationId = installationId;
    this.task = task;
  }

  @Override
  public final Object then(Task task) {
    return ParseInstallation.R(installation, installationId, this.task, task);
  }

}
