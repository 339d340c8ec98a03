/*
 * Declares a closeable session whose close throws no checked exception and whose execute takes a
 * Kotlin continuation.
 */
package unnamed;

public interface Session2 extends AutoCloseable {
   @Override
   void close();

   Object execute(boolean flag, kotlin.jvm.functions.Function2 listener, kotlin.coroutines.Continuation continuation);
}
