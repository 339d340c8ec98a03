/*
 * Callback for an item given alone or with a position and id; NoOpItemListener is a shared
 * instance that ignores both.
 */
package unnamed;

public interface ItemListener {

  void onItem(WindowCounter item);

  void onItemAt(int position, WindowCounter item, long id);

  final class NoOpItemListener implements ItemListener {
    public static final NoOpItemListener INSTANCE = new NoOpItemListener();

    @Override
    public void onItem(WindowCounter item) {}

    @Override
    public void onItemAt(
        int position, WindowCounter item, long id) {}
  }
}
