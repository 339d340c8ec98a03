/*
 * Deferred call that, on each get, runs PathListLoader.loadPaths with the stored loader, path list
 * and brand string and returns the result.
 */
package unnamed;

import java.util.List;

public final class ListLoadingCallable implements Supplier2 {
    public final PathListLoader loader;
    public final List paths;
    public final String brand;

    public ListLoadingCallable(PathListLoader loader, List<String> list, String str) {
        this.loader = loader;
        this.paths = list;
        this.brand = str;
    }

    @Override
    public final Object get() {
        return PathListLoader.loadPaths(this.loader, this.paths, this.brand);
    }
}
