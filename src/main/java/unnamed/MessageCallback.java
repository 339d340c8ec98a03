/*
 * Callback interface with a single method that receives a string message.
 */
package unnamed;

public interface MessageCallback {
  void onMessage(String message);
}
