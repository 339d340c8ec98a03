package unnamed;

/** Entry that knows its node and its index. */
public interface Indexable {
  /** Stores the node of this entry. */
  void setNode(Node newNode);

  /** Gets the node of this entry. */
  Node getNode();

  /** Returns the index of the entry. */
  int getIndex();

  /** Sets the index of the entry. */
  void setIndex(int newIndex);
}
