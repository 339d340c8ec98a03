/*
 * Contract for message types that are cloneable, are a DelegateProvider, and can return a Message2
 * from newBuilder.
 */
package unnamed;

public interface ProtoMessage extends Cloneable, DelegateProvider {
  Message2 newBuilder();
}
