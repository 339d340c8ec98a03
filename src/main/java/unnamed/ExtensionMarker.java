/*
 * Marker interface adding no members to kotlin.Function.
 */
package unnamed;

public interface ExtensionMarker extends kotlin.Function
{
}
