/*
 * Returns the VirtualDeviceManager class object, so the direct reference to that platform class
 * sits in this one method.
 */
package unnamed;

import android.companion.virtual.VirtualDeviceManager;

public abstract class VirtualDeviceSupport {
   public static Class getVirtualDeviceManagerClass() {
      return VirtualDeviceManager.class;
   }
}
