/*
 * Function holding two strings. invoke casts its argument to Continuation22 and returns
 * RequestHandler.handle called with both strings and that continuation.
 */
package unnamed;

public final class PairFunction implements Function{
      public final String first;
      public final String second;

      public PairFunction(String first, String second) {
        this.first = first;
        this.second = second;
      }

      @Override
      public final Object invoke(Object value) {
        return RequestHandler.handle(this.first, this.second, (Continuation22)value);
      }

}
