/*
 * Small optional value: absent() returns the shared Absent instance, and of() wraps the given
 * value in a new Present.
 */
package unnamed;

import java.io.Serializable;

public abstract class Optional implements Serializable {

    public static Optional absent() {
        return Absent.INSTANCE;
    }

    public static Optional of(Object value) {
        return new Present(value);
    }

    public abstract Object get();

    public abstract boolean isPresent();
}
