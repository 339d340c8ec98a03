/*
 * Property reference base whose receiver is always ReferenceBase.NO_RECEIVER; the other arguments
 * pass through unchanged.
 */
package unnamed;

public abstract class TypedFieldBase extends PropertyReferenceBase {
    public TypedFieldBase(Class owner, String name, String signature, int flags) {
        super(ReferenceBase.NO_RECEIVER, owner, name, signature, flags);
    }
}
