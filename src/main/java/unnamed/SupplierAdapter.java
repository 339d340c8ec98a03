/*
 * Supplier2 that, on every get, calls KeyedFactories.create with the stored key and factory. No
 * result is kept between calls.
 */
package unnamed;

public final class SupplierAdapter implements Supplier2 {
   public final String key;
   public final ValueFactory factory;

   public SupplierAdapter(String key, ValueFactory factory) {
      this.key = key;
      this.factory = factory;
   }

   @Override
   public final Object get() {
      return KeyedFactories.create(this.key, this.factory);
   }
}
