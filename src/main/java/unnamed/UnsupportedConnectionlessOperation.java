package unnamed;

/**
 * Abstract failure type. Every instance carries the same fixed connectionless-client message.
 */
public abstract class UnsupportedConnectionlessOperation extends ApiFailure {
   public final String message;

   // The argument is ignored; the message is always the fixed text.
   public UnsupportedConnectionlessOperation(String message) {
      super();
      message = "Method is not supported by connectionless client. APIs supporting connectionless client must not call this method.";
      this.message = message;
   }
}
