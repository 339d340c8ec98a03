/*
 * Holds one set of HTTP cache directives as fields. A nested Builder collects settings, and a
 * Companion parses headers. Parsing, building, the two preset instances and header rendering are
 * all delegated to CacheControlSupport, which receives this class's Companion or Builder instance.
 * The static block runs once, at class load, and publishes the Companion together with the
 * FORCE_NETWORK and FORCE_CACHE presets.
 */
package unnamed;

public final class CacheControl {
   public static final CacheControl.Companion Companion;
   public static final CacheControl FORCE_NETWORK;
   public static final CacheControl FORCE_CACHE;
   /**
    * This is the only non-final field: the constructor sets it, and setHeaderValue can replace it
    * afterwards.
    */
   public String headerValue;
   public final boolean immutable;
   public final boolean isPublic;
   public final int maxAgeSeconds;
   public final int maxStaleSeconds;
   public final int minFreshSeconds;
   public final boolean mustRevalidate;
   public final boolean noCache;
   public final boolean noStore;
   public final boolean noTransform;
   public final boolean onlyIfCached;
   public final int sMaxAgeSeconds;
   public final int staleWhileRevalidateSeconds;

   static {
      CacheControl.Companion companion = new CacheControl.Companion((ConstructorMarker)null);
      Companion = companion;
      // Both presets are built from the same Companion instance that is stored in the static field
      // just above.
      FORCE_NETWORK = CacheControlSupport.forceNetworkControl(companion);
      FORCE_CACHE = CacheControlSupport.forceCacheControl(companion);
   }

   /**
    * Stores every directive exactly as given, without validating ranges or combinations.
    */
   public CacheControl(boolean noCache, boolean noStore, int maxAgeSeconds, int maxStaleSeconds, int minFreshSeconds, boolean onlyIfCached, boolean noTransform, int sMaxAgeSeconds, int staleWhileRevalidateSeconds, boolean isPublic, boolean immutable, boolean mustRevalidate, String headerValue) {
      this.noCache = noCache;
      this.noStore = noStore;
      this.maxAgeSeconds = maxAgeSeconds;
      this.maxStaleSeconds = maxStaleSeconds;
      this.minFreshSeconds = minFreshSeconds;
      this.onlyIfCached = onlyIfCached;
      this.noTransform = noTransform;
      this.sMaxAgeSeconds = sMaxAgeSeconds;
      this.staleWhileRevalidateSeconds = staleWhileRevalidateSeconds;
      this.isPublic = isPublic;
      this.immutable = immutable;
      this.mustRevalidate = mustRevalidate;
      this.headerValue = headerValue;
   }

   public final String getHeaderValue() {
      return this.headerValue;
   }

   public final boolean getMustRevalidate() {
      return this.mustRevalidate;
   }

   public final int getMinFreshSeconds() {
      return this.minFreshSeconds;
   }

   public final boolean isOnlyIfCached() {
      return this.onlyIfCached;
   }

   public final int getMaxAgeSeconds() {
      return this.maxAgeSeconds;
   }

   public final int getSMaxAgeSeconds() {
      return this.sMaxAgeSeconds;
   }

   public final int getStaleWhileRevalidateSeconds() {
      return this.staleWhileRevalidateSeconds;
   }

   public final boolean isNoTransform() {
      return this.noTransform;
   }

   public final boolean isNoCache() {
      return this.noCache;
   }

   public final boolean isNoStore() {
      return this.noStore;
   }

   public final boolean isImmutable() {
      return this.immutable;
   }

   public final boolean isPublic() {
      return this.isPublic;
   }

   public final int getMaxStaleSeconds() {
      return this.maxStaleSeconds;
   }

   public final void setHeaderValue(String headerValue) {
      this.headerValue = headerValue;
   }

   @Override
   public String toString() {
      // Header text comes from CacheControlSupport.toHeaderString rather than from the headerValue
      // field directly.
      return CacheControlSupport.toHeaderString(this);
   }

   public static final class Builder {
      public boolean noCache;
      public boolean noStore;
      public boolean onlyIfCached;
      public boolean noTransform;
      public boolean immutable;
      public int maxAgeSeconds;
      public int maxStaleSeconds;
      public int minFreshSeconds;

      public Builder() {
         super();
         // The second counts start at -1, a value that maxStale can never store because it rejects
         // negative input.
         this.maxAgeSeconds = -1;
         this.maxStaleSeconds = -1;
         this.minFreshSeconds = -1;
      }

      public final CacheControl build() {
         return CacheControlSupport.build(this);
      }

      public final boolean getImmutable() {
         return this.immutable;
      }

      public final int getMaxAgeSeconds() {
         return this.maxAgeSeconds;
      }

      public final int getMaxStaleSeconds() {
         return this.maxStaleSeconds;
      }

      public final int getMinFreshSeconds() {
         return this.minFreshSeconds;
      }

      public final boolean getNoCache() {
         return this.noCache;
      }

      public final boolean getNoStore() {
         return this.noStore;
      }

      public final boolean getNoTransform() {
         return this.noTransform;
      }

      public final boolean getOnlyIfCached() {
         return this.onlyIfCached;
      }

      public final CacheControl.Builder maxStale(long maxStale) {
         // The parameter is reused to hold the result of DurationConversions.toSeconds, so every
         // check below works on that converted value.
         maxStale = DurationConversions.toSeconds(maxStale);
         if (maxStale >= 0L) {
            // clampToInt is applied before storing, so a long result outside int range does not
            // wrap when narrowed to the int field.
            this.maxStaleSeconds = CacheControlSupport.clampToInt(maxStale);
            return this;
         } else {
            // A negative duration is reported through Preconditions.fail; the null return is
            // reached only if that call returns normally.
            Preconditions.fail("maxStale < 0: ", maxStale);
            return null;
         }
      }

      public final CacheControl.Builder forceNetwork() {
         // The directive changes and the returned builder both come from CacheControlSupport.
         return CacheControlSupport.forceNetwork(this);
      }

      public final CacheControl.Builder forceCache() {
         return CacheControlSupport.forceCache(this);
      }

      public final void setNoCache(boolean noCache) {
         this.noCache = noCache;
      }

      public final void setOnlyIfCached(boolean onlyIfCached) {
         this.onlyIfCached = onlyIfCached;
      }
   }

   public static final class Companion {
      public Companion() {
         super();
      }

      public Companion(ConstructorMarker marker) {
         this();
      }

      public final CacheControl parse(HttpHeaders headers) {
         headers.getClass();
         // Throws NullPointerException on null headers before parsing is delegated.
         return CacheControlSupport.parse(this, headers);
      }
   }
}
