/*
 * Abstract setter that stores a value under an EntryKey and returns a Setter.
 */
package unnamed;

/** Chaining setter. */
public abstract class Setter {

  public Setter() {}

  public Setter(ConstructorMarker marker) {
    this();
  }

  public abstract Setter setValue(EntryKey extensionHandle, Object value);
}
