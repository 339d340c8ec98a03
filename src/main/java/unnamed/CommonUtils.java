/*
 * Small static helpers: a null-tolerant equality test, three-way comparisons of ints and longs,
 * and throwers for Kotlin exceptions whose stack traces are trimmed so they start at the code that
 * called into this class.
 */
package unnamed;

import java.util.Arrays;

public abstract class CommonUtils {
    /**
     * Two nulls count as equal; a null first argument never reaches equals, while a null second
     * one is passed to first.equals.
     */
    public static boolean areEqual(Object first, Object second) {
        if (first == null) {
            return second == null;
        }

        return first.equals(second);
    }

    /**
     * Returns exactly -1, 0 or 1 and never subtracts, so a pair such as Integer.MIN_VALUE and 1
     * cannot overflow into the wrong sign.
     */
    public static int compareInts(int first, int second) {
        if (first < second) {
            return -1;
        }

        if (first == second) {
            return 0;
        }

        return 1;
    }

    public static int compareLongs(long first, long second) {
        if (first < second) {
            return -1;
        }

        if (first == second) {
            return 0;
        }

        return 1;
    }

    public static Throwable trimStackTrace(Throwable throwable) {
        return CommonUtils.trimStackTrace(throwable, CommonUtils.class.getName());
    }

    // Drops every frame up to and including the last one from the given class
    public static Throwable trimStackTrace(Throwable throwable, String className) {
        StackTraceElement[] elements = throwable.getStackTrace();
        int lastIndex = -1;
        int length = elements.length;
        int index;
        for(index = 0; index < length; ++index) {
            if(className.equals(elements[index].getClassName())) {
                lastIndex = index;
            }
        }

        // The trace is changed in place and the same object is returned; with no matching frame
        // lastIndex stays -1 and every frame is kept, while for frames [CommonUtils, CommonUtils,
        // Caller] lastIndex is 1 and only Caller remains.
        throwable.setStackTrace(Arrays.copyOfRange(elements, lastIndex + 1, length));
        return throwable;
    }

    public static void throwNpe() {
        // The trace captured here starts inside throwNpe, so trimming leaves its caller as the top
        // frame; the cast only restores the type that trimStackTrace returns as Throwable.
        throw (kotlin.KotlinNullPointerException) CommonUtils.trimStackTrace(new kotlin.KotlinNullPointerException());
    }

    public static void throwUninitialized(String message) {
        throw (kotlin.UninitializedPropertyAccessException) CommonUtils.trimStackTrace(new kotlin.UninitializedPropertyAccessException(message));
    }

    public static void throwNotInitialized(String variableName) {
        // Both this method and throwUninitialized are CommonUtils frames, so both are trimmed and
        // the trace begins at the caller.
        throwUninitialized("lateinit property " + variableName + " has not been initialized");
    }
}
