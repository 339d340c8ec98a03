package unnamed;

public final class MapEntryNode extends Setter {
   public final Key key;
   public final Object value;
   public final Setter next;

   public MapEntryNode(Key key, Object value, Setter next) {
      super(null);
      // getClass() on each argument throws NullPointerException, so no node ever holds a null
      // key, value or next.
      key.getClass();
      value.getClass();
      next.getClass();
      this.key = key;
      this.value = value;
      this.next = next;
   }

   /**
    * The chain ends at the first next that is not a MapEntryNode; that case returns null.
    */
   public static MapEntryNode nextOf(MapEntryNode node) {
      node.getClass();
      Setter next = node.next;
      Object result;
      if (next instanceof MapEntryNode) {
         result = next;
      } else {
         result = null;
      }

      return (MapEntryNode)result;
   }

   public static CharSequence entryString(MapEntryNode node) {
      node.getClass();
      return node.key + "=" + node.value;
   }

   // Returns a chain without the entry for the key, with a new head entry when value is not null.
   @Override
   public Setter setValue(Key key, Object value) {
      Object result = this;
      key.getClass();
      Object priorNext;
      if (Equality.areEqual(key, this.key)) {
         priorNext = this.next;
      } else {
         // The tail is searched with a null value, so only an existing entry drops out. An
         // unchanged tail means this node is reused rather than copied.
         Setter nextSetter = this.next.setValue(key, (Object)null);
         if (nextSetter != this.next) {
            priorNext = new MapEntryNode(this.key, this.value, nextSetter);
         } else {
            priorNext = this;
         }
      }

      if (value != null) {
         result = new MapEntryNode(key, value, (Setter)priorNext);
      } else {
         result = priorNext;
      }

      return (Setter)result;
   }

   @Override
   public String toString() {
      Object t = SequenceGenerators.generate(this, new NextNodeFunction());
      t = ok.V(Sequences.toList(t));
      return ok.P((Iterable)t, null, "{", "}", 0, null, new EntryFormatter(), 25, null);
   }
}
