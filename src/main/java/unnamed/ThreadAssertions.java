/*
 * Always throws an AssertionError whose message names the thread, subject and failure text.
 */
package unnamed;

public final class ThreadAssertions
{
    public static void failThread(Object thread, Object subject,Object failureText) {
        // The parts are joined with no separators: main, X and Y give "Thread mainXY".
        String message = "Thread "+thread+subject+failureText;
        throw new AssertionError(message);
    }
}
