/*
 * Adapts a DispatcherHost to Runnable: each run passes the stored host to DispatcherHost.call.
 */
package unnamed;

public final class DelegatingRunnable implements Runnable {
   public final DispatcherHost host;

   @Override
   public final void run() {
      DispatcherHost.call(this.host);
   }

   public DelegatingRunnable(DispatcherHost host) {
      this.host = host;
   }
}
