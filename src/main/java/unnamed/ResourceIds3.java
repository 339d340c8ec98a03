package unnamed;

/**
 * Resource ids, read from this build's R.
 */
public abstract class ResourceIds3 {

    public static int addedSizeText = R.id.addedSizeText;
    public static int arCoreDevicesLink = R.id.arCoreDevicesLink;
    public static int arCoreDisabledCheckbox = R.id.arCoreDisabledCheckbox;
    public static int arCoreInstallButton = R.id.arCoreInstallButton;
    public static int arCoreSection = R.id.arCoreSection;
    public static int arCoreUnsupportedSection = R.id.arCoreUnsupportedSection;
    public static int azimuthInvertCheckbox = R.id.azimuthInvertCheckbox;
    public static int azimuthSpinner = R.id.azimuthSpinner;
    public static int bottomNavOptions = R.id.bottomNavOptions;
    public static int bottomNavigation = R.id.bottomNavigation;
    public static int cameraInvertCheckbox = R.id.cameraInvertCheckbox;
    public static int cameraOffsetLabel = R.id.cameraOffsetLabel;
    public static int cameraOffsetSpinner = R.id.cameraOffsetSpinner;
    public static int cameraOffsetTitle = R.id.cameraOffsetTitle;
    public static int compassButton = R.id.compassButton;
    public static int displayOptionCheckbox = R.id.displayOptionCheckbox;
    public static int editAccountButton = R.id.editAccountButton;
    public static int email = R.id.email;
    public static int headerTitle = R.id.headerTitle;
    public static int hintText = R.id.hintText;
    public static int landscapeOnlyInfo = R.id.landscapeOnlyInfo;
    public static int list = R.id.list;
    public static int listView = R.id.listView;
    public static int locationText = R.id.locationText;
    public static int logoutButton = R.id.logoutButton;
    public static int mapView = R.id.mapView;
    public static int markButton = R.id.markButton;
    public static int marksButton = R.id.marksButton;
    public static int nickname = R.id.nickname;
    public static int orientationInvertCheckbox = R.id.orientationInvertCheckbox;
    public static int orientationSpinner = R.id.orientationSpinner;
    public static int poiDetails = R.id.poiDetails;
    public static int poiTitle = R.id.poiTitle;
    public static int portraitOnlyInfo = R.id.portraitOnlyInfo;
    public static int progressBar = R.id.progressBar;
    public static int progressContainer = R.id.progressContainer;
    public static int progressRing = R.id.progressRing;
    public static int removedSizeText = R.id.removedSizeText;
    public static int resetButton = R.id.resetButton;
    public static int searchItem = R.id.searchItem;
    public static int selectionBadge = R.id.selectionBadge;
    public static int selectionOverlay = R.id.selectionOverlay;
    public static int showPoiButton = R.id.showPoiButton;
    public static int singleOrientationOptions = R.id.singleOrientationOptions;
    public static int singleOrientationTitle = R.id.singleOrientationTitle;
    public static int sortDistanceDown = R.id.sortDistanceDown;
    public static int sortDistanceUp = R.id.sortDistanceUp;
    public static int sortElevationDown = R.id.sortElevationDown;
    public static int sortElevationUp = R.id.sortElevationUp;
    public static int sortHeading = R.id.sortHeading;
    public static int sortItem = R.id.sortItem;
    public static int sortTitle = R.id.sortTitle;
    public static int statusText = R.id.statusText;
    public static int stopButton = R.id.stopButton;
    public static int storagePermissionCheckbox = R.id.storagePermissionCheckbox;
    public static int storageRadioGroup = R.id.storageRadioGroup;
    public static int storageTitle = R.id.storageTitle;
    public static int thumbnail = R.id.thumbnail;
    public static int typeIcon = R.id.typeIcon;
    public static int webView = R.id.webView;
    public static int windowHandlerView = R.id.windowHandlerView;
}
