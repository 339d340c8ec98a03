/*
 * Runnable that captures a MainActivity and a boolean flag, and passes both to DeviceInfoUpload.k
 * when run, so that call can be handed to anything that accepts a Runnable.
 */
package unnamed;

import org.fennerex.base.activity.menu.help.DeviceInfoUpload;

public final class DeviceInfoUploadRunnable implements Runnable {
   public final MainActivity host;
   public final boolean forceUpload;

   public DeviceInfoUploadRunnable(MainActivity host, boolean forceUpload) {
      this.host = host;
      this.forceUpload = forceUpload;
   }

   @Override
   public final void run() {
      DeviceInfoUpload.k(this.host, this.forceUpload);
   }
}
