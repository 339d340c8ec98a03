package unnamed;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

/** Describes the caller, the data owner and the processing reason of a request. */
public final class ComplianceOptions extends a0 {

    /** Default compliance options. */
    public static final ComplianceOptions DEFAULT =
            builder()
                    .setCallerProductId(-1)
                    .setDataOwnerProductId(-1)
                    .setProcessingReason(0)
                    .setUserData(true)
                    .build();

    /**
     * Parcelable requires a public static field named exactly CREATOR.
     */
    public static final Parcelable.Creator<ComplianceOptions> CREATOR = new i73();

    /**
     * Holds -1 when built without setting it, the same as DEFAULT.
     */
    public final int callerProductId;

    public final int dataOwnerProductId;

    public final int processingReason;

    public final boolean isUserData;

    /**
     * Values are stored as given with no range checks; the -1 and 0 defaults come only from the
     * builder.
     */
    public ComplianceOptions(
            int callerProductId,
            int dataOwnerProductId,
            int processingReason,
            boolean isUserData) {
        this.callerProductId = callerProductId;
        this.dataOwnerProductId = dataOwnerProductId;
        this.processingReason = processingReason;
        this.isUserData = isUserData;
    }

    /** Builder for building {@link ComplianceOptions}. */
    public static final class Builder {
        /**
         * These defaults match DEFAULT, but DEFAULT sets each value itself, so changing one here
         * does not change DEFAULT.
         */
        public int callerProductId = -1;
        public int dataOwnerProductId = -1;
        public int processingReason = 0;
        public boolean isUserData = true;

        /** Constructor that initializes all fields to the default values. */
        public Builder() {
            // All fields are initialized in their declaration statements.
        }

        /**
         * Sets the caller product id.
         *
         * @param callerProductId The id of the calling product.
         */
        public Builder setCallerProductId(int callerProductId) {
            this.callerProductId = callerProductId;
            return this;
        }

        /**
         * Sets the data owner product id.
         *
         * @param dataOwnerProductId The id of the product which owns the data.
         */
        public Builder setDataOwnerProductId(int dataOwnerProductId) {
            this.dataOwnerProductId = dataOwnerProductId;
            return this;
        }

        /**
         * Sets whether the data in the request is user data.
         *
         * @param isUserData Whether the data is user data.
         */
        public Builder setUserData(boolean isUserData) {
            this.isUserData = isUserData;
            return this;
        }

        /**
         * Set the processing reason.
         *
         * @param processingReason The reason on why the data is being processed.
         */
        public Builder setProcessingReason(int processingReason) {
            this.processingReason = processingReason;
            return this;
        }

        /** Builds the options object. */
        public ComplianceOptions build() {
            // Each call makes a new instance from primitive values, so later setter calls on this
            // builder do not change objects already built.
            return new ComplianceOptions(
                    callerProductId, dataOwnerProductId, processingReason, isUserData);
        }
    }

    /** Returns a new builder for building {@link ComplianceOptions}. */
    public static Builder builder() {
        return new Builder();
    }

    /** Returns a new builder; the context is not used. */
    public static final Builder builderFor(Context context) {
        // The argument is never read, so null gives the same builder as any context.
        return builder();
    }

    @Override
    public final boolean equals(Object o) {
        // instanceof also rejects null, and the class is final, so no subclass can make equality
        // one-sided.
        if (!(o instanceof ComplianceOptions)) {
            return false;
        }
        ComplianceOptions other = (ComplianceOptions) o;
        return this.callerProductId == other.callerProductId
                && this.dataOwnerProductId == other.dataOwnerProductId
                && this.processingReason == other.processingReason
                && this.isUserData == other.isUserData;
    }

    @Override
    public final int hashCode() {
        // Uses the same four fields that equals compares, so equal options always hash alike.
        return ObjectHelper.hash(
                Integer.valueOf(callerProductId),
                Integer.valueOf(dataOwnerProductId),
                Integer.valueOf(processingReason),
                Boolean.valueOf(isUserData));
    }

    @Override
    public final String toString() {
        return "ComplianceOptions{"
                + "callerProductId="
                + callerProductId
                + ", dataOwnerProductId="
                + dataOwnerProductId
                + ", processingReason="
                + processingReason
                + ", isUserData="
                + isUserData
                + '}';
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        int callerProductId = this.callerProductId;
        // Each value is written under its own field number, 1 to 4; reusing or renumbering them
        // breaks readers that rely on these numbers.
        int start = ku1.a(out);
        ku1.k(out, 1, callerProductId);
        ku1.k(out, 2, this.dataOwnerProductId);
        ku1.k(out, 3, this.processingReason);
        ku1.c(out, 4, this.isUserData);
        ku1.b(out, start);
    }
}
