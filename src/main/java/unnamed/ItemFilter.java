/*
 * Decides separately whether a dq2 request and an iv1 response are accepted.
 */
package unnamed;

public interface ItemFilter {
    boolean acceptsRequest(dq2 request);
    boolean acceptsResponse(iv1 response);
}
