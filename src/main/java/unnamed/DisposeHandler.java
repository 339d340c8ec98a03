/*
 * Disposes the stored handle each time onCameraMove is called on this listener.
 */
package unnamed;

public final class DisposeHandler extends OnCameraMoveListenerStub {
   public final HandleOwner.Handle handle;

   @Override
   public final void onCameraMove() {
      this.handle.dispose();
   }

   public DisposeHandler(HandleOwner owner, HandleOwner.Handle handle) {
      this.handle = handle;
   }
}
