/*
 * Turns a callback-based DNS query into a blocking call. awaitLookup registers a callback on the
 * query and then blocks on a queue. The callback gathers records and puts exactly one wrapped
 * outcome into that queue. That outcome holds either the collected records, or the error passed to
 * b, or an UnknownHostException.
 */
package unnamed;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Blocking wrapper around an asynchronous DNS query.
 */
public abstract class BlockingDnsLookup {
    /**
     * Runs the given query and waits for its result.
     *
     * @return the records received, if at least one of them is an address.
     */
    public static final List awaitLookup(final x00.a query) throws InterruptedException {
        query.getClass();
        // This queue is the only handoff between the callback and the waiting caller; take blocks
        // until complete has put an outcome.
        final LinkedBlockingQueue results = new LinkedBlockingQueue<>();
        query.a(new x00.b() {
            public final List addresses = new ArrayList<>();

            @Override
            public void a(x00.a call, boolean fromCache, List records) {
                call.getClass();
                records.getClass();
                lk.y(this.addresses, records);
                // The lookup finishes only on a call with fromCache true or on b; other calls to a
                // add records and leave the caller waiting.
                if (fromCache) {
                    complete(null);
                }
            }

            @Override
            public void b(x00.a call, IOException e) {
                call.getClass();
                e.getClass();
                complete(e);
            }

            public final void complete(IOException error) {
                try {
                    List records = this.addresses;
                    Object match = null;
                    // Success needs at least one element of type x00.e.a among the collected
                    // records; a list holding only other element types falls through to the
                    // failure path.
                    if (!records.isEmpty()) {
                        Iterator iterator = records.iterator();
                        while (iterator.hasNext()) {
                            Object element = iterator.next();
                            if (element instanceof x00.e.a) {
                                match = element;
                                break;
                            }
                        }
                        if (match != null) {
                            results.put(bs1.a(bs1.b(this.addresses)));
                            return;
                        }
                    }
                    // The error from b wins; when complete runs from a with no matching record, a
                    // new UnknownHostException is built from query.b().a().
                    Throwable failure = error != null ? error : new UnknownHostException("DNS returned no addresses for " + query.b().a());
                    results.put(bs1.a(bs1.b(ds1.a(failure))));
                } catch (InterruptedException e) {
                    // The checked InterruptedException escapes unchanged through callback methods
                    // that cannot declare it.
                    throw sneakyThrow(e);
                }
            }

            // Rethrows a checked exception that the callback methods cannot declare.
            private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        });
        // Waits without a timeout for the single outcome queued by complete.
        Object take = results.take();
        take.getClass();
        Object value = ((bs1) take).i();
        ds1.b(value);
        return (List) value;
    }
}
