/*
 * DataSource whose create returns a new ServiceTag labelled "IntegrityService" on every call.
 */
package unnamed;

public final class IntegrityServiceProvider implements DataSource {
   @Override
   public final Object create() {
      return new ServiceTag("IntegrityService");
   }
}
