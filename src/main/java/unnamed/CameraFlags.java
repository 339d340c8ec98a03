/*
 * Holds process-wide camera orientation switches in static fields that are changed through setters
 * and combined by query methods. isLandscapeOnly, isPortraitOnly and isSingleOrientation require
 * enabled plus exactly one of landscape or portrait. isRotationActive also consults AppSettings
 * when only one of them is set. The class also decides from the distribution channel whether the
 * review row is shown, and defines enums for display rotation and YUV layout.
 */
package unnamed;

public abstract class CameraFlags {
    private static boolean enabled;
    private static boolean flipped = false;
    private static boolean landscape;
    private static boolean portrait;

    public static boolean isSingleOrientation() {
        return isLandscapeOnly() || isPortraitOnly();
    }

    public static boolean getFlipped() {
        return CameraFlags.flipped;
    }
    public static boolean getEnabled() { 
        return CameraFlags.enabled;
    }
    public static boolean getPortrait() { 
        return CameraFlags.portrait;
    }
    public static boolean getLandscape() { 
        return CameraFlags.landscape;
    }
    public static boolean isLandscapeOnly() { 
        return CameraFlags.enabled && CameraFlags.landscape && !CameraFlags.portrait;
    }
    public static boolean isPortraitOnly() { 
        return CameraFlags.enabled && CameraFlags.portrait && !CameraFlags.landscape;
    }
    public static void setFlipped(boolean flipped) { 
        CameraFlags.flipped = flipped;
    }
    public static void setEnabled(boolean enabled) { 
        CameraFlags.enabled = enabled;
    }
    public static void setPortrait(boolean portrait) { 
        CameraFlags.portrait = portrait;
    }
    public static void setLandscape(boolean landscape) { 
        CameraFlags.landscape = landscape;
    }

    /**
     * When enabled, both orientations on returns true, exactly one on defers to
     * AppSettings.isForceCameraUsage(), and neither on returns false. For example, enabled with
     * landscape only returns whatever the force setting says.
     */
    public static boolean isRotationActive() {
        if (!CameraFlags.enabled) {
            return false;
        }

        if (CameraFlags.landscape && CameraFlags.portrait) {
            return true;
        }

        if (CameraFlags.landscape || CameraFlags.portrait) {
            return AppSettings.isForceCameraUsage();
        }
         
        return false;
    }


    /**
     * The store review row (AboutFragment) opens the Google Play listing, so it is offered only
     * on the Google Play channel.
     */
    public static boolean reviewEnabled() {
        return ChannelSettings.getChannel() == ChannelSettings.DistributionChannel.GooglePlay;
    }

    public enum DisplayRotation {
        Unknown(-1, "Unknown"),
        Portrait0(0, "Portrait0"),
        Landscape90(1, "Landscape90"),
        Portrait180(2, "Portrait180"),
        Landscape270(3, "Landscape270");

        private int index;
        private String label;

        DisplayRotation(int index, String label) {
            this.index = index;
            this.label = label;
        }

        /**
         * Only 90, 180 and 270 map to their own constants. Any other input, including negative
         * values, falls back to Portrait0, so Unknown is never returned here.
         */
        public static DisplayRotation fromDegrees(int rotation) {
            if (rotation == 270) {
                return DisplayRotation.Landscape270;
            } else if (rotation == 90) {
                return DisplayRotation.Landscape90;
            } else if (rotation == 180) {
                return DisplayRotation.Portrait180;
            }
            return DisplayRotation.Portrait0;
        }

        /**
         * Degrees are the index times 90: Landscape270 has index 3, giving 270, and Unknown gives
         * -90.
         */
        public int getDegrees() {
            return index * 90;
        }
        public String getLabel() { 
            return this.label;
        }
        public int getIndex() {
            return this.index;
        }
    }

    public enum YuvFormat {
        Yuv12(0, "Yuv12"),
        Yuv21(1, "Yuv21");

        private int index;
        private String label;

        YuvFormat(int index, String label) {
            this.index = index;
            this.label = label;
        }

        public int getIndex() {
            return this.index;
        }
    }
}
