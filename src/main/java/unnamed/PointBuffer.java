/*
 * Collects (x, y) pairs as floats in a fixed array and passes each full or final batch to
 * flushBuffer, which a subclass implements by reading data up to size.
 */
package unnamed;

public abstract class PointBuffer implements FloatSink {
   public final float[] data;
   public int size;

   public float[] getData() {
      return this.data;
   }

   public int getSize() {
      return this.size;
   }

   @Override
   public void reset() {
      this.size = 0;
   }

   @Override
   public void write(long x, long y) {
      float[] buffer = this.data;
      int index = size;
      size = index + 1;
      buffer[index] = (float)x;
      index = size;
      size = index + 1;
      buffer[index] = (float)y;
      // The capacity must be even, or the second store overruns the array before this check is
      // reached.
      if (this.size >= buffer.length) {
         this.flush();
      }

   }

   public abstract void flushBuffer();

   @Override
   public void end() {
      this.flush();
   }

   public final void flush() {
      if (this.size > 0) {
         this.flushBuffer();
      }

      this.size = 0;
   }

   public PointBuffer(int bufferSize) {
      this.data = new float[bufferSize];
   }
}
