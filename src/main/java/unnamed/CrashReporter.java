/*
 * Installs a default uncaught-exception handler that logs the throwable through ErrorLogger, then
 * passes it to the handler that was installed before, so the platform's own crash handling still
 * runs afterwards.
 */
package unnamed;

import android.content.Context;

/**
 * Logs uncaught exceptions before the platform's handler ends the process. Installing it twice
 * keeps one.
 */
public abstract class CrashReporter {

    public static void install(Context context) {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // A Handler already in place means install ran before, and wrapping it again would log
        // each crash twice.
        if (previous instanceof Handler) {
            return;
        }
        Thread.setDefaultUncaughtExceptionHandler(new Handler(previous));
    }

    static final class Handler implements Thread.UncaughtExceptionHandler {
        final Thread.UncaughtExceptionHandler previous;

        Handler(Thread.UncaughtExceptionHandler previous) {
            this.previous = previous;
        }

        @Override
        public void uncaughtException(Thread thread, Throwable e) {
            ErrorLogger.error(e);
            if (previous != null) {
                previous.uncaughtException(thread, e);
            }
        }
    }
}
