/*
 * Declares two callbacks, one for an event and one for a session, each also given ReportMetadata.
 */
package unnamed;

public interface ReportProcessor {
   com.bugsnag.android.k processEvent(com.bugsnag.android.t0 event, ReportMetadata metadata);

   com.bugsnag.android.k processSession(com.bugsnag.android.x session, ReportMetadata metadata);
}
