/*
 * Turns a CallRequest into a DispatchHandle and answers two questions about a Task.
 */
package unnamed;

public interface Dispatcher {

  public DispatchHandle dispatch(CallRequest callRequest);

  public boolean canRun(Task task);

  public boolean isRunning(Task task);

}
