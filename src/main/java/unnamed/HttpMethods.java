/*
 * Rules over HTTP method names, compared case-sensitively by equals, that decide whether a request
 * may or must carry a body and whether a redirect becomes a GET.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

/**
 * Which HTTP methods allow a request body, which demand one, and which redirects turn a request into a GET.
 */
public final class HttpMethods {
    public static final HttpMethods instance = new HttpMethods();

    public static final boolean permitsRequestBody(String method) {
        // Every method except GET and HEAD may carry a body, including unknown names and null.
        return (Intrinsics.areEqual(method, "GET") || Intrinsics.areEqual(method, "HEAD")) ? false : true;
    }

    public static final boolean requiresRequestBody(String method) {
        return Intrinsics.areEqual(method, "POST") || Intrinsics.areEqual(method, "PUT") || Intrinsics.areEqual(method, "PATCH") || Intrinsics.areEqual(method, "PROPPATCH") || Intrinsics.areEqual(method, "QUERY") || Intrinsics.areEqual(method, "REPORT");
    }

    public final boolean redirectsToGet(String method, int code) {
        // A 303 becomes a GET for every method except PROPFIND, so POST with 303 gives true.
        if (code == 303) {
            return !Intrinsics.areEqual(method, "PROPFIND");
        }
        // Otherwise 307 and 308 keep the method, as do PROPFIND and QUERY; for example, POST with
        // 302 gives true.
        return (code == 307 || code == 308 || Intrinsics.areEqual(method, "PROPFIND") || Intrinsics.areEqual(method, "QUERY")) ? false : true;
    }
}
