/*
 * isEnabled reads the flag from the singleton's supplier, which wraps a FeatureFlagFactory through
 * Suppliers.memoize.
 */
package unnamed;

public final class FeatureFlagHolder implements Supplier<FeatureFlag> {
  public static final FeatureFlagHolder INSTANCE = new FeatureFlagHolder();
  public final Supplier<FeatureFlag> supplier = Suppliers.memoize(new FeatureFlagFactory());

  public static boolean isEnabled() {
    return INSTANCE.supplier.get().isEnabled();
  }

  @Override
  public final FeatureFlag get() {
    throw new NullPointerException();
  }
}
