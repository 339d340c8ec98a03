/*
 * Serves map tiles from tileCache and, on a miss or a stale entry, walks a TileRequest through its
 * TileModules one at a time until one loads the tile. The pending map, keyed by tile index, marks
 * tiles in flight. A value of 0 means nothing has been delivered yet, and 1 means an expired
 * drawable was already handed on. Modules report back through the TileCallback methods: a failure
 * moves the request to the next module through dispatch, while a load or a discard ends it and
 * clears the pending entry. Both pending and loaders are guarded by synchronizing on the
 * collection itself.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class CachedDrawableLoader extends TileProviderBase implements TileCallback {
    public final List loaders;
    public TileStore loader;
    public final Map pending = new HashMap();

    public CachedDrawableLoader(ImageResourceSource imageResourceSource, TileStore tileStore, TileModule[] tileModules) {
        super(imageResourceSource);
        this.loader = tileStore;
        ArrayList arrayList = new ArrayList();
        this.loaders = arrayList;
        Collections.addAll(arrayList, tileModules);
    }

    public final void removePending(long j) {
        synchronized (this.pending) {
            this.pending.remove(Long.valueOf(j));
        }
    }

    /**
     * If no usable module remains, the request ends. For example, with pending value 0 the
     * superclass gets onTileFailed, but with 1 (an expired tile was already delivered) no failure
     * is reported. A missing entry, as after detach cleared the map, reports nothing either.
     */
    public final void dispatch(TileRequest request) {
        Integer num;
        TileModule selectLoader = selectLoader(request);
        if (selectLoader != null) {
            selectLoader.loadTile(request);
            return;
        }
        synchronized (this.pending) {
            num = (Integer) this.pending.get(Long.valueOf(request.getIndex()));
        }
        // No module left: report a failure only if nothing was loaded yet.
        if (num != null && num.intValue() == 0) {
            super.onTileFailed(request);
        }
        removePending(request.getIndex());
    }

    /**
     * Hands the stale drawable on first, then marks the tile as 1 and keeps looking for a fresher
     * copy in later modules. If those all fail, dispatch does not report a failure.
     */
    @Override
    public void onTileExpired(TileRequest request, Drawable drawable) {
        super.onTileExpired(request, drawable);
        synchronized (this.pending) {
            this.pending.put((long) request.getIndex(), 1);
        }
        dispatch(request);
    }

    /**
     * A discard is final: the failure goes to the superclass directly, without trying the
     * remaining modules.
     */
    @Override
    public void onTileDiscarded(TileRequest request) {
        super.onTileFailed(request);
        removePending(request.getIndex());
    }

    @Override
    public void onTileLoaded(TileRequest request, Drawable drawable) {
        super.onTileLoaded(request, drawable);
        removePending(request.getIndex());
    }

    /**
     * One module's failure is not final. dispatch either tries the next module or ends the
     * request.
     */
    @Override
    public void onTileFailed(TileRequest request) {
        dispatch(request);
    }

    /**
     * Modules are detached before pending is cleared. The store is destroyed and nulled, so a
     * second detach skips it.
     */
    @Override
    public void detach() {
        synchronized (this.loaders) {
            for (TileModule module : (List<TileModule>) this.loaders) {
                module.detach();
            }
        }
        synchronized (this.pending) {
            this.pending.clear();
        }
        TileStore tileStore = this.loader;
        if (tileStore != null) {
            tileStore.destroy();
            this.loader = null;
        }
        super.detach();
    }

    /**
     * A cached drawable is returned at once if its state is -1 or the index is persistent.
     * Otherwise the possibly stale or null cache value is returned while a load starts. The
     * pending check under the lock ensures that repeated calls for the same index start at most
     * one request.
     */
    @Override
    public Drawable getTile(long j) {
        Drawable drawable = tileCache.get(j);
        if (drawable != null && (ExpirableDrawables.getState(drawable) == -1 || isPersistent(j))) {
            return drawable;
        }
        synchronized (this.pending) {
            if (this.pending.containsKey(Long.valueOf(j))) {
                return drawable;
            }
            this.pending.put(Long.valueOf(j), 0);
        }
        dispatch(new TileRequest(j, this.loaders, this));
        return drawable;
    }

    /**
     * The highest maximum among the modules, or 0 when there are none.
     */
    @Override
    public int getMaximumZoomLevel() {
        synchronized (this.loaders) {
            Iterator it = this.loaders.iterator();
            int i = 0;
            while (it.hasNext()) {
                int d = ((TileModule) it.next()).getMaximumZoomLevel();
                if (d > i) {
                    i = d;
                }
            }
            return i;
        }
    }

    /**
     * Starts from TileLimits.getMaxZoom(), so with no modules that value is returned; otherwise
     * the lowest module minimum wins.
     */
    @Override
    public int getMinimumZoomLevel() {
        int p = TileLimits.getMaxZoom();
        synchronized (this.loaders) {
            for (TileModule module : (List<TileModule>) this.loaders) {
                int e2 = module.getMinimumZoomLevel();
                if (e2 < p) {
                    p = e2;
                }
            }
        }
        return p;
    }

    @Override
    public boolean isPending(long j) {
        boolean containsKey;
        synchronized (this.pending) {
            containsKey = this.pending.containsKey(Long.valueOf(j));
        }
        return containsKey;
    }

    /**
     * Each module receives the new source as well, so later loads come from it.
     */
    @Override
    public void setTileSource(ImageResourceSource imageResourceSource) {
        super.setTileSource(imageResourceSource);
        synchronized (this.loaders) {
            for (TileModule module : (List<TileModule>) this.loaders) {
                module.setTileSource(imageResourceSource);
                clearCache();
            }
        }
    }

    public CachedDrawableLoader(ImageResourceSource imageResourceSource, TileStore tileStore) {
        this(imageResourceSource, tileStore, new TileModule[0]);
    }

    public boolean containsLoader(TileModule module) {
        return this.loaders.contains(module);
    }

    public abstract boolean isPersistent(long j);

    /**
     * Zoom is decoded from the tile index. For example, a zoom-18 tile skips a module whose range
     * is 0–17. A null from nextModule means the request is exhausted and ends the loop at once.
     */
    public TileModule selectLoader(TileRequest request) {
        TileModule c;
        boolean z;
        boolean z2;
        boolean z3 = false;
        // Skips modules that are foreign, need a disallowed network, or miss the tile's zoom.
        do {
            c = request.nextModule();
            if (c != null) {
                z = !containsLoader(c);
                z2 = !isNetworkAllowed() && c.usesNetwork();
                int e = TileIndex.getZoom(request.getIndex());
                if (e > c.getMaximumZoomLevel() || e < c.getMinimumZoomLevel()) {
                    z3 = true;
                } else {
                    z3 = false;
                }
            } else {
                z = false;
                z2 = false;
                z3 = false;
            }
            if (c == null) {
                return c;
            }
        } while (z || z2 || z3);
        return c;
    }
}
