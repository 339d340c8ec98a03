/*
 * Coroutine context element that carries a Delegate and identifies itself by the single static KEY
 * instance. fold, plus, get and minusKey all defer to the default element implementations. Only
 * getKey has its own logic.
 */
package unnamed;

public final class ContextElement implements Continuation3.Element {
    public static final Key KEY = new Key(null);
    public final Delegate wrapped;

    public ContextElement(Delegate wrapped) {
        this.wrapped = wrapped;
    }

    @Override
    public Object fold(Object initial, NetworkListener operation) {
        return Continuation3.Element.DefaultImpls.fold(this, initial, operation);
    }

    @Override
    public Continuation3 plus(Continuation3 context) {
        return Continuation3.Element.DefaultImpls.plus(this, context);
    }

    public final Delegate getWrapped() { return wrapped; }

    @Override
    public Continuation3.Element get(Continuation3.Key key) {
        return Continuation3.Element.DefaultImpls.get(this, key);
    }

    @Override
    public Continuation3.Key getKey() {
        return KEY;
    }

    @Override
    public Continuation3 minusKey(Continuation3.Key key) {
        return Continuation3.Element.DefaultImpls.minusKey(this, key);
    }

    public static final class Key implements Continuation3.Key {
        public Key() {}

        /**
         * The ConstructorMarker argument is not read; this constructor just delegates to the
         * no-argument one.
         */
        public Key(ConstructorMarker marker) {
            this();
        }
    }
}
