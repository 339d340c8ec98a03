/*
 * Callback contract for map items: enable and ready checks, register and unregister hooks, a
 * numeric transform, and a size-change handler.
 */
package unnamed;

public interface MapStateListener {
  
  public abstract boolean isEnabled();

  public abstract boolean isReady();

  public abstract void onRegister(MapItem i);

  public abstract void onUnregister(MapItem i);

  public abstract double transform(double v);

  public abstract boolean onSizeChanged(final int wNew, final int hNew);

}
