/*
 * Keeps up to a fixed number of objects on an array stack. release pushes an object and acquire
 * pops the most recently released one, so reuse is last-in first-out. size counts the filled slots
 * at the bottom of items.
 */
package unnamed;

public class BoundedObjectPool implements ObjectPool {
  public final Object[] items;
  public int size;

  public BoundedObjectPool(int maxPoolSize) {
    if (maxPoolSize > 0) {
      this.items = new Object[maxPoolSize];
      return;
    } 
    Logger.error("The max pool size must be > 0");
    throw null;
  }
  
  @Override
  public boolean release(Object instance) {
    int i = this.size;
    Object[] pool = this.items;
    // When the pool is full, the instance is not stored and false is returned.
    if (i < pool.length) {
      pool[i] = instance;
      this.size = i + 1;
      return true;
    } 
    return false;
  }
  
  @Override
  public Object acquire() {
    int i = this.size;
    if (i > 0) {
      Object[] pool = this.items;
      i--;
      Object object = pool[i];
      // Clearing the slot stops the pool from holding a reference to the object it has handed out.
      pool[i] = null;
      this.size = i;
      return object;
    } 
    return null;
  }
  
  // Instances beyond the free capacity are silently dropped.
  @Override
  public void releaseAll(Object[] instances, int count) {
    if (count > instances.length) 
      count = instances.length; 
    for (int index = 0; index < count; index++) {
      Object object = instances[index];
      int i = this.size;
      Object[] pool = this.items;
      if (i < pool.length) {
        pool[i] = object;
        this.size = i + 1;
      } 
    } 
  }
}
