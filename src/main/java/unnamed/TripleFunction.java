/*
 * Interface applying two Value arguments and a Continuation2, and returning an Object.
 */
package unnamed;

public interface TripleFunction {
   Object apply(Value first, Value second, Continuation2 continuation);
}
