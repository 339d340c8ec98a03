/*
 * Holds an immutable chain of context elements. Each node pairs one element (left) with the rest
 * of the chain (element), which is either another node or a plain context. get and minusKey walk
 * inward from the outer node, and fold visits the innermost part first. equals compares two chains
 * by size and by key-wise membership, ignoring order.
 */
package unnamed;

import java.io.Serializable;

public final class CombinedContext implements Continuation3, Serializable {
    public final Continuation3 element;
    public final Continuation3.Element left;

    public CombinedContext(Continuation3 continuation3, Continuation3.Element leftElement) {
        // The getClass calls exist only to throw NullPointerException early on a null argument.
        continuation3.getClass();
        leftElement.getClass();
        this.element = continuation3;
        this.left = leftElement;
    }

    public static String joinElements(String str, Continuation3.Element item) {
        str.getClass();
        item.getClass();
        // An empty accumulator yields the item alone, so joining "" with A and then with B gives
        // "A, B" with no leading comma.
        if (str.length() == 0) {
            return item.toString();
        }
        return str + ", " + item;
    }

    // Counts the elements along the chain of nested contexts.
    private final int size() {
        // Starts at 2 for this node's two parts and adds one per nested node; for A+B+C, an outer
        // node holding a nested (A, B) node returns 3.
        int i = 2;
        CombinedContext combinedContext = this;
        while (true) {
            Continuation3 next = combinedContext.element;
            if (next instanceof CombinedContext) {
                combinedContext = (CombinedContext) next;
            } else {
                combinedContext = null;
            }
            if (combinedContext == null) {
                return i;
            }
            i++;
        }
    }

    @Override
    public Object fold(Object obj, NetworkListener networkListener) {
        networkListener.getClass();
        // The nested part is folded first, so the function sees elements from innermost to
        // outermost.
        return networkListener.invoke(this.element.fold(obj, networkListener), this.left);
    }

    @Override
    public Continuation3 plus(Continuation3 continuation3) {
        return Continuation3.DefaultImpls.plus(this, continuation3);
    }

    @Override
    public Continuation3.Element get(Continuation3.Key key) {
        CombinedContext combinedContext = this;
        key.getClass();
        while (true) {
            // This node's own element is checked before walking inward, so the outermost match for
            // a key wins.
            Continuation3.Element found = combinedContext.left.get(key);
            if (found != null) {
                return found;
            }
            Continuation3 continuation3 = combinedContext.element;
            if (!(continuation3 instanceof CombinedContext)) {
                return continuation3.get(key);
            }
            combinedContext = (CombinedContext) continuation3;
        }
    }

    public final boolean containsElement(Continuation3.Element item) {
        return CommonUtils.areEqual(get(item.getKey()), item);
    }

    public final boolean containsAll(CombinedContext combinedContext) {
        while (containsElement(combinedContext.left)) {
            Continuation3 continuation3 = combinedContext.element;
            if (continuation3 instanceof CombinedContext) {
                combinedContext = (CombinedContext) continuation3;
            } else {
                continuation3.getClass();
                // The innermost context is cast to an element, so the chain must end in one.
                return containsElement((Continuation3.Element) continuation3);
            }
        }
        return false;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            // Equal size, plus every element of this chain found by key in the other, makes the
            // two chains equal in any order.
            if (!(obj instanceof CombinedContext) || ((CombinedContext) obj).size() != size() || !((CombinedContext) obj).containsAll(this)) {
                return false;
            }
            return true;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Recursion through element sums the hashes of all elements, so the hash, like equals,
        // ignores order.
        return this.element.hashCode() + this.left.hashCode();
    }

    @Override
    public Continuation3 minusKey(Continuation3.Key key) {
        key.getClass();
        // If this node's element has the key, dropping it leaves just the nested part.
        if (this.left.get(key) != null) {
            return this.element;
        }
        Continuation3 minusKey = this.element.minusKey(key);
        if (minusKey == this.element) {
            return this;
        }
        // Dispatchers2.INSTANCE is treated as the empty result, so only this node's element is
        // returned, without a wrapper.
        if (minusKey == Dispatchers2.INSTANCE) {
            return this.left;
        }
        return new CombinedContext(minusKey, this.left);
    }

    @Override
    public String toString() {
        return '[' + ((String) fold("", new ElementStringJoiner())) + ']';
    }
}
