/*
 * Passes package name, process id and maximum count straight to
 * ActivityManager.getHistoricalProcessExitReasons and returns its list.
 */
package unnamed;

import android.app.ActivityManager;

import java.util.List;

public abstract class ExitReasonsCompat {
   public static List getHistoricalExitReasons(ActivityManager manager, String packageName, int pid, int maxCount) {
      return manager.getHistoricalProcessExitReasons(packageName, pid, maxCount);
   }
}
