/*
 * Static helpers for equality, identity, and wrapping a DataSource in a FilteredDataSource with a
 * converter and validator. wrapIfNeeded leaves UniqueDataSource instances as they are and
 * otherwise calls wrap with the shared defaults.
 */
package unnamed;

public abstract class ObjectWrappers {
   /**
    * Shared single instances. wrap compares by reference, so reusing them lets a second
    * wrapIfNeeded on its own result return that same wrapper instead of nesting another.
    */
   public static final Function converter = new DefaultConverter();
   public static final NetworkListener validator = new DefaultValidator();

   public static boolean areEqual(Object a, Object b) {
      return isEqual(a, b);
   }

   public static Object toObject(Object value) {
      return identity(value);
   }

   public static final boolean isEqual(Object a, Object b) {
      return CommonUtils.areEqual(a, b);
   }

   public static final Object identity(Object value) {
      return value;
   }

   public static final DataSource wrapIfNeeded(DataSource source) {
      return source instanceof UniqueDataSource ? source : wrap(source, converter, validator);
   }

   // Reuses an existing wrapper when it already uses the same converter and validator
   public static final DataSource wrap(DataSource source, Function sourceConverter, NetworkListener sourceValidator) {
      if (source instanceof FilteredDataSource) {
         FilteredDataSource filtered = (FilteredDataSource) source;
         // Reference comparison, not equals: an equal but distinct converter or validator still
         // gets a new wrapper.
         if (filtered.converter == sourceConverter && filtered.validator == sourceValidator) {
            return source;
         }
      }

      return new FilteredDataSource(source, sourceConverter, sourceValidator);
   }
}
