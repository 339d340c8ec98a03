/*
 * Builds maps from pair arrays, iterables and other maps. They are backed by LinkedHashMap, so
 * iteration follows insertion order, and presized with MapsBase.mapCapacity. Read-only results
 * with zero or one entry are replaced by the shared empty map or a singleton map, while the
 * mutable builders always return a fresh LinkedHashMap. Every filler uses put, so a later pair
 * with a repeated key overwrites the earlier value.
 */
package unnamed;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class MapsKt extends MapsBase {
    public static Map emptyMap() {
        return EmptyMapImpl.INSTANCE;
    }

    public static Object getValue(Map map0, Object object0) {
        return MapAccess.getOrImplicitDefault(map0, object0);
    }

    /**
     * Always returns a new LinkedHashMap, even when no pairs are given.
     */
    public static LinkedHashMap linkedMapOf(KeyValuePair... pairs) {
        LinkedHashMap linkedHashMap0 = new LinkedHashMap(MapsBase.mapCapacity(pairs.length));
        return (LinkedHashMap)MapsKt.arrayToMapInto(pairs, linkedHashMap0);
    }

    public static Map mapOf(KeyValuePair... pairs) {
        // No pairs gives the shared empty map. Otherwise the result is a new LinkedHashMap, even
        // for a single pair.
        return pairs.length > 0 ? MapsKt.arrayToMapInto(pairs, new LinkedHashMap(MapsBase.mapCapacity(pairs.length))) : MapsKt.emptyMap();
    }

    public static Map mutableMapOf(KeyValuePair... pairs) {
        Map map0 = new LinkedHashMap(MapsBase.mapCapacity(pairs.length));
        MapsKt.putAllFromArray(map0, pairs);
        return map0;
    }

    /**
     * Returns the given map itself when it has two or more entries, so later changes to it show
     * through.
     */
    public static final Map optimizeReadOnlyMap(Map map0) {
        switch(map0.size()) {
            case 0: {
                return MapsKt.emptyMap();
            }
            case 1: {
                return MapsBase.toSingletonMap(map0);
            }
            default: {
                return map0;
            }
        }
    }

    /**
     * The input is never changed. An empty map yields a singleton of the pair; otherwise a copy
     * gets the pair added, or that key's value replaced.
     */
    public static Map plus(Map map0, KeyValuePair pair) {
        if(map0.isEmpty()) {
            return MapsBase.singletonMapOf(pair);
        }
        Map map1 = new LinkedHashMap(map0);
        map1.put(pair.getFirst(), pair.getSecond());
        return map1;
    }

    public static final void putAllFromIterable(Map map0, Iterable iterable0) {
        for(Object object0: iterable0) {
            KeyValuePair pair = (KeyValuePair)object0;
            map0.put(pair.component1(), pair.component2());
        }
    }

    public static final void putAllFromArray(Map map0, KeyValuePair[] pairs) {
        for(int v = 0; v < pairs.length; ++v) {
            KeyValuePair pair = pairs[v];
            map0.put(pair.component1(), pair.component2());
        }
    }

    /**
     * Collections are sized up front: zero gives the empty map, one takes the first element (by
     * index for a List) into a singleton, and more fill a presized map. Other iterables are
     * collected first and then shrunk, so three pairs sharing one key end up as a singleton.
     */
    public static Map toMap(Iterable iterable0) {
        if(iterable0 instanceof Collection) {
            switch(((Collection)iterable0).size()) {
                case 0: {
                    return MapsKt.emptyMap();
                }
                case 1: {
                    return MapsBase.singletonMapOf((KeyValuePair)(iterable0 instanceof List ? ((List)iterable0).get(0) : ((Collection)iterable0).iterator().next()));
                }
                default: {
                    return MapsKt.toMapInto(iterable0, new LinkedHashMap(MapsBase.mapCapacity(((Collection)iterable0).size())));
                }
            }
        }
        return MapsKt.optimizeReadOnlyMap(MapsKt.toMapInto(iterable0, new LinkedHashMap()));
    }

    public static final Map toMapInto(Iterable iterable0, Map map0) {
        MapsKt.putAllFromIterable(map0, iterable0);
        return map0;
    }

    /**
     * Unlike optimizeReadOnlyMap, a map with two or more entries is copied into a new
     * LinkedHashMap.
     */
    public static Map toReadOnlyMap(Map map0) {
        switch(map0.size()) {
            case 0: {
                return MapsKt.emptyMap();
            }
            case 1: {
                return MapsBase.toSingletonMap(map0);
            }
            default: {
                return MapsKt.toMutableMap(map0);
            }
        }
    }

    public static final Map arrayToMapInto(KeyValuePair[] pairs, Map map0) {
        MapsKt.putAllFromArray(map0, pairs);
        return map0;
    }

    public static Map toMutableMap(Map map0) {
        return new LinkedHashMap(map0);
    }
}
