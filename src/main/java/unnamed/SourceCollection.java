/*
 * Marker interface that extends Kotlin's Function type and declares no members of its own.
 */
package unnamed;

public interface SourceCollection extends kotlin.Function {
}
