/*
 * Operations on untyped message objects of one type: create, copy, compare, size, check
 * initialization, merge from a byte range and freeze.
 */
package unnamed;

public interface MessageSchema {
   void makeImmutable(Object message);

   void copyInto(Object message, Object other);

   boolean equals(Object message, Object other);

   int getSerializedSize(Object message);

   boolean isInitialized(Object message);

   void mergeFrom(Object message, byte[] data, int offset, int limit, DecoderRegisters registers);

   Object newInstance();
}
