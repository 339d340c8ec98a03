/*
 * Binder interface with a single remote call that wraps a Bitmap in an IObjectWrapper.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

public interface BitmapDescriptorInterface extends IInterface {
  IObjectWrapper encodeBitmap(Bitmap bitmap) throws RemoteException;
}
