package unnamed;

/**
 * The licence server's answer. detail is shown in the licence dialog and may be empty.
 */
public final class LicenseCheckResult {
    public final boolean licensed;
    public final String detail;

    public LicenseCheckResult(boolean licensed, String detail) {
        this.licensed = licensed;
        this.detail = detail;
    }
}
