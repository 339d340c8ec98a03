/*
 * Lookup contract that returns a ClassSchema for a requested class.
 */
package unnamed;

public interface ServiceLocator {
    ClassSchema getService(Class cls);
}
