/*
 * Function type of four untyped arguments, marked as a Kotlin Function.
 */
package unnamed;

public interface QuadFunction extends kotlin.Function {
   Object apply(Object first, Object second, Object third, Object fourth);
}
