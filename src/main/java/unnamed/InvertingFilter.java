/*
 * A ValueFilter with a fixed priority of 5 that applies only to specs whose requirements report
 * isRequired, and evaluates a Boolean value to its negation.
 */
package unnamed;

public final class InvertingFilter extends ValueFilter {
   public final int priority;

   public InvertingFilter(ValueTracker tracker) {
      super(tracker);
      this.priority = 5;
   }

   @Override
   public boolean appliesTo(WorkSpecHelper spec) {
      return spec.requirements.isRequired();
   }

   @Override
   public int getPriority() {
      return this.priority;
   }

   @Override
   public boolean evaluate(Object value) {
      // The cast requires a Boolean: another type throws ClassCastException, and null throws
      // NullPointerException when unboxed.
      return this.invert((Boolean) value);
   }

   public boolean invert(boolean value) {
      return !value;
   }
}
