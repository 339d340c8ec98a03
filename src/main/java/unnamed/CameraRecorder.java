/*
 * Declares the contract for a camera source that reports its name, zoom and pixel format, takes
 * frames as int arrays, renders, and records on a BgfxRenderThread. The nested enums map pixel
 * formats and quarter-turn rotations to int codes, and RecordingConfig bundles sizes with those
 * codes. Default methods let an implementation skip characteristics, readiness, status and event
 * handling.
 */
package unnamed;

import android.hardware.camera2.CameraCharacteristics;
import android.util.Size;

import org.fennerex.base.opengl.BgfxRenderThread;

public interface CameraRecorder {
    public static enum PixelFormat {
        BGRA(0, "BGRA"),
        YCbCr(1, "YCbCr");

        /**
         * getCode reads this value, which is 0 for BGRA and 1 for YCbCr.
         */
        public int code;
        public String label;

        PixelFormat(int code, String label) {
            this.code = code;
            this.label = label;
        }

        public int getCode() {
            return this.code;
        }
    }

    public static enum Rotation {
        Portrait0(0, "Portrait0"),
        Landscape90(1, "Landscape90"),
        Portrait180(2, "Portrait180"),
        Landscape270(3, "Landscape270");

        /**
         * Despite its name, this field holds the quarter-turn index from 0 to 3, not an angle.
         */
        public int degrees;
        public String label;

        Rotation(int degrees, String label) {
            this.degrees = degrees;
            this.label = label;
        }

        // Takes a quarter-turn index (0..3); any other value gives Portrait0.
        public static Rotation fromDegrees(int i) {
            switch (i) {
                case 1: return Landscape90;
                case 2: return Portrait180;
                case 3: return Landscape270;
                case 0: default: return Portrait0;
            }
        }

        // Takes an angle in degrees, truncated to whole quarter turns.
        public static Rotation fromAngle(int i) {
            // Java integer division truncates toward zero: 270 and 359 give 3 (Landscape270),
            // while 360 gives 4 and -90 gives -1, and both fall back to Portrait0.
            return fromDegrees(i / 90);
        }

        public int getDegrees() {
            return this.degrees;
        }
    }

    /**
     * A class nested in an interface is implicitly static. Its rotation and format fields hold int
     * codes rather than enum values.
     */
    public class RecordingConfig {
        public Size inputSize;
        public int rotation;
        public Size outputSize;
        public int format;
        public RecordingConfig(int rotation, Size inputSize, int format, Size outputSize) {
            this.rotation = rotation;
            this.inputSize = inputSize;
            this.format = format;
            this.outputSize = outputSize;
        }
    }

    String getName();
    default CameraCharacteristics getCharacteristics() { return null; }
    Rotation getCameraRange();
    float getMaxZoom();
    void setZoom(float zoom);
    float getZoom();
    RecordingConfig getRecordingConfig();
    PixelFormat getPixelFormat();
    boolean processFrame(MainActivity inputCamera, int[] bgraFrame, int width, int height, float zoomLevel);
    void render(LocationInfo input, float screenSize);
    void destroy();
    boolean startRecording(final BgfxRenderThread sceneRenderer);
    boolean isRecording();
    /**
     * By default a camera reports that it is not ready.
     */
    default boolean isReady() { return false; }
    default void onStatus(String message) {}
    default String getUnsupportedReason() { return "this camera cannot record"; }
    default void onEvent(VideoRecorder recorder) {}
}
