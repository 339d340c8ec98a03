/*
 * Base class that holds a version number and two hash strings, and leaves to subclasses the
 * create, upgrade, open, downgrade, configure and cleanup steps, each of which receives a
 * Continuation22. Subclasses also implement validateSchema, which reports its outcome as a
 * ValidationResult pairing a validity flag with a reason.
 */
package unnamed;

public abstract class SchemaCallback implements SchemaContract {
   public final int version;
   public final String identityHash;
   public final String legacyHash;

   public SchemaCallback(int version, String identityHash, String legacyHash) {
      super();
      // Both hashes are null-checked, so the getters never return null. The version is stored as
      // given.
      identityHash.getClass();
      legacyHash.getClass();
      this.version = version;
      this.identityHash = identityHash;
      this.legacyHash = legacyHash;
   }

   public abstract void onCreate(Continuation22 connection);

   public abstract void onUpgrade(Continuation22 connection);

   public final String getIdentityHash() {
      return this.identityHash;
   }

   public final String getLegacyHash() {
      return this.legacyHash;
   }

   public final int getVersion() {
      return this.version;
   }

   public abstract void onOpen(Continuation22 connection);

   public abstract void onDowngrade(Continuation22 connection);

   public abstract void onConfigure(Continuation22 connection);

   public abstract void onCleanup(Continuation22 connection);

   public abstract SchemaCallback.ValidationResult validateSchema(Continuation22 connection);

   /**
    * Plain pair returned by validateSchema; reason is stored without a null check, unlike the
    * outer class's hashes.
    */
   public static final class ValidationResult {
      public final boolean isValid;
      public final String reason;

      public ValidationResult(boolean isValid, String reason) {
         this.isValid = isValid;
         this.reason = reason;
      }
   }
}
