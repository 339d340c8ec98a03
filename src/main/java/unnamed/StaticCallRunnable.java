/*
 * Runnable that calls PhotoBrowserFragment.reloadAfterUpdate on its owning fragment.
 */
package unnamed;

public final class StaticCallRunnable implements Runnable {
   public final PhotoBrowserFragment owner;

   public StaticCallRunnable(PhotoBrowserFragment owner) {
      this.owner = owner;
   }

   @Override
   public final void run() {
      PhotoBrowserFragment.reloadAfterUpdate(this.owner);
   }
}
