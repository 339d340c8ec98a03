package unnamed;

import android.content.Context;

import java.util.List;

/**
 * Creates an object for a context and lists what it depends on.
 */
public interface ContextProvider {
    /**
     * Raw List, so callers must know the element type themselves.
     */
    List getDependencies();
    Object createProvider(Context context);
}
