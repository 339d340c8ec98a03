/*
 * Defers a lookup: each get passes the stored owner and request to RequestFactory.Resolver.resolve
 * and returns its result.
 */
package unnamed;

public final class ParamsSupplier implements Supplier2 {
  public final RequestFactory owner;
  public final Ref request;

  public ParamsSupplier(RequestFactory owner, Ref request) {
    this.owner = owner;
    this.request = request;
  }

  @Override
  public final Object get() {
    return RequestFactory.Resolver.resolve(owner, request);
  }
}
