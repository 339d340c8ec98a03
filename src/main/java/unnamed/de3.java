/*
 * Declares two Class-keyed methods: b returns a boolean, and a returns a MessageLayout.
 */
package unnamed;

public interface de3 {
    boolean b(Class cls);

    MessageLayout a(Class cls);
}
