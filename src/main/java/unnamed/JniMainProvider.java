package unnamed;

import org.fennerex.base.jni.JniMain;

/** A host activity that owns the native main object (MainActivity). */
public interface JniMainProvider {
    JniMain getNativeMain();
}
