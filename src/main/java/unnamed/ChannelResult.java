/*
 * Represents a channel operation result as a raw Object: a successful value is stored as itself, a
 * plain failure as the shared Failed instance, and a closed channel as a Closed that carries its
 * cause. The static *Impl helpers work on that raw value directly, and the instance methods just
 * pass the value field to them. Companion builds the raw forms, and because Closed extends Failed,
 * a closed result also counts as a failure.
 */
package unnamed;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ChannelResult
{
    public static final Companion COMPANION;
    public static final Failed FAILED;
    public final Object value;
    
    static {
        COMPANION = new Companion(null);
        FAILED = new Failed();
    }
    
    public ChannelResult(final Object value) {
        this.value = value;
    }
    
    public static final Failed getFailed() {
        return FAILED;
    }
    
    /**
     * Wraps a raw value in an instance, while box returns the raw value unchanged, so both
     * representations are in use side by side.
     */
    public static final ChannelResult wrap(final Object o) {
        return new ChannelResult(o);
    }
    
    public static Object box(final Object o) {
        return o;
    }
    
    /**
     * True only when the second argument is a ChannelResult whose wrapped value equals the first;
     * two raw values compared here give false.
     */
    public static boolean equalsImpl(final Object o, final Object o2) {
        return o2 instanceof ChannelResult && kotlin.jvm.internal.Intrinsics.areEqual(o, ((ChannelResult)o2).unboxImpl());
    }
    
    /**
     * Returns the cause only for a Closed; a plain Failed or an ordinary value gives null, and so
     * does a Closed built with a null cause.
     */
    public static final Throwable getClosedCauseImpl(final Object o) {
        Closed closed;
        if (o instanceof Closed) {
            closed = (Closed)o;
        }
        else {
            closed = null;
        }
        if (closed != null) {
            return closed.cause;
        }
        return null;
    }
    
    /**
     * Failed and Closed both become null, so a successful null value cannot be told apart from a
     * failure here.
     */
    public static final Object getValueOrNullImpl(final Object o) {
        if (o instanceof Failed) {
            return null;
        }
        return o;
    }
    
    public static int hashCodeImpl(final Object o) {
        int hashCode;
        if (o != null) {
            hashCode = o.hashCode();
        }
        else {
            hashCode = 0;
        }
        return hashCode;
    }
    
    public static final boolean isClosedImpl(final Object o) {
        return o instanceof Closed;
    }
    
    /**
     * XOR with true negates the check, so ordinary values and null are successes, while Failed and
     * Closed are not.
     */
    public static final boolean isSuccessImpl(final Object o) {
        return o instanceof Failed ^ true;
    }
    
    /**
     * Only Closed keeps its own text. The Failed singleton prints as "Value(Failed)", and a string
     * "a" prints as "Value(a)".
     */
    public static String toStringImpl(final Object o) {
        if (o instanceof Closed) {
            return o.toString();
        }
        final StringBuilder sb = new StringBuilder();
        sb.append("Value(");
        sb.append(o);
        sb.append(')');
        return sb.toString();
    }
    
    @Override
    public boolean equals(final Object o) {
        return equalsImpl(this.value, o);
    }
    
    @Override
    public int hashCode() {
        return hashCodeImpl(this.value);
    }
    
    public final Object unboxImpl() {
        return this.value;
    }
    
    @Override
    public String toString() {
        return toStringImpl(this.value);
    }
    
    /**
     * Two Closed results are equal when their causes are equal, which includes both being null.
     */
    public static final class Closed extends Failed
    {
        public final Throwable cause;
        
        public Closed(final Throwable cause) {
            this.cause = cause;
        }
        
        @Override
        public boolean equals(final Object o) {
            return o instanceof Closed && kotlin.jvm.internal.Intrinsics.areEqual(this.cause, ((Closed)o).cause);
        }
        
        @Override
        public int hashCode() {
            final Throwable cause = this.cause;
            int hashCode = 0;
            if (cause != null) {
                hashCode = cause.hashCode();
            }
            return hashCode;
        }
        
        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder();
            sb.append("Closed(");
            sb.append(this.cause);
            sb.append(')');
            return sb.toString();
        }
    }
    
    public static final class Companion
    {
        public Companion() {
        }
        
        public Companion(final DefaultConstructorMarker constructorMarker) {
            this();
        }
        
        public final Object closed(final Throwable e) {
            return ChannelResult.box(new Closed(e));
        }
        
        public final Object failure() {
            return ChannelResult.box(ChannelResult.getFailed());
        }
        
        public final Object success(final Object o) {
            return ChannelResult.box(o);
        }
    }
    
    /**
     * The shared FAILED instance is what failure() returns; the subclass Closed adds a cause.
     */
    public static class Failed
    {
        @Override
        public String toString() {
            return "Failed";
        }
    }
}
