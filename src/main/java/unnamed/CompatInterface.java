/*
 * Marker interface that adds no members to the kotlinx coroutines Job contract.
 */
package unnamed;

public interface CompatInterface extends kotlinx.coroutines.Job {
}
