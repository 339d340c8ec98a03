package unnamed;

/**
 * Resource ids, read from this build's R.
 */
public abstract class ResourceIds {

    public static int buttonLeft = R.id.buttonLeft;
    public static int buttonRight = R.id.buttonRight;
    public static int groupIndicator = R.id.groupIndicator;
    public static int icon = R.id.icon;
    public static int markBlack = R.color.markBlack;
    public static int markBlue = R.color.markBlue;
    public static int markGreen = R.color.markGreen;
    public static int markPink = R.color.markPink;
    public static int markYellow = R.color.markYellow;
    public static int stepperLeft = R.id.stepperLeft;
    public static int stepperRight = R.id.stepperRight;
    public static int stepperValue = R.id.stepperValue;
    public static int title = R.id.title;
    public static int toggleText = R.color.toggleText;
}
