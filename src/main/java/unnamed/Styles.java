package unnamed;

/**
 * Resource ids, read from this build's R.
 */
public abstract class Styles {

    public static int alertDialog = R.style.alertDialog;
    public static int dialog = R.style.dialog;
}
