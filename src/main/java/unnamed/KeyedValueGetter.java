/*
 * Combines the iq0 and oc0 contracts and adds get, which maps one object to another.
 */
package unnamed;

public interface KeyedValueGetter extends iq0, oc0 {
    Object get(Object obj);
}
