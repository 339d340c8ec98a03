package unnamed;

/**
 * Stateless singleton that serves as its own key, so a lookup by INSTANCE returns this element.
 * Other operations use the default implementations.
 */
public final class IdentityElement implements Continuation3.Element, Continuation3.Key {
   public static final IdentityElement INSTANCE = new IdentityElement();

   @Override
   public Object fold(Object initial, NetworkListener operation) {
      return Continuation3.Element.DefaultImpls.fold(this, initial, operation);
   }

   @Override
   public Continuation3 plus(Continuation3 context) {
      return Continuation3.Element.DefaultImpls.plus(this, context);
   }

   @Override
   public Continuation3.Element get(Continuation3.Key key) {
      return Continuation3.Element.DefaultImpls.get(this, key);
   }

   @Override
   public Continuation3.Key getKey() {
      return this;
   }

   @Override
   public Continuation3 minusKey(Continuation3.Key key) {
      return Continuation3.Element.DefaultImpls.minusKey(this, key);
   }
}
