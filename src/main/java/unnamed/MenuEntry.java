package unnamed;

/**
 * The export formats offered by OptionsPopup. The format code is what the native export
 * (JniMain.exportMarks, MapViewBridge.exportVisiblePois) takes; the extension names the file, and
 * HelpActions.shareTextFile picks the MIME type from it.
 */
public enum MenuEntry {
    gpx(0, "gpx", "GPX"),
    kml(1, "kml", "KML"),
    csv(2, "csv", "CSV");

    private final int format;
    private final String extension;
    private final String title;

    MenuEntry(int format, String extension, String title) {
        this.format = format;
        this.extension = extension;
        this.title = title;
    }

    public int getFormat() {
        return format;
    }

    public String getExtension() {
        return extension;
    }

    public String getTitle() {
        return title;
    }
}
