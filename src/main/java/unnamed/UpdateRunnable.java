/*
 * Runnable that captures an Updater and a Ref, and calls the static Updater.update with both when
 * run.
 */
package unnamed;

public final class UpdateRunnable implements Runnable {
   public final Updater owner;
   public final Ref request;

   public UpdateRunnable(Updater owner, Ref request) {
      this.owner = owner;
      this.request = request;
   }

   @Override
   public final void run() {
      Updater.update(this.owner, this.request);
   }
}
