/*
 * Single-method interface that maps a NamedVersion to a Task2.
 */
package unnamed;

public interface RequestMapper {
   Task2 map(NamedVersion version);
}
