/*
 * Abstract base that passes ApiDefinitions.API and the given ApiClient to its superclass.
 */
package unnamed;

public abstract class ApiOperation extends com.google.android.gms.common.api.internal.a {
    public ApiOperation(ApiClient client) {
        super(ApiDefinitions.API, client);
    }
}
