/*
 * Runnable that fixes a name and a listener at construction and passes both to
 * TaskNotifier.dispatch each time it runs.
 */
package unnamed;

public final class NamedTaskRunnable implements Runnable {
    public final String name;
    public final TaskListener listener;

    public NamedTaskRunnable(String name, TaskListener listener) {
        this.name = name;
        this.listener = listener;
    }

    @Override
    public final void run() {
        TaskNotifier.dispatch(this.name, this.listener);
    }
}
