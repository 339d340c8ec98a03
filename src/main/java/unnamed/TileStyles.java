package unnamed;

/**
 * Colours (ARGB) of the offline data overlays: installed, to add and to remove areas are filled,
 * border edges and the plain map tiles are outlines.
 */
public final class TileStyles {
    public static final int installed = 0x5533AA33;
    public static final int toAdd = 0x553366FF;
    public static final int toRemove = 0x55FF3333;
    public static final int border = 0xFF227722;
    public static final int mapTile = 0x66555555;

    private TileStyles() {
    }
}
