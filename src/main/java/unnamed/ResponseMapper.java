/*
 * Function that casts its argument to Response and returns the result of
 * ResponseMappers.mapResponse.
 */
package unnamed;

public final class ResponseMapper implements Function{
    @Override
    public final Object invoke(Object value) {
        return ResponseMappers.mapResponse((Response)value);
    }
}
