/*
 * Gathers the app's string resource ids into static int fields, one per R.string entry of the same
 * name, so code can refer to labels through this class; each value is an id to pass to a Context
 * or Resources lookup, not the text itself.
 */
package unnamed;

/**
 * Resource ids, read from this build's R.
 */
public abstract class MarkLabels {

    /**
     * Each field is assigned once, during class initialization, from the R.string constant named
     * identically; renaming a string resource means renaming its reference here too, or the build
     * fails.
     */
    public static int addPhoto = R.string.addPhoto;
    public static int aspectRatioNotSupported = R.string.aspectRatioNotSupported;
    public static int backedUpCount = R.string.backedUpCount;
    public static int backupFailed = R.string.backupFailed;
    public static int backupPromptMessage = R.string.backupPromptMessage;
    public static int backupPromptTitle = R.string.backupPromptTitle;
    /**
     * bookmark, favorite, home and star share their names with fields of MarkIcons, but these hold
     * string ids, not drawable ids; both are plain ints, so the compiler will not catch passing
     * one where the other is expected.
     */
    public static int bookmark = R.string.bookmark;
    public static int browserTitle = R.string.browserTitle;
    public static int cancel = R.string.cancel;
    public static int delete = R.string.delete;
    public static int deleteAll = R.string.deleteAll;
    public static int deleteBackedUpQuestion = R.string.deleteBackedUpQuestion;
    public static int deleteLocal = R.string.deleteLocal;
    public static int deletePhotosQuestion = R.string.deletePhotosQuestion;
    public static int downloadFailed = R.string.downloadFailed;
    public static int downloadUnavailable = R.string.downloadUnavailable;
    public static int enableBackup = R.string.enableBackup;
    public static int favorite = R.string.favorite;
    public static int home = R.string.home;
    public static int imageNotSupported = R.string.imageNotSupported;
    public static int imageTooLarge = R.string.imageTooLarge;
    public static int loginTitle = R.string.loginTitle;
    public static int mediaLocationInfo = R.string.mediaLocationInfo;
    public static int noInternet = R.string.noInternet;
    public static int notNow = R.string.notNow;
    public static int ok = R.string.ok;
    public static int openBackupSettings = R.string.openBackupSettings;
    public static int passwordInvalid = R.string.passwordInvalid;
    public static int passwordRequired = R.string.passwordRequired;
    public static int passwordResetSent = R.string.passwordResetSent;
    public static int photos = R.string.photos;
    public static int renamePhoto = R.string.renamePhoto;
    public static int select = R.string.select;
    public static int selectPhotos = R.string.selectPhotos;
    public static int selectedCount = R.string.selectedCount;
    public static int settings = R.string.settings;
    public static int star = R.string.star;
    public static int statusPromptMessage = R.string.statusPromptMessage;
    public static int statusPromptTitle = R.string.statusPromptTitle;
}
