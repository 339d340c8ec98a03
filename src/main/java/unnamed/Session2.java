package unnamed;

public interface Session2 extends AutoCloseable {
   @Override
   void close();

   Object execute(boolean flag, NetworkListener listener, Continuation2 continuation);
}
