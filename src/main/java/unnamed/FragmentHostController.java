/*
 * Forwards lifecycle, menu, transaction and view-inflation calls to the FragmentManager held in
 * the wrapped host's fragmentManager field. It keeps only the final host reference and reads the
 * manager from it on every call, so it never caches a manager of its own.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public class FragmentHostController {
   public final FragmentHost callbacks;

   public FragmentHostController(FragmentHost callbacks) {
      this.callbacks = callbacks;
   }

   /**
    * Unlike the public constructor, this factory routes the host through
    * Preconditions3.checkNotNull, with the message "callbacks == null", before wrapping it.
    */
   public static FragmentHostController create(FragmentHost host) {
      return new FragmentHostController(Preconditions3.checkNotNull(host, "callbacks == null"));
   }

   public void attachFragment(Fragment fragment) {
      FragmentHost host = this.callbacks;
      FragmentManager manager = host.fragmentManager;
      // The host object fills both of the first two argument slots.
      manager.m(host, host, fragment);
   }

   public void dispatchCreate() {
      this.callbacks.fragmentManager.y();
   }

   public boolean dispatchOptionsItemSelected(MenuItem item) {
      return this.callbacks.fragmentManager.B(item);
   }

   public void dispatchPause() {
      this.callbacks.fragmentManager.C();
   }

   public void dispatchResume() {
      this.callbacks.fragmentManager.E();
   }

   public void dispatchStart() {
      this.callbacks.fragmentManager.N();
   }

   public void dispatchStop() {
      this.callbacks.fragmentManager.R();
   }

   public void dispatchDestroy() {
      this.callbacks.fragmentManager.S();
   }

   public void dispatchLowMemory() {
      this.callbacks.fragmentManager.U();
   }

   public boolean executePendingTransactions() {
      // Passes true as the only argument and returns the manager's boolean result as is.
      return this.callbacks.fragmentManager.b0(true);
   }

   public FragmentManager getSupportFragmentManager() {
      return this.callbacks.fragmentManager;
   }

   public void dispatchReallyStop() {
      this.callbacks.fragmentManager.S0();
   }

   public View onCreateView2(View parent, String name, Context context, AttributeSet attributeSet) {
      return this.callbacks.fragmentManager.w0().onCreateView(parent, name, context, attributeSet);
   }
}
