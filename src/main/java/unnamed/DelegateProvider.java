/*
 * Interface for objects that can hand out a Message2 delegate.
 */
package unnamed;

public interface DelegateProvider {
  public Message2 getDelegate();
}
