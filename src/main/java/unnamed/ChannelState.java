/*
 * Holds a fixed ChannelSource alongside a mutable count, timestamp and payload.
 */
package unnamed;

public final class ChannelState {
   public int count;
   public long timestamp;
   public Object payload;
   public final ChannelSource source;

   public ChannelState(ChannelSource source) {
      this.source = source;
   }
}
