package unnamed;

/**
 * Reports problems that the app survives to the error log.
 */
public abstract class ErrorReporter {

    /** Where the older main screen's reports may be uploaded (null: none) and its build label. */
    public static String uploadUrl;
    public static String appLabel;

    public static void init(android.content.Context context, String url, String label) {
        uploadUrl = url;
        appLabel = label;
    }


    public static void report(Throwable e) {
        ErrorLogger.logException(e);
    }

    public static void error(String message) {
        ErrorLogger.error(new IllegalStateException(message));
    }
}
