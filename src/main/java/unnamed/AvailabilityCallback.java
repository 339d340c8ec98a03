/*
 * Defers delivery of an ARCore availability value. The constructor captures a consumer and the
 * availability, and run passes that exact value to the consumer later.
 */
package unnamed;

import com.google.ar.core.ArCoreApk;

import java.util.function.Consumer;

public final class AvailabilityCallback implements Runnable {
    public final Consumer callback;
    public final ArCoreApk.Availability availability;

    public AvailabilityCallback(Consumer consumer, ArCoreApk.Availability availability) {
        this.callback = consumer;
        this.availability = availability;
    }

    @Override
    public final void run() {
        this.callback.accept(this.availability);
    }
}
