/*
 * Releases one user of a service connection held by an fr2 owner, under the owner's lock. The
 * connection is unbound and the owner's references are cleared only when the counter from fr2.j
 * runs out. Otherwise the connection stays open for other calls.
 */
package unnamed;

import java.util.Objects;

public final class ServiceUnbindTask extends vt2 {
    public final fr2 owner;

    public ServiceUnbindTask(fr2 owner) {
        Objects.requireNonNull(owner);
        this.owner = owner;
    }

    @Override
    public final void b() {
        synchronized (fr2.h(this.owner)) {
            // The short-circuit keeps the count from going below zero. For example, 2 becomes 1
            // and the connection stays open; 1 becomes 0 and it closes; 0 stays 0 and it closes.
            if (fr2.j(this.owner).get() <= 0 || fr2.j(this.owner).decrementAndGet() <= 0) {
                if (fr2.d(this.owner) != null) {
                    fr2.f(this.owner).c("Unbind from service.");
                    fr2.a(this.owner).unbindService(fr2.b(this.owner));
                    fr2.n(this.owner, false);
                    fr2.o(this.owner, null);
                    fr2.m(this.owner, null);
                }
                // This call runs whenever the count has run out, even when there was no connection
                // to unbind.
                fr2.q(this.owner);
            } else {
                fr2.f(this.owner).c("Leaving the connection open for other ongoing calls.");
            }
        }
    }
}
