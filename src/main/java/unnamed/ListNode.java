/*
 * Node of a singly linked list. Each node links to the next one and carries a value and a name.
 */
package unnamed;

public class ListNode {
  public ListNode next;
  public Object value;
  public String name;
}
