/*
 * Singleton coroutine context element that also serves as its own key. It can be added to a
 * context and found again by using INSTANCE as the lookup key. fold, plus, get and minusKey all
 * defer to the Element default implementations, which rely on getKey to match this element.
 */
package unnamed;

public final class IdentityElement implements kotlin.coroutines.CoroutineContext.Element, kotlin.coroutines.CoroutineContext.Key {
   public static final IdentityElement INSTANCE = new IdentityElement();

   @Override
   public Object fold(Object initial, kotlin.jvm.functions.Function2 operation) {
      return kotlin.coroutines.CoroutineContext.Element.DefaultImpls.fold(this, initial, operation);
   }

   @Override
   public kotlin.coroutines.CoroutineContext plus(kotlin.coroutines.CoroutineContext context) {
      return kotlin.coroutines.CoroutineContext.Element.DefaultImpls.plus(this, context);
   }

   @Override
   public kotlin.coroutines.CoroutineContext.Element get(kotlin.coroutines.CoroutineContext.Key key) {
      return kotlin.coroutines.CoroutineContext.Element.DefaultImpls.get(this, key);
   }

   @Override
   public kotlin.coroutines.CoroutineContext.Key getKey() {
      // Because the element is its own key, get(INSTANCE) returns this element and
      // minusKey(INSTANCE) removes it.
      return this;
   }

   @Override
   public kotlin.coroutines.CoroutineContext minusKey(kotlin.coroutines.CoroutineContext.Key key) {
      return kotlin.coroutines.CoroutineContext.Element.DefaultImpls.minusKey(this, key);
   }
}
