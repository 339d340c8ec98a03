package unnamed;

/**
 * Which HTTP methods allow a request body, which demand one, and which redirects turn a request into a GET.
 */
public final class HttpMethods {
    public static final HttpMethods instance = new HttpMethods();

    public static final boolean permitsRequestBody(String method) {
        // Every method except GET and HEAD may carry a body.
        return (Checks.areEqual(method, "GET") || Checks.areEqual(method, "HEAD")) ? false : true;
    }

    public static final boolean requiresRequestBody(String method) {
        return Checks.areEqual(method, "POST") || Checks.areEqual(method, "PUT") || Checks.areEqual(method, "PATCH") || Checks.areEqual(method, "PROPPATCH") || Checks.areEqual(method, "QUERY") || Checks.areEqual(method, "REPORT");
    }

    public final boolean redirectsToGet(String method, int code) {
        // A 303 turns every method except PROPFIND into GET.
        if (code == 303) {
            return !Checks.areEqual(method, "PROPFIND");
        }
        // 307 and 308 always keep the method, and PROPFIND and QUERY keep it on any code. For
        // example, POST with 302 becomes GET.
        return (code == 307 || code == 308 || Checks.areEqual(method, "PROPFIND") || Checks.areEqual(method, "QUERY")) ? false : true;
    }
}
