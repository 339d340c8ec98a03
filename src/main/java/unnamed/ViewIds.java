/*
 * Holds view identifiers as public static non-final fields, so any code can reassign them. The
 * first two are hexadecimal literals, and every other field copies the R.id entry of the same name
 * when this class initializes.
 */
package unnamed;

public abstract class ViewIds {

	/**
	 * These are the only literals here, so they do not follow R.id if its values change.
	 */
	public static int viewIdFirst = 0x7f090162;
	public static int viewIdSecond = 0x7f090211;
    /**
     * From here on, each field mirrors an R.id entry by name, so renaming an id in R breaks
     * compilation until the matching line changes too.
     */
    public static int actionSearch = R.id.actionSearch;
    public static int button = R.id.button;
    public static int cancel = R.id.cancel;
    public static int chartButton = R.id.chartButton;
    public static int debugInfo = R.id.debugInfo;
    public static int deleteMarkDb = R.id.deleteMarkDb;
    public static int details = R.id.details;
    public static int done = R.id.done;
    public static int emailInput = R.id.emailInput;
    public static int forgotPasswordLink = R.id.forgotPasswordLink;
    public static int goButton = R.id.goButton;
    public static int headerText = R.id.headerText;
    public static int icon = R.id.icon;
    public static int input = R.id.input;
    public static int list = R.id.list;
    public static int loginButton = R.id.loginButton;
    public static int mapView = R.id.mapView;
    public static int markButton = R.id.markButton;
    public static int nameElevation = R.id.nameElevation;
    public static int nameInput = R.id.nameInput;
    public static int passwordInput = R.id.passwordInput;
    public static int progressBar = R.id.progressBar;
    public static int progressContainer = R.id.progressContainer;
    public static int provokeCrash = R.id.provokeCrash;
    public static int provokeLowMemory = R.id.provokeLowMemory;
    public static int provokeNdkCrash = R.id.provokeNdkCrash;
    public static int radioGroup = R.id.radioGroup;
    public static int resultList = R.id.resultList;
    public static int searchSpinner = R.id.searchSpinner;
    public static int subtitle = R.id.subtitle;
    public static int termsText = R.id.termsText;
    public static int text = R.id.text;
    public static int uploadDeviceInfo = R.id.uploadDeviceInfo;
}
