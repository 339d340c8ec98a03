/*
 * Holds one day in milliseconds: 24 × 60 × 60 × 1000 = 86400000.
 */
package unnamed;

/**
 * Time constants.
 */
public abstract class TimeConstants {

    public static final long ONE_DAY_MILLIS = 86400000L;
}
