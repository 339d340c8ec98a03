package org.fennerex.base.common.licensing;

/**
 * The licence check of the older main screen (named after the location-style provider it was
 * built on): isRequired tells whether a check must run, request starts it, and destroy ends it
 * with the activity.
 */
public interface LocationProvider {
    boolean isRequired();

    void request();

    void destroy();
}
