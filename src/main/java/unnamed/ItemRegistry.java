/*
 * Registry of named, versioned items; getOrCreate only delegates to create with the key's name and
 * version.
 */
package unnamed;

import java.util.List;

public interface ItemRegistry {

  RegisteredItem create(String name, int version);

  void register(RegisteredItem item);

  void remove(String name);

  List getAll();

  default RegisteredItem getOrCreate(ItemKey key) {
    return this.create(key.getName(), key.getVersion());
  }
}
