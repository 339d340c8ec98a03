package unnamed;

/**
 * An extension that has no additional behaviour.
 */
public final class EmptyExtension extends BaseExtension {
    public EmptyExtension(ExtensionHost host) {
    }
}
