package unnamed;

/**
 * Stateless handle created for a class.
 */
public final class ClassToken implements TypeHandle {

  /**
   * The class argument is not stored, so every instance is stateless.
   */
  public ClassToken(Class type) {}
}
