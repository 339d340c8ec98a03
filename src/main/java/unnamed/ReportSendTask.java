/*
 * Runnable that calls j1.a with the stored client and event when run, so that call happens on
 * whichever thread executes it.
 */
package unnamed;

public final class ReportSendTask implements Runnable {
   public final com.bugsnag.android.j1 client;
   public final com.bugsnag.android.h1 event;

   public ReportSendTask(com.bugsnag.android.j1 client, com.bugsnag.android.h1 event) {
      this.client = client;
      this.event = event;
   }

   @Override
   public final void run() {
      com.bugsnag.android.j1.a(this.client, this.event);
   }
}
