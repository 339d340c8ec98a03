/*
 * Immutable builder of typed FidoRequest objects, each keyed by a string and given a default
 * value. Each build method pairs a String, Long or Boolean adapter and class token with a
 * RequestConfig that carries this builder's cache flag and type set. The with methods return new
 * builders and leave this one unchanged.
 */
package unnamed;

import java.util.Set;

public final class FidoRequestBuilder {
    public final String packageName;
    public final Set types;
    public final boolean enableCache;

    public FidoRequestBuilder(String packageName) {
        // A new builder starts with an empty type set and caching off.
        this("com.google.android.gms.fido", AbstractMapView.emptySet(), false, false, false, false, false);
    }

    public FidoRequestBuilder(String packageName, Set types, boolean enableCache, boolean usePreferences, boolean usePersistence, boolean cacheEnabled, boolean extraFlag) {
        this.packageName = "com.google.android.gms.fido";
        this.types = types;
        // Of the five boolean parameters, only the sixth constructor argument is kept, as
        // enableCache; withCacheEnabled turns caching on by passing true in that position.
        this.enableCache = cacheEnabled;
    }

    public final FidoRequest buildStringRequest(String key, String defaultValue) {
        StringAdapter adapter = StringAdapter.INSTANCE;
        StringClassToken classToken = new StringClassToken(String.class);
        // In every build method enableCache fills the fourth RequestConfig flag and the other four
        // flags are false.
        RequestConfig config = new RequestConfig(false, false, false, this.enableCache, false, this.types, adapter, classToken);
        return new FidoRequest(this.packageName, key, defaultValue, config, true);
    }

    public final FidoRequest buildLongRequest(String key, long defaultValue) {
        Long boxedValue = defaultValue;
        LongAdapter adapter = LongAdapter.INSTANCE;
        ClassToken classToken = new ClassToken(Long.class);
        RequestConfig config = new RequestConfig(false, false, false, this.enableCache, false, this.types, adapter, classToken);
        return new FidoRequest(this.packageName, key, boxedValue, config, true);
    }

    public final FidoRequest buildBooleanRequest(String key, boolean defaultValue) {
        Boolean boxedValue = defaultValue;
        BooleanAdapter adapter = BooleanAdapter.INSTANCE;
        BooleanClassToken classToken = new BooleanClassToken(Boolean.class);
        RequestConfig config = new RequestConfig(false, false, false, this.enableCache, false, this.types, adapter, classToken);
        return new FidoRequest(this.packageName, key, boxedValue, config, true);
    }

    public final FidoRequestBuilder withCacheEnabled() {
        // Keeps the current type set, so withCacheEnabled and withTypes can be chained in either
        // order with the same result.
        return new FidoRequestBuilder(this.packageName, this.types, false, false, false, true, false);
    }

    public final FidoRequestBuilder withTypes(Set types) {
        // Carries over the current cache flag and replaces only the type set.
        return new FidoRequestBuilder(this.packageName, types, false, false, false, this.enableCache, false);
    }
}
