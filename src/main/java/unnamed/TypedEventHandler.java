/*
 * The default onEvent passes PayloadEvent payloads to handlePayload and ignores other events.
 */
package unnamed;

public interface TypedEventHandler {
   void handlePayload(Payload payload);

   default void onEvent(Continuation22 event) {
      if (event instanceof PayloadEvent) {
         this.handlePayload(((PayloadEvent) event).getPayload());
      }
   }
}
