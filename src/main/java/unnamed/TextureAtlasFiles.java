/*
 * Maps a display's density to a Density bucket and builds atlas and hint file names by putting the
 * bucket's suffix between a fixed prefix and extension.
 */
package unnamed;

import android.util.DisplayMetrics;

/**
 * File names of the texture atlases for each screen density.
 */
public abstract class TextureAtlasFiles {

    public static Density getDensity(DisplayMetrics metrics) {
        double densityValue = (double) metrics.density;

        // Each bound is inclusive: density 1.5 gives hdpi, 2.5 gives xxhdpi and anything above 3.0
        // gives xxxhdpi; 1 or less, including 0, gives mdpi.
        if (densityValue <= 1) {
            return Density.mdpi;
        }
        if (densityValue <= 1.5) {
            return Density.hdpi;
        }
        if (densityValue <= 2.0) {
            return Density.xhdpi;
        }
        if (densityValue <= 3.0) {
            return Density.xxhdpi;
        }
        return Density.xxxhdpi;
    }

    public static String atlasIntsJsonName(Density density) {
        // E.g. xhdpi yields textureatlashintsj100.json, and atlasPngName gives textureatlas100.png
        // for the same bucket.
        return "textureatlashintsj" + density.getSuffix() + ".json";
    }

    public static String atlasIntsPngName(Density density) {
        return "textureatlashints" + density.getSuffix() + ".png";
    }

    public static String atlasJsonName(Density density) {
        return "textureatlasj" + density.getSuffix() + ".json";
    }

    public static String atlasPngName(Density density) {
        return "textureatlas" + density.getSuffix() + ".png";
    }

    /**
     * Screen densities with their file name suffix and scale.
     */
    public enum Density {
        /**
         * For the first four buckets, scale is half the upper density bound used by getDensity;
         * e.g. xxhdpi covers densities up to 3.0 and has scale 1.5.
         */
        mdpi("050", 0.5f),
        hdpi("075", 0.75f),
        xhdpi("100", 1.0f),
        xxhdpi("150", 1.5f),
        xxxhdpi("200", 2.0f);

        public String suffix;
        public float scale;

        Density(String suffix, float scale) {
            this.suffix = suffix;
            this.scale = scale;
        }

        public static Density[] all() {
            // Lists the buckets from lowest to highest density in a new array on each call.
            return new Density[]{mdpi, hdpi, xhdpi, xxhdpi, xxxhdpi};
        }

        public String getSuffix() {
            return suffix;
        }

        public float getScale() {
            return scale;
        }
    }
}
