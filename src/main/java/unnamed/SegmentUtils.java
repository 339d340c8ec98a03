/*
 * Helpers for values that are either a Segment or the marker returned by
 * ChannelSegmentsKt.getClosed(), compared by identity.
 */
package unnamed;

public abstract class SegmentUtils {
   public static Object identity(Object value) {
      return value;
   }

   public static final Segment asSegment(Object value) {
      // For the marker, StateErrors.fail is called; a non-marker null throws NullPointerException
      // before the cast.
      if (value != ChannelSegmentsKt.getClosed()) {
         value.getClass();
         return (Segment)value;
      }

      StateErrors.fail("Does not contain segment");
      return null;
   }

   public static final boolean isEmptySegment(Object value) {
      return value == ChannelSegmentsKt.getClosed();
   }
}
