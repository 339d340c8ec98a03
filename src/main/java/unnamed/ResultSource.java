/*
 * Contract for a holder of a StoredResult: read, replace or clear it.
 */
package unnamed;

public interface ResultSource {
   void clear();

   StoredResult getCurrent();

   void setResult(StoredResult result);
}
