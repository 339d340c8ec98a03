/*
 * Function that resolves its fixed key against each argument, cast to LookupSource, through
 * KeyedLookup.INSTANCE.
 */
package unnamed;

public final class KeyedFunction implements SingleArgFunction {
   public final String key;

   public KeyedFunction(String key) {
      this.key = key;
   }

   @Override
   public final Object apply(Object value) {
      return KeyedLookup.INSTANCE.resolve(this.key, (LookupSource) value);
   }
}
