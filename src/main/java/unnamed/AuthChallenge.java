/*
 * Holds one authentication challenge: a scheme plus its parameters. Parameter names are folded to
 * lower case so that realm and charset lookups ignore the case used in the input. Parameters are
 * copied into an insertion-ordered map that is exposed read-only. Equality and hashing both use
 * the scheme and that map.
 */
package unnamed;

import java.nio.charset.Charset;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public final class AuthChallenge {
   public final String scheme;
   public final Map authParams;

   public AuthChallenge(String scheme, Map params) {
      // Dereferencing both arguments throws NullPointerException on null input before any field is
      // set.
      scheme.getClass();
      params.getClass();
      this.scheme = scheme;
      LinkedHashMap normalized = new LinkedHashMap();
      Iterator iterator = params.entrySet().iterator();

      while(iterator.hasNext()) {
         Map.Entry entry = (Map.Entry)iterator.next();
         String key = (String)entry.getKey();
         String paramValue = null;
         String lowerKey;
         if (key != null) {
            Locale locale = Locale.US;
            locale.getClass();
            // Locale.US keeps the case fold independent of the device locale; a null key stays
            // null. Keys that differ only in case, such as Realm and realm, collapse into one
            // entry that keeps the first position and the later value.
            lowerKey = key.toLowerCase(locale);
            lowerKey.getClass();
         } else {
            lowerKey = null;
         }

         String value = (String)entry.getValue();
         if (value != null) {
            paramValue = value;
         }

         normalized.put(lowerKey, paramValue);
      }

      Map unmodifiable = Collections.unmodifiableMap(normalized);
      unmodifiable.getClass();
      this.authParams = unmodifiable;
   }

   public final Charset getCharset() {
      String charsetName = (String)this.authParams.get("charset");
      if (charsetName != null) {
         try {
            // An unknown or malformed name throws here. The exception is swallowed so the method
            // falls through to ISO-8859-1, the same result as when no charset parameter exists.
            Charset charset = Charset.forName(charsetName);
            charset.getClass();
            return charset;
         } catch (Exception e) {
            ;
         }
      }

      return kotlin.text.Charsets.ISO_8859_1;
   }

   public final String getRealm() {
      return (String)this.authParams.get("realm");
   }

   public final String getScheme() {
      return this.scheme;
   }

   @Override
   public boolean equals(Object other) {
      boolean isChallenge = other instanceof AuthChallenge;
      boolean result = false;
      if (isChallenge) {
         AuthChallenge challenge = (AuthChallenge)other;
         // The scheme is compared case-sensitively, unlike parameter names, which were already
         // folded.
         if (kotlin.jvm.internal.Intrinsics.areEqual(challenge.scheme, this.scheme) && kotlin.jvm.internal.Intrinsics.areEqual(challenge.authParams, this.authParams)) {
            result = true;
         }
      }

      return result;
   }

   @Override
   public int hashCode() {
      return ((899 + this.scheme.hashCode()) * 31 + this.authParams.hashCode());
   }

   @Override
   public String toString() {
      return this.scheme + " authParams=" + this.authParams;
   }
}
