/*
 * Filters a stream of (start, end) pairs before passing them to another FloatSink by collapsing
 * runs that share an endpoint. The first pair after begin is forwarded at once, and exact repeats
 * of the last pair are dropped. A run of pairs with the same start, state AFTER, tracks the lowest
 * and highest end. A run with the same end, state INSIDE, tracks the lowest and highest start.
 * flushRange then sends at most three pairs for the run. A pair that shares neither endpoint ends
 * the run and is forwarded as is.
 */
package unnamed;

public class RangeTrackingSink implements FloatSink {

    private static final int BEFORE = 0;
    private static final int AFTER = 1;
    private static final int INSIDE = 2;

    public final FloatSink downstream;
    /**
     * lastRange is the last pair received, used to spot repeats and shared endpoints; prevRange is
     * the pair that opened the current run.
     */
    public final LongRange lastRange = new LongRange();
    public final LongRange prevRange = new LongRange();

    public long rangeMin;
    public long rangeMax;
    /**
     * BEFORE means no open run, AFTER a run on a shared start and INSIDE a run on a shared end;
     * begin writes 0, the BEFORE value.
     */
    public int state;
    public boolean needsStart;

    public RangeTrackingSink(FloatSink downstream) {
        this.downstream = downstream;
    }

    @Override
    public void begin() {
        // The next pair is forwarded unconditionally and becomes lastRange.
        needsStart = true;
        state = 0;
        downstream.begin();
    }

    @Override
    public void add(long start, long end) {
        if (needsStart) {
            needsStart = false;
            emitRange(start, end);
            lastRange.set(start, end);
            return;
        }

        if (lastRange.start == start && lastRange.end == end) {
            return;
        }

        if (lastRange.start == start) {
            // Inside a shared-start run only the min and max of the ends change. A new run first
            // flushes any open shared-end run, then seeds min and max from both the old and new
            // ends.
            if (state == AFTER) {
                if (rangeMin > end) {
                    rangeMin = end;
                }
                if (rangeMax < end) {
                    rangeMax = end;
                }
            } else {
                flushRange();
                state = AFTER;
                prevRange.copyFrom(lastRange);
                rangeMin = Math.min(end, lastRange.end);
                rangeMax = Math.max(end, lastRange.end);
            }
        } else if (lastRange.end == end) {
            // Mirror of the shared-start case, tracking the varying starts against a fixed end.
            if (state == INSIDE) {
                if (rangeMin > start) {
                    rangeMin = start;
                }
                if (rangeMax < start) {
                    rangeMax = start;
                }
            } else {
                flushRange();
                state = INSIDE;
                prevRange.copyFrom(lastRange);
                rangeMin = Math.min(start, lastRange.start);
                rangeMax = Math.max(start, lastRange.start);
            }
        } else {
            // Neither endpoint matches, so the open run is emitted first to keep the output in
            // order, then this pair is passed on.
            flushRange();
            emitRange(start, end);
        }

        lastRange.set(start, end);
    }

    public final void emitRange(long start, long end) {
        downstream.add(start, end);
    }

    /**
     * For example, after (0,5) come (0,2), (0,9) and (0,6): prevRange is (0,5), rangeMin is 2 and
     * rangeMax is 9. The span of the first and last ends is 5 to 6, so this emits (0,2), (0,9),
     * then (0,6). Extremes that fall inside that span are not emitted again.
     */
    public final void flushRange() {
        if (state == AFTER) {
            long fixedStart = prevRange.start;
            long maxValue = Math.max(prevRange.end, lastRange.end);
            long minValue = Math.min(prevRange.end, lastRange.end);
            if (rangeMin < minValue) {
                emitRange(fixedStart, rangeMin);
            }
            if (rangeMax > maxValue) {
                emitRange(fixedStart, rangeMax);
            }
            emitRange(fixedStart, lastRange.end);
        } else if (state == INSIDE) {
            long fixedEnd = prevRange.end;
            long maxValue = Math.max(prevRange.start, lastRange.start);
            long minValue = Math.min(prevRange.start, lastRange.start);
            if (rangeMin < minValue) {
                emitRange(rangeMin, fixedEnd);
            }
            if (rangeMax > maxValue) {
                emitRange(rangeMax, fixedEnd);
            }
            emitRange(lastRange.start, fixedEnd);
        }
        state = BEFORE;
    }

    @Override
    public void end() {
        // An open run is flushed before downstream.end so its last pair is not lost.
        flushRange();
        downstream.end();
    }
}
