/*
 * Reads the system's error state for the current process once an ANR report exists, copies that
 * state's short message onto the report, and hands the report to the client. A dedicated
 * HandlerThread is started when the collector is constructed, and collectAnrReport runs all
 * polling on that thread's looper. Each poll calls findCurrentProcessError, which resolves the
 * ActivityManager from the client's context and searches the processes in error state for this
 * process's pid. When a match appears, applyAnrMessage edits the report before it is passed on;
 * otherwise polling stops after a fixed number of attempts.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import java.util.concurrent.atomic.AtomicInteger;

public final class AnrCollector {

    public static final Companion Companion = new Companion(null);
    /**
     * Background thread that owns the looper every collectAnrReport handler posts to; it lives as
     * long as this collector.
     */
    public final HandlerThread thread;

    public static final class Companion {
        public Companion() {
        }

        public Companion(ConstructorMarker constructorMarker) {
            this();
        }
    }

    public AnrCollector() {
        HandlerThread handlerThread = new HandlerThread("bugsnag-anr-collector");
        this.thread = handlerThread;
        // The thread is started here so that getLooper in collectAnrReport has a running looper to
        // return.
        handlerThread.start();
    }

    public final void applyAnrMessage(com.bugsnag.android.u report, ActivityManager.ProcessErrorStateInfo myProcess) {
        String shortMsg = myProcess.shortMsg;
        // Only the first element of report.f() is changed, and nothing happens when that list is
        // empty.
        if (!report.f().isEmpty()) {
            com.bugsnag.android.s exception = (com.bugsnag.android.s) report.f().get(0);
            // Every "ANR" substring is removed, so a short message of "ANR in app" becomes " in
            // app" before being applied.
            if (StringHelper.contains$default(shortMsg, "ANR", false, 2, null)) {
                shortMsg = StringHelper.replace$default(shortMsg, "ANR", "", false, 4, null);
            }
            exception.h(shortMsg);
        }
    }

    public final ActivityManager.ProcessErrorStateInfo findErrorProcess(ActivityManager activityManager, int pid) {
        try {
            // A null manager or a null result from getProcessesInErrorState is treated as an empty
            // list, so the loop then returns null.
            Iterable<ActivityManager.ProcessErrorStateInfo> allProcesses = activityManager != null ? activityManager.getProcessesInErrorState() : null;
            if (allProcesses == null) {
                allProcesses = CollectionsKt.emptyList();
            }
            for (ActivityManager.ProcessErrorStateInfo process : allProcesses) {
                if (process.pid == pid) {
                    return process;
                }
            }
            return null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    public final ActivityManager.ProcessErrorStateInfo findCurrentProcessError(Context context) {
        ActivityManager activityManager;
        Object result;
        try {
            Object systemService = context.getSystemService("activity");
            if (systemService instanceof ActivityManager) {
                activityManager = (ActivityManager) systemService;
            } else {
                activityManager = null;
            }
            result = Result.wrap(activityManager);
        } catch (Throwable th) {
            result = Result.wrap(ResultKt.createFailure(th));
        }
        // A failed lookup of the ActivityManager is treated as no manager at all
        if (Result.isFailure(result)) {
            result = null;
        }
        return findErrorProcess((ActivityManager) result, android.os.Process.myPid());
    }

    public final void collectAnrReport(com.bugsnag.android.d client, com.bugsnag.android.u report) {
        Handler handler = new Handler(this.thread.getLooper());
        // Shared by every run of the runnable below, because the same runnable instance re-posts
        // itself.
        AtomicInteger pollCount = new AtomicInteger();
        // Polls up to 300 times, 100 ms apart, before delivering the report without the error state
        handler.post(new Runnable() {
            @Override
            public final void run() {
                ActivityManager.ProcessErrorStateInfo current = AnrCollector.this.findCurrentProcessError(client.i);
                if (current == null) {
                    // getAndIncrement compares the old value: counts 0 to 299 re-post, so the
                    // 301st run without a match, about 30 seconds after the first, is the one that
                    // gives up.
                    if (pollCount.getAndIncrement() < 300) {
                        handler.postDelayed(this, 100);
                        return;
                    } else {
                        client.L(report, null);
                        return;
                    }
                }
                AnrCollector.this.applyAnrMessage(report, current);
                client.L(report, null);
            }
        });
    }
}
