/*
 * Function that casts its input to DnsSystemResolver.Entry and returns DnsSystemResolver.convert
 * of it.
 */
package unnamed;

public final class ResultMapper implements Function {
   @Override
   public final Object map(Object value) {
      return DnsSystemResolver.convert((DnsSystemResolver.Entry)value);
   }
}
