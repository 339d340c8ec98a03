/*
 * Per-stream counter of total and acknowledged amounts, with reads and updates synchronized on the
 * instance. update adds non-negative deltas and rejects any change that would make acknowledged
 * exceed total.
 */
package unnamed;

public final class WindowCounter{
    public final int streamId;
    public long total;
    public long acknowledged;

    public WindowCounter(int streamId) { this.streamId = streamId; }

    public final long getUnacknowledged() {
        // The result is never negative as long as only update changes the fields, because update
        // keeps acknowledged at or below total.
        synchronized(this) { return this.total-this.acknowledged; }
    }

    public final void update(long total, long acknowledged) {
        synchronized(this) {
            if(total<0L) {
                throw (new IllegalStateException("Check failed.")); }
            if(acknowledged<0L) {
                throw (new IllegalStateException("Check failed.")); }

            // For example, with total 10 and acknowledged 8, update(2, 5) fails because 13 > 12.
            // The checks run before either field changes, so a rejected update leaves the counter
            // as it was.
            if(this.acknowledged+acknowledged>this.total+total) {
                throw (new IllegalStateException("Check failed.")); }
            this.total+=total;
            this.acknowledged+=acknowledged;
        }
    }

    // bit 1 of the mask defaults total to 0, bit 2 defaults acknowledged to 0
    public static void update$default(WindowCounter counter, long total, long acknowledged, int mask, Object marker) {
        if ((mask&1) != 0) {
            total = 0L; }

        if ((mask&2) != 0) {
            acknowledged = 0L; }

        counter.update(total, acknowledged);
    }

    public String toString() {
        StringBuilder builder = (new StringBuilder("WindowCounter(streamId=")).append(this.streamId);
        builder.append(", total=").append(this.total);
        builder.append(", acknowledged=").append(this.acknowledged);
        builder.append(", unacknowledged=").append(this.getUnacknowledged());
        builder.append(')');
        String result = builder.toString();
        return result;
    }
}
