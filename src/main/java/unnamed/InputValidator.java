package unnamed;

/**
 * The checks of the account forms: a display name and a password.
 */
public final class InputValidator {
    public static final int MIN_NAME_LENGTH = 2;
    public static final int MAX_NAME_LENGTH = 40;
    public static final int MIN_PASSWORD_LENGTH = 6;

    private InputValidator() {
    }

    /** Trims the name, drops control characters and folds runs of white space into one blank. */
    public static String sanitize(String name) {
        if (name == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        boolean space = false;
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (Character.isWhitespace(c)) {
                space = sb.length() > 0;
            } else if (!Character.isISOControl(c)) {
                if (space) {
                    sb.append(' ');
                    space = false;
                }
                sb.append(c);
            }
        }
        return sb.toString();
    }

    public static boolean isValidName(String name) {
        return name != null && name.length() >= MIN_NAME_LENGTH && name.length() <= MAX_NAME_LENGTH;
    }

    /** At least six characters, no white space, not only digits. */
    public static boolean isValidPassword(String password) {
        if (password == null || password.length() < MIN_PASSWORD_LENGTH) {
            return false;
        }
        boolean nonDigit = false;
        for (int i = 0; i < password.length(); i++) {
            char c = password.charAt(i);
            if (Character.isWhitespace(c)) {
                return false;
            }
            if (!Character.isDigit(c)) {
                nonDigit = true;
            }
        }
        return nonDigit;
    }
}
