package unnamed;

/**
 * Which native download controller a CdnDownloader and the window's download calls address.
 * NativeWindowController passes the ordinal to native code as the downloadType argument.
 */
public enum DownloadMode {
    Offline
}
