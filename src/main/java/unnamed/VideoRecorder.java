/*
 * Records one capture session into a directory: an H.264 video.mp4 built from camera frames
 * (ARCore or plain Camera2), one JSON line per encoded frame in frames.jsonl, sensor samples in
 * sensors.jsonl, and a poster.jpg. Camera callbacks pass frames through onArFrame or
 * onCameraImage, which filter timestamps, copy the pixels to packed I420 and post the frame to a
 * video thread that encodes, muxes and writes the frame line. Sensor events are written on their
 * own thread. start() must run before any frame or stop(), because it creates both handler
 * threads. stop() posts finish() behind the queued frames; finish() drains the encoder, closes the
 * files and reports the result to panoWindow on the main thread.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraCharacteristics;
import android.media.Image;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.google.ar.core.Camera;
import com.google.ar.core.CameraIntrinsics;
import com.google.ar.core.Frame;
import com.google.ar.core.ImageMetadata;
import com.google.ar.core.TrackingState;
import com.google.ar.core.exceptions.NotYetAvailableException;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;
import org.fennerex.base.jni.JniLivePanoWindow;

/**
 * Four threads touch this object: the thread calling the frame methods (timestamp filtering and
 * frame metadata), videoThread (encoder, muxer, frames.jsonl), sensorThread (sensors.jsonl) and
 * the main looper (status ticker and result callbacks). Values read across threads are atomic or
 * volatile.
 */
public class VideoRecorder {

    /**
     * The session directory; every output file is written directly inside it.
     */
    private final File dir;
    /**
     * Compared in acceptTimestamp against the span of camera timestamps since the first accepted
     * frame, not against wall time.
     */
    private final double maxSeconds;
    private final MainActivity context;
    /**
     * Receives recordingStatus from reportStats and one recordingFinished call, both on the main
     * thread.
     */
    private final JniLivePanoWindow panoWindow;
    /**
     * Read for the sensor orientation (orientation hint) and the timestamp source that goes into
     * the headers and the final metadata.
     */
    private final CameraCharacteristics characteristics;

    /** True when ARCore delivers the frames, false for plain Camera2 images. */
    private final boolean arEnabled;

    /** The rotation hint for the video and the poster: the sensor orientation minus the display rotation. */
    private final int orientationHint;

    /** The screen orientation at the start of the recording. */
    private final String orientationStart;

    // --- Encoder side (videoThread) ---

    private final HandlerThread videoThread = new HandlerThread("pf-recorder-video");
    /**
     * Sensor callbacks are delivered on this thread through sensorHandler, so recordSensor and
     * writes to sensorsWriter run here.
     */
    private final HandlerThread sensorThread = new HandlerThread("pf-recorder-sensors");
    /**
     * Null until start(); postResult checks for this, while enqueueFrame and stop() depend on
     * start() having already run.
     */
    private Handler encodeHandler;
    private Handler sensorHandler;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Created on the first frame by startEncoder. queueInput may replace it once with a
     * byte-buffer encoder.
     */
    private MediaCodec encoder;
    private MediaMuxer muxer;
    /**
     * Set when the encoder reports its output format; -1 until then.
     */
    private int videoTrack = -1;
    /**
     * True only after the output format arrived and the muxer started. It gates writeSampleData
     * and muxer.stop(), and it is the "encoded" test for success in finish().
     */
    private boolean muxerStarted;
    /**
     * Fixed by the first frame that reaches handleFrame; later frames of another size are dropped.
     */
    private int width;
    private int height;
    /**
     * Camera time in ns of the first accepted frame, or -1 before one. It is the zero point for
     * presentation times, for maxSeconds and for the reported video length.
     */
    private long firstTimestamp = -1;
    /**
     * Only touched on the frame-callback thread; it rejects a frame whose timestamp repeats the
     * previous one.
     */
    private long lastTimestamp;
    /**
     * Written on the video thread and read by reportStats on the main thread, hence volatile; 0
     * until a frame is encoded.
     */
    private volatile long lastFrameTime;
    /**
     * False means the frame is written into the codec's input Image (flexible YUV). True means it
     * is written into a raw ByteBuffer laid out by stride, sliceHeight and semiPlanar.
     */
    private boolean useInputBuffer;
    /**
     * Row pitch and plane height of the byte-buffer input, each at least the frame's width and
     * height; only set in byte-buffer mode.
     */
    private int stride;
    private int sliceHeight;
    private boolean semiPlanar;
    /**
     * Once set, handleFrame ignores every later frame.
     */
    private boolean encoderFailed;
    /**
     * Reference to the last encoded I420 frame, kept so finish() can still write a poster when
     * fewer than 30 frames were encoded.
     */
    private byte[] lastFrame;
    private int lastWidth;
    private int lastHeight;
    private boolean posterWritten;

    /**
     * start() writes its header line; after that only the video thread writes to it, and finish()
     * closes it there.
     */
    private final LineWriter framesWriter;
    /**
     * start() writes its header line; later lines come from the sensor thread, and it is closed on
     * that thread too.
     */
    private final LineWriter sensorsWriter;
    /**
     * Set once by stop(). It stops frame intake, sensor writing, result lines and the ticker.
     */
    private volatile boolean stopped;

    // --- Stats and sensors ---

    private final AtomicInteger pendingFrames = new AtomicInteger();
    /**
     * Counts frames actually queued to the encoder; its value before the increment becomes the
     * frame line's "i".
     */
    private final AtomicInteger frameCount = new AtomicInteger();
    /**
     * Counts frames lost to a backlog, a failed image read, a size mismatch or a refused codec
     * input.
     */
    private final AtomicInteger droppedFrames = new AtomicInteger();
    private final AtomicInteger motionSamples = new AtomicInteger();
    private final AtomicInteger compassSamples = new AtomicInteger();
    /**
     * Set on the frame-callback thread once ARCore reports TRACKING and never reset; reportStats
     * passes it to panoWindow.
     */
    private boolean trackingSeen;
    private SensorManager sensorManager;
    /**
     * Forwards every event to recordSensor on sensorThread; accuracy changes are not recorded.
     */
    private final SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            recordSensor(event);
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };
    /**
     * Reports stats every 500 ms on the main thread while not stopped. stop() also removes any
     * pending run.
     */
    private final Runnable statusTicker = new Runnable() {
        @Override
        public void run() {
            reportStats();
            if (!stopped) {
                mainHandler.postDelayed(this, 500);
            }
        }
    };
    /**
     * Baseline from the previous report, used to turn counter differences into per-second rates.
     */
    private long lastStatsTime;
    private int lastFrameCount;
    private int lastMotionCount;

    /**
     * Creates the directory, opens both line files (truncating existing ones) and fixes the
     * orientation hint. Example: sensor orientation 90 with display rotation 90 gives 0; with
     * display rotation 270 it gives (90 - 270 + 360) % 360 = 180. Throws IOException if the
     * directory or a file cannot be created.
     */
    public VideoRecorder(File dir, double maxSeconds, MainActivity context,
            JniLivePanoWindow panoWindow, CameraCharacteristics characteristics,
            boolean arEnabled) throws IOException {
        this.dir = dir;
        this.maxSeconds = maxSeconds;
        this.context = context;
        this.panoWindow = panoWindow;
        this.characteristics = characteristics;
        this.arEnabled = arEnabled;

        // mkdirs() also returns false when the directory already exists, so isDirectory()
        // separates that case from a real failure.
        if (!dir.mkdirs() && !dir.isDirectory()) {
            throw new IOException("cannot create " + dir);
        }
        this.framesWriter = new LineWriter(new File(dir, "frames.jsonl"));
        this.sensorsWriter = new LineWriter(new File(dir, "sensors.jsonl"));

        Integer sensorOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
        int rotation = sensorOrientation != null ? sensorOrientation : 90;
        // Adding 360 keeps the value non-negative before the modulo.
        this.orientationHint = (rotation - getDisplayRotation() + 360) % 360;

        this.orientationStart = context.getOrientationState().getLabel();
    }

    /**
     * Call once: a HandlerThread cannot be started twice, and the handlers must exist before
     * frames, sensors or stop() use them.
     */
    public void start() {
        videoThread.start();
        encodeHandler = new Handler(videoThread.getLooper());
        sensorThread.start();
        sensorHandler = new Handler(sensorThread.getLooper());

        // A failed header only logs; the recording goes on without the header line.
        try {
            JSONObject framesHeader = buildHeader("frames");
            framesHeader.put("ar", arEnabled ? "ARCore" : "none (Camera2, no AR pose)");
            framesHeader.put("clock", "camera_s");
            framesHeader.put("timestamp_source", timestampSource());
            framesHeader.put("pose", "m: getAndroidSensorPose().inverse() rotation, toMatrix() column-major 4x4, as the engine gets it (motionControllerRotationMatrixARCore); only while tracking");
            framesHeader.put("intrinsics", "k: [fx,fy,cx,cy] of the CPU image (w x h), Camera.getImageIntrinsics()");
            framesHeader.put("exposure", "exp: SENSOR_EXPOSURE_TIME s, skew: SENSOR_ROLLING_SHUTTER_SKEW s");
            framesHeader.put("orientation", "o: the screen orientation (engine DeviceOrientation)");
            framesHeader.put("orientation_start", orientationStart);
            framesHeader.put("orientation_hint", orientationHint);
            framesHeader.put("sensor_orientation", characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION));
            framesWriter.writeLine(framesHeader.toString());

            JSONObject sensorsHeader = buildHeader("sensors");
            sensorsHeader.put("clock", "elapsedRealtime_s");
            sensorsHeader.put("grv", "TYPE_GAME_ROTATION_VECTOR fastest: v values, m getRotationMatrixFromVector 4x4 row-major (as the engine gets a rotation vector)");
            sensorsHeader.put("gy", "TYPE_GYROSCOPE fastest: v rad/s");
            sensorsHeader.put("rv", "TYPE_ROTATION_VECTOR 50 Hz: v values, m as grv");
            sensorsHeader.put("mag", "TYPE_MAGNETIC_FIELD 50 Hz: v microtesla");
            sensorsHeader.put("acc", "TYPE_ACCELEROMETER fastest: v m/s^2 (raw, with the hand's acceleration)");
            sensorsHeader.put("grav", "TYPE_GRAVITY fastest: v m/s^2 (the platform's gravity estimate)");
            sensorsWriter.writeLine(sensorsHeader.toString());
        } catch (Exception e) {
            Log.e("summitlens", "recorder: header " + e);
        }

        // Needs sensorHandler, so it comes after the sensor thread has started.
        registerSensors();

        // The first stats interval is measured from here, so the first fps value covers the first
        // 500 ms.
        lastStatsTime = SystemClock.elapsedRealtime();
        mainHandler.postDelayed(statusTicker, 500);
        Log.i("summitlens", "recorder: started " + dir.getName()
                + ", max " + (int) maxSeconds + " s");
    }

    /**
     * Called with null for a normal stop (including maxSeconds) or with an error text. The stopped
     * flag makes repeat calls return early. Because the handler runs messages in order, finish()
     * runs after every frame posted before this call.
     */
    public void stop(final String error) {
        if (stopped) {
            return;
        }
        stopped = true;
        Log.i("summitlens", "recorder: stop " + (error != null ? error : ""));

        // The ticker and sensor listener are removed on the main thread, the same thread the
        // ticker runs on.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                mainHandler.removeCallbacks(statusTicker);
                if (sensorManager != null) {
                    sensorManager.unregisterListener(sensorListener);
                }
            }
        });
        encodeHandler.post(new Runnable() {
            @Override
            public void run() {
                finish(error);
            }
        });
    }

    public boolean isStopped() {
        return stopped;
    }

    // --- Frames ---

    public void onArFrame(Frame frame, Camera camera) {
        // Camera time in ns; the same value labels the frame line and sets its presentation time.
        long timestamp = frame.getTimestamp();
        if (!acceptTimestamp(timestamp)) {
            return;
        }

        byte[] data;
        int width;
        int height;
        // try-with-resources closes the camera image right after the copy, so only the byte array
        // crosses to the video thread.
        try (Image image = frame.acquireCameraImage()) {
            width = image.getWidth();
            height = image.getHeight();
            data = imageToYuv(image);
        } catch (NotYetAvailableException notYet) {
            return;
        } catch (Exception e) {
            droppedFrames.incrementAndGet();
            return;
        }

        // The metadata is built now from this Frame and Camera, so the video thread receives only
        // plain data.
        enqueueFrame(data, width, height, timestamp,
                buildFrameMetadata(frame, camera, timestamp));
    }

    public void onCameraImage(Image image, float[] intrinsics) {
        // Camera2 path: the caller keeps the image and must close it. There is no pose, tracking
        // is always "none", and k is written only when intrinsics are given as [fx,fy,cx,cy].
        long timestamp = image.getTimestamp();
        if (!acceptTimestamp(timestamp)) {
            return;
        }

        byte[] data = imageToYuv(image);
        StringBuilder metadata = new StringBuilder(256);
        // The object is left unclosed; handleFrame appends the frame index and the closing brace.
        metadata.append("{\"t\":").append(formatSeconds(timestamp));
        metadata.append(",\"tr\":\"none\"");
        if (intrinsics != null) {
            metadata.append(",\"k\":");
            appendFloats(metadata, intrinsics);
        }
        metadata.append(",\"w\":").append(image.getWidth());
        metadata.append(",\"h\":").append(image.getHeight());
        metadata.append(",\"o\":\"").append(context.getOrientationState().getLabel()).append('"');

        enqueueFrame(data, image.getWidth(), image.getHeight(), timestamp, metadata.toString());
    }

    public void postResult(final long timestamp, final Long exposureNanos, final Long skewNanos,
            final Integer oisFootage, final Integer eisDimension) {
        if (stopped) {
            return;
        }
        // Read once into a local, so the null check and the post use the same handler.
        Handler handler = encodeHandler;
        if (handler == null) {
            return;
        }
        StringBuilder line = new StringBuilder(128);
        line.append("{\"type\":\"result\",\"t\":").append(formatSeconds(timestamp));
        if (exposureNanos != null) {
            line.append(",\"exp\":").append(exposureNanos / 1e9);
        }
        if (skewNanos != null) {
            line.append(",\"skew\":").append(skewNanos / 1e9);
        }
        if (oisFootage != null) {
            line.append(",\"ois\":").append((int) oisFootage);
        }
        if (eisDimension != null) {
            line.append(",\"eis\":").append((int) eisDimension);
        }
        line.append('}');
        final String resultLine = line.toString();

        handler.post(new Runnable() {
            @Override
            public void run() {
                framesWriter.writeLine(resultLine);
            }
        });
    }

    // --- Internals ---

    private boolean acceptTimestamp(long timestamp) {
        // Checks run in order: stopped, zero or repeated timestamp, time limit, encoder backlog.
        // Example: maxSeconds 10 and a first frame at 5,000,000,000 ns means a frame at
        // 15,000,000,000 ns gives 10.0 s and stops the recording.
        if (stopped) {
            return false;
        }
        if (timestamp == 0 || timestamp == lastTimestamp) {
            return false;
        }
        // Updated before the later checks, so a frame dropped for backlog still blocks a repeat of
        // its timestamp.
        lastTimestamp = timestamp;

        // The first non-zero timestamp becomes the zero point even if that frame is then dropped
        // for backlog.
        if (firstTimestamp < 0) {
            firstTimestamp = timestamp;
        }
        double seconds = (timestamp - firstTimestamp) / 1e9;
        if (seconds >= maxSeconds) {
            stop(null);
            return false;
        }

        // Drop the frame while the encoder thread is behind
        int pending = pendingFrames.get();
        // At most three frames wait for the encoder, and each holds a full I420 copy.
        if (pending >= 3) {
            droppedFrames.incrementAndGet();
            return false;
        }
        return true;
    }

    private void enqueueFrame(byte[] data, int width, int height, long timestamp,
            String metadata) {
        // Incremented before posting so the next acceptTimestamp sees the backlog at once; the
        // finally block decrements even if handleFrame throws.
        pendingFrames.incrementAndGet();
        encodeHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    handleFrame(data, width, height, timestamp, metadata);
                } finally {
                    pendingFrames.decrementAndGet();
                }
            }
        });
    }

    private String buildFrameMetadata(Frame frame, Camera camera, long timestamp) {
        // Returns an unclosed JSON object: handleFrame appends ",\"i\":n}". Every optional field
        // that fails is simply left out.
        StringBuilder metadata = new StringBuilder(512);
        metadata.append("{\"t\":").append(formatSeconds(timestamp));

        // m is written only while tracking, so untracked frames have no pose.
        if (camera.getTrackingState() == TrackingState.TRACKING) {
            // The rotation of the inverse sensor pose, as the engine gets it
            float[] matrix = new float[16];
            frame.getAndroidSensorPose().inverse().extractRotation().toMatrix(matrix, 0);
            metadata.append(",\"m\":");
            appendFloats(metadata, matrix);
            trackingSeen = true;
        }
        // The lowercased enum name, such as "tracking", "paused" or "stopped".
        metadata.append(",\"tr\":\"").append(camera.getTrackingState().name().toLowerCase(Locale.US)).append('"');

        // Any failure reading intrinsics leaves out k, w and h together.
        try {
            CameraIntrinsics intrinsics = camera.getImageIntrinsics();
            float[] focal = intrinsics.getFocalLength();
            float[] principal = intrinsics.getPrincipalPoint();
            int[] dimensions = intrinsics.getImageDimensions();
            metadata.append(",\"k\":");
            appendFloats(metadata, new float[]{
                    focal[0], focal[1], principal[0], principal[1]});
            metadata.append(",\"w\":").append(dimensions[0]);
            metadata.append(",\"h\":").append(dimensions[1]);
        } catch (Exception ignored) {
        }

        // If the exposure read fails, skew is not tried either.
        try {
            ImageMetadata imageMetadata = frame.getImageMetadata();
            long exposure = imageMetadata.getLong(ImageMetadata.SENSOR_EXPOSURE_TIME);
            metadata.append(",\"exp\":").append(exposure / 1e9);
            long skew = imageMetadata.getLong(ImageMetadata.SENSOR_ROLLING_SHUTTER_SKEW);
            metadata.append(",\"skew\":").append(skew / 1e9);
        } catch (Exception ignored) {
        }

        metadata.append(",\"o\":\"").append(context.getOrientationState().getLabel()).append('"');
        return metadata.toString();
    }

    private void handleFrame(byte[] data, int width, int height, long timestamp,
            String metadata) {
        // Runs on the video thread. The metadata line is written only after the codec takes the
        // frame, so "i" counts encoded frames in order and dropped frames leave no line.
        if (encoderFailed) {
            return;
        }
        // The first frame starts the encoder; on failure startEncoder has already set
        // encoderFailed, so later frames return at the check above.
        if (encoder == null && !startEncoder(width, height)) {
            return;
        }
        if (width != this.width || height != this.height) {
            // Frames of another size than the encoder's are dropped
            droppedFrames.incrementAndGet();
            return;
        }

        // Microseconds since the first frame. Example: 33,366,666 ns after the first frame gives
        // 33366 µs.
        long presentationTimeUs = (timestamp - firstTimestamp) / 1000;
        if (!queueInput(data, width, height, presentationTimeUs)) {
            droppedFrames.incrementAndGet();
            // Draining even when input was refused frees output buffers, so later input buffers
            // can come free.
            drainEncoder(false);
            return;
        }
        drainEncoder(false);

        int index = frameCount.getAndIncrement();
        lastFrameTime = timestamp;
        framesWriter.writeLine(metadata + ",\"i\":" + index + "}");

        // A reference, not a copy; each frame arrives in a freshly allocated array from
        // imageToYuv.
        lastFrame = data;
        lastWidth = width;
        lastHeight = height;
        // The poster is taken at the 30th encoded frame (index 29).
        if (!posterWritten && index + 1 >= 30) {
            savePoster(data, width, height);
        }
    }

    /**
     * Starts the encoder at the first real frame, whose size is known. The muxer starts
     * later, with the encoder's output format.
     */
    private boolean startEncoder(int width, int height) {
        // On any failure the muxer and encoder are released, encoderFailed stops further frames,
        // and stop(error) is posted to the main thread; the finish() it posts then runs on this
        // thread after the current message.
        try {
            this.width = width;
            this.height = height;
            configureEncoder(false);
            muxer = new MediaMuxer(new File(dir, "video.mp4").getPath(),
                    MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            // Only stores a rotation in the MP4; the frames themselves are encoded unrotated.
            muxer.setOrientationHint(orientationHint);
            return true;
        } catch (Exception e) {
            Log.e("summitlens", "recorder: encoder " + e);
            encoderFailed = true;
            releaseMuxer();
            final String error = "video encoder: " + e.getMessage();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    stop(error);
                }
            });
            return false;
        }
    }

    /**
     * Creates and starts the encoder, with image input or, for byte buffer input,
     * in NV12 or I420.
     */
    private void configureEncoder(boolean useByteBuffer) throws IOException {
        // The encoder comes from createEncoderByType; its advertised color formats decide the
        // byte-buffer layout.
        encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
        int colorFormat;
        if (useByteBuffer) {
            // Take NV12 if the encoder advertises it, else I420
            int[] formats = encoder.getCodecInfo().getCapabilitiesForType(
                    MediaFormat.MIMETYPE_VIDEO_AVC).colorFormats;
            boolean hasNv12 = false;
            boolean hasI420 = false;
            for (int format : formats) {
                if (format == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) {
                    hasNv12 = true;
                }
                if (format == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar) {
                    hasI420 = true;
                }
            }
            if (!hasNv12 && !hasI420) {
                releaseEncoder();
                Errors.fail("the encoder takes neither NV12 nor I420");
                return;
            }
            // NV12 wins when both layouts are advertised.
            semiPlanar = hasNv12;
            colorFormat = hasNv12
                    ? MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar
                    : MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar;
        } else {
            // Flexible YUV goes with the getInputImage path, where the codec's Image describes its
            // own plane layout.
            colorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible;
        }

        MediaFormat format = MediaFormat.createVideoFormat(
                MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
        // 2 Mbit/s, 30 fps nominal rate and one key frame per second; finish() writes the same
        // bitrate into the metadata.
        format.setInteger(MediaFormat.KEY_BIT_RATE, 2000000);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        encoder.configure(format, null, null,
                MediaCodec.CONFIGURE_FLAG_ENCODE);

        useInputBuffer = useByteBuffer;
        if (useByteBuffer) {
            // The input layout the encoder wants, at least the frame's size
            MediaFormat inputFormat = encoder.getInputFormat();
            // Example: width 1440 with KEY_STRIDE 1536 gives 1536; without the key, 1440.
            stride = inputFormat.containsKey(MediaFormat.KEY_STRIDE)
                    ? Math.max(inputFormat.getInteger(MediaFormat.KEY_STRIDE), width) : width;
            sliceHeight = inputFormat.containsKey(MediaFormat.KEY_SLICE_HEIGHT)
                    ? Math.max(inputFormat.getInteger(MediaFormat.KEY_SLICE_HEIGHT), height)
                    : height;
        }
        encoder.start();
    }

    /**
     * @return false when the codec did not take the frame
     */
    private boolean queueInput(byte[] data, int width, int height, long presentationTimeUs) {
        // Waits up to 10 ms for an input buffer.
        int index = encoder.dequeueInputBuffer(10000);
        if (index < 0) {
            return false;
        }
        if (!useInputBuffer) {
            Image input = null;
            try {
                input = encoder.getInputImage(index);
            } catch (Exception ignored) {
            }
            if (input != null) {
                fillImage(data, width, height, input);
                // The reported size is the packed I420 size. Example: 640x480 gives 460,800 bytes.
                encoder.queueInputBuffer(index, 0, width * height * 3 / 2, presentationTimeUs, 0);
                return true;
            }

            // Without an input image, fall back to byte buffer input while nothing is encoded yet
            if (muxerStarted || frameCount.get() > 0) {
                encoder.queueInputBuffer(index, 0, 0, presentationTimeUs, 0);
                return false;
            }
            Log.w("summitlens", "recorder: no encoder input image, ByteBuffer input instead");
            // The old codec is released before the byte-buffer one is created, so only one encoder
            // exists at a time.
            releaseEncoder();
            try {
                configureEncoder(true);
            } catch (Exception e) {
                Log.e("summitlens", "recorder: encoder " + e);
                encoderFailed = true;
                String error = "video encoder: " + e.getMessage();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        stop(error);
                    }
                });
                return false;
            }
            // Retries the same frame on the new encoder; this recursion goes at most one level,
            // since useInputBuffer is now true.
            return queueInput(data, width, height, presentationTimeUs);
        }

        ByteBuffer input = encoder.getInputBuffer(index);
        // Example: stride 1536 and sliceHeight 1088 need 1536 * 1088 * 3 / 2 = 2,506,752 bytes.
        int needed = stride * sliceHeight * 3 / 2;
        if (input == null || input.capacity() < needed) {
            // A buffer that is missing or too small is returned empty, so the codec gets it back.
            encoder.queueInputBuffer(index, 0, 0, presentationTimeUs, 0);
            return false;
        }
        fillInputBuffer(input, data, width, height);
        encoder.queueInputBuffer(index, 0, needed, presentationTimeUs, 0);
        return true;
    }

    private void fillInputBuffer(ByteBuffer input, byte[] data, int width, int height) {
        // The source is packed I420 at the frame width; the destination uses the encoder's stride.
        // Chroma starts after stride * sliceHeight bytes, even though only height luma rows are
        // written.
        input.clear();
        int frameSize = width * height;
        int chromaSize = frameSize / 4;

        // Luma, row by row at the encoder's stride
        for (int y = 0; y < height; y++) {
            input.position(y * stride);
            input.put(data, y * width, width);
        }

        int chromaOffset = stride * sliceHeight;
        if (semiPlanar) {
            // One row buffer, reused for every chroma row: U then V for each of the width / 2
            // pixel pairs.
            byte[] row = new byte[width];
            for (int y = 0; y < height / 2; y++) {
                for (int x = 0; x < width / 2; x++) {
                    row[x * 2] = data[frameSize + y * width / 2 + x];
                    row[x * 2 + 1] = data[frameSize + chromaSize + y * width / 2 + x];
                }
                input.position(chromaOffset + y * stride);
                input.put(row, 0, width);
            }
        } else {
            int uOffset = chromaOffset;
            // Planar V follows a U plane of (stride / 2) * (sliceHeight / 2). Example: stride
            // 1536, sliceHeight 1088 puts U at 1,671,168 and V at 2,088,960.
            int vOffset = chromaOffset + (stride / 2) * (sliceHeight / 2);
            for (int y = 0; y < height / 2; y++) {
                input.position(uOffset + y * (stride / 2));
                input.put(data, frameSize + y * width / 2, width / 2);
                input.position(vOffset + y * (stride / 2));
                input.put(data, frameSize + chromaSize + y * width / 2, width / 2);
            }
        }
    }

    /** Writes the encoder's output to the muxer; at the end of the stream, up to the end-of-stream buffer. */
    private void drainEncoder(boolean endOfStream) {
        if (encoder == null) {
            return;
        }
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        while (true) {
            // During recording it only polls what is ready; at the end it waits 10 ms per try
            // until the end-of-stream buffer comes.
            int index = encoder.dequeueOutputBuffer(info,
                    endOfStream ? 10000 : 0);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (!endOfStream) {
                    break;
                }
                continue;
            }
            if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // The muxer starts with the encoder's output format
                videoTrack = muxer.addTrack(encoder.getOutputFormat());
                muxer.start();
                muxerStarted = true;
                continue;
            }
            // Other negative status codes carry no buffer and are skipped.
            if (index < 0) {
                continue;
            }
            ByteBuffer output = encoder.getOutputBuffer(index);
            if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                // The header is in the muxer's track format
                info.size = 0;
            }
            // Samples that arrive before the muxer has started are discarded.
            if (info.size > 0 && muxerStarted && output != null) {
                output.position(info.offset);
                output.limit(info.offset + info.size);
                muxer.writeSampleData(videoTrack, output, info);
            }
            // Every dequeued buffer is released, written or not, so the codec can reuse it.
            encoder.releaseOutputBuffer(index, false);
            if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                break;
            }
        }
    }

    private void savePoster(byte[] data, int width, int height) {
        // Set before the attempt, so a failed poster is never retried, not even by finish().
        posterWritten = true;
        try {
            // YuvImage takes NV21 but not I420, so the chroma is reordered first; JPEG quality is
            // 85.
            YuvImage yuv = new YuvImage(swapChromaPlanes(data, width, height),
                    ImageFormat.NV21, width, height, null);
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            yuv.compressToJpeg(new Rect(0, 0, width, height), 85, buffer);
            byte[] jpeg = buffer.toByteArray();

            // Rotate the poster by the video's orientation hint
            if (orientationHint != 0) {
                // The poster gets the same turn a player applies to the video's hint. Example:
                // hint 90 turns 640x480 into 480x640.
                Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
                Matrix matrix = new Matrix();
                matrix.postRotate(orientationHint);
                Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                        bitmap.getHeight(), matrix, true);
                buffer.reset();
                rotated.compress(Bitmap.CompressFormat.JPEG, 85, buffer);
                jpeg = buffer.toByteArray();
            }
            try (OutputStream out = new FileOutputStream(new File(dir, "poster.jpg"))) {
                out.write(jpeg);
            }
        } catch (Exception e) {
            Log.e("summitlens", "recorder: poster " + e);
        }
    }

    /**
     * Writes a sensor event as a line into sensors.jsonl, on the sensor thread.
     */
    private void recordSensor(SensorEvent event) {
        if (stopped) {
            return;
        }
        String tag;
        boolean hasMatrix = false;
        // Only rotation vectors get a matrix; rv counts as a compass sample and grv as a motion
        // sample. Unlisted sensor types are ignored.
        switch (event.sensor.getType()) {
        case Sensor.TYPE_ROTATION_VECTOR:
            tag = "rv";
            hasMatrix = true;
            compassSamples.incrementAndGet();
            break;
        case Sensor.TYPE_GAME_ROTATION_VECTOR:
            tag = "grv";
            hasMatrix = true;
            motionSamples.incrementAndGet();
            break;
        case Sensor.TYPE_MAGNETIC_FIELD:
            tag = "mag";
            break;
        case Sensor.TYPE_ACCELEROMETER:
            tag = "acc";
            break;
        case Sensor.TYPE_GRAVITY:
            tag = "grav";
            break;
        case Sensor.TYPE_GYROSCOPE:
            tag = "gy";
            break;
        default:
            return;
        }

        StringBuilder line = new StringBuilder(256);
        line.append("{\"s\":\"").append(tag).append("\",\"t\":").append(formatSeconds(event.timestamp));
        line.append(",\"v\":");
        appendFloats(line, event.values);
        if (hasMatrix) {
            // Only the first four values go into the rotation matrix
            float[] vector = event.values.length > 4
                    ? Arrays.copyOf(event.values, 4) : event.values;
            float[] matrix = new float[16];
            // A 16-element array yields a 4x4 row-major matrix.
            SensorManager.getRotationMatrixFromVector(matrix, vector);
            line.append(",\"m\":");
            appendFloats(line, matrix);
        }
        line.append('}');
        sensorsWriter.writeLine(line.toString());
    }

    private void registerSensors() {
        // Without a sensor service no sensor file lines follow the header.
        sensorManager = (SensorManager) context.getSystemService(MainActivity.SENSOR_SERVICE);
        if (sensorManager == null) {
            return;
        }
        // Period 0 asks for the fastest rate; 20000 µs is 50 Hz.
        registerSensor(Sensor.TYPE_GAME_ROTATION_VECTOR, 0);
        registerSensor(Sensor.TYPE_GYROSCOPE, 0);
        registerSensor(Sensor.TYPE_ROTATION_VECTOR, 20000);
        registerSensor(Sensor.TYPE_MAGNETIC_FIELD, 20000);
        registerSensor(Sensor.TYPE_ACCELEROMETER, 0);
        registerSensor(Sensor.TYPE_GRAVITY, 0);
    }

    private void registerSensor(int type, int samplingPeriodUs) {
        // A sensor missing on the device is skipped without notice.
        Sensor sensor = sensorManager.getDefaultSensor(type);
        if (sensor != null) {
            sensorManager.registerListener(sensorListener, sensor, samplingPeriodUs, sensorHandler);
        }
    }

    private void finish(String error) {
        // Runs on the video thread after all frames posted before stop(). It ends the stream,
        // closes the files, builds the summary, reports on the main thread and ends both threads.
        boolean encoded = false;
        if (encoder != null) {
            // Tell the input's end and drain the rest
            try {
                // Waits up to 100 ms for a buffer to carry the end-of-stream flag; without one
                // there is no final drain.
                int index = encoder.dequeueInputBuffer(100000);
                if (index >= 0) {
                    // One microsecond past the last frame, so the end-of-stream buffer comes after
                    // every sample.
                    long presentationTimeUs = (lastFrameTime - firstTimestamp) / 1000 + 1;
                    encoder.queueInputBuffer(index, 0, 0, presentationTimeUs,
                            MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    drainEncoder(true);
                }
                // Encoding counts as done once the muxer started, even if draining failed.
                encoded = muxerStarted;
            } catch (Exception e) {
                Log.e("summitlens", "recorder: finish " + e);
            }
        }
        // Also releases the encoder, whether or not an end-of-stream was sent.
        releaseMuxer();

        // Fallback poster from the last encoded frame when fewer than 30 frames came.
        if (!posterWritten && lastFrame != null) {
            savePoster(lastFrame, lastWidth, lastHeight);
        }
        lastFrame = null;
        framesWriter.close();

        // Close the sensor file on the sensor thread, waiting up to two seconds
        final CountDownLatch drained = new CountDownLatch(1);
        sensorHandler.post(new Runnable() {
            @Override
            public void run() {
                sensorsWriter.close();
                drained.countDown();
            }
        });
        try {
            drained.await(2, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }

        String metadataJson;
        try {
            JSONObject metadata = new JSONObject();
            metadata.put("platform", "android");
            metadata.put("version", 1);
            JSONObject video = new JSONObject();
            video.put("codec", "h264");
            video.put("width", width);
            video.put("height", height);
            video.put("bitrate", 2000000);
            metadata.put("video", video);
            metadata.put("ar", arEnabled ? "ARCore" : "none");
            metadata.put("clock", "camera_s / elapsedRealtime_s");
            metadata.put("timestamp_source", timestampSource());
            metadata.put("orientation", orientationStart);
            metadata.put("frames", frameCount.get());
            metadata.put("dropped_frames", droppedFrames.get());
            metadata.put("motion_samples", motionSamples.get());
            metadata.put("compass_samples", compassSamples.get());
            metadata.put("device", android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL);
            metadataJson = metadata.toString();
        } catch (Exception e) {
            Log.e("summitlens", "recorder: metadata " + e);
            metadataJson = "{}";
        }

        // Success needs no error and a started muxer; a normal stop that muxed nothing reports "no
        // camera frames recorded".
        final boolean success = error == null && encoded;
        if (error == null) {
            error = success ? "" : "no camera frames recorded";
        }
        final String finalError = error;
        final String finalMetadata = metadataJson;

        // A last stats report and then the result, both on the main thread, after the files are
        // closed.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                reportStats();
                Log.i("summitlens", "recorder: finished " + dir.getName()
                        + " ok=" + success + " " + finalError);
                panoWindow.recordingFinished(dir.getPath(), success, finalError, finalMetadata);
            }
        });
        // quitSafely lets messages that are already due run first; this thread ends once the
        // current message returns.
        videoThread.quitSafely();
        sensorThread.quitSafely();
    }

    private void releaseEncoder() {
        // Stop and release errors are ignored; encoder is null afterward in every case.
        try {
            if (encoder != null) {
                encoder.stop();
                encoder.release();
            }
        } catch (Exception ignored) {
        }
        encoder = null;
    }

    private void releaseMuxer() {
        // The encoder goes first. muxer.stop() is called only after start(), since stopping an
        // unstarted MediaMuxer throws.
        releaseEncoder();
        try {
            if (muxer != null) {
                if (muxerStarted) {
                    muxer.stop();
                }
                muxer.release();
            }
        } catch (Exception e) {
            Log.e("summitlens", "recorder: muxer " + e);
        }
        muxer = null;
    }

    private void reportStats() {
        // Rates cover the time since the previous report. Example: 15 new frames over 0.5 s give
        // 30 fps.
        long now = SystemClock.elapsedRealtime();
        int frames = frameCount.get();
        int motions = motionSamples.get();
        // The 1 ms floor avoids dividing by zero when two reports come at once.
        double delta = Math.max((now - lastStatsTime) / 1000.0, 0.001);
        float fps = (float) ((frames - lastFrameCount) / delta);
        float motionRate = (float) ((motions - lastMotionCount) / delta);
        lastFrameCount = frames;
        lastMotionCount = motions;
        lastStatsTime = now;

        // Video length from camera timestamps: 0 before the first encoded frame.
        double videoSeconds = firstTimestamp >= 0 && lastFrameTime > 0
                ? Math.max((lastFrameTime - firstTimestamp) / 1e9, 0) : 0;
        // The writers count characters handed to them, including ones still in their buffers; the
        // mp4 counts what is on disk.
        long size = new File(dir, "video.mp4").length()
                + framesWriter.getBytesWritten() + sensorsWriter.getBytesWritten();
        String note = "video " + width + "x" + height
                + ", dropped " + droppedFrames.get()
                + ", timestamps " + timestampSource();
        panoWindow.recordingStatus(videoSeconds, size, frames, fps, motionRate,
                trackingSeen, note);
    }

    private String timestampSource() {
        // "missing" when the characteristic is absent; otherwise
        // CameraUtils2.hasRealtimeTimestamps decides between REALTIME and UNKNOWN.
        Integer source = characteristics.get(CameraCharacteristics.SENSOR_INFO_TIMESTAMP_SOURCE);
        if (source == null) {
            return "missing";
        }
        return CameraUtils2.hasRealtimeTimestamps(characteristics)
                ? "REALTIME" : "UNKNOWN";
    }

    private int getDisplayRotation() {
        // ROTATION_0 and any other value map to 0 degrees.
        switch (DisplayUtil.getDisplay(context).getRotation()) {
        case android.view.Surface.ROTATION_90:
            return 90;
        case android.view.Surface.ROTATION_180:
            return 180;
        case android.view.Surface.ROTATION_270:
            return 270;
        default:
            return 0;
        }
    }

    private JSONObject buildHeader(String file) throws JSONException {
        // Both files begin with this line. The elapsed-realtime and wall-clock start seconds let
        // readers relate the sensor clock to real time.
        JSONObject header = new JSONObject();
        header.put("type", "header");
        header.put("file", file);
        header.put("version", 1);
        header.put("platform", "android");
        header.put("start_elapsed_realtime", SystemClock.elapsedRealtimeNanos() / 1e9);
        header.put("start_wall", System.currentTimeMillis() / 1000.0);
        header.put("device", android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL);
        return header;
    }

    // --- Image helpers ---

    /** YUV_420_888 image to a packed I420 buffer. */
    private static byte[] imageToYuv(Image image) {
        // Plane 0 is Y, plane 1 U and plane 2 V; the output holds Y, then U, then V. Example:
        // 640x480 gives 307,200 Y bytes, 76,800 each of U and V, 460,800 in all.
        int width = image.getWidth();
        int height = image.getHeight();
        int frameSize = width * height;
        byte[] data = new byte[frameSize * 3 / 2];
        Image.Plane[] planes = image.getPlanes();
        copyPlane(planes[0], width, height, data, 0);
        copyPlane(planes[1], width / 2, height / 2, data, frameSize);
        copyPlane(planes[2], width / 2, height / 2, data, frameSize + frameSize / 4);
        return data;
    }

    /** A plane into the tightly packed I420 buffer, removing row and pixel strides. */
    private static void copyPlane(Image.Plane plane, int width, int height, byte[] out, int offset) {
        // Example with pixelStride 2: output pixel x=3 of a row is row[6].
        ByteBuffer buffer = plane.getBuffer();
        int rowStride = plane.getRowStride();
        int pixelStride = plane.getPixelStride();
        byte[] row = pixelStride == 1 ? null : new byte[rowStride];
        for (int y = 0; y < height; y++) {
            buffer.position(y * rowStride);
            if (pixelStride == 1) {
                buffer.get(out, offset + y * width, width);
            } else {
                // The last row of a plane can end before a full row stride, so the read is limited
                // to what remains.
                buffer.get(row, 0, Math.min(rowStride, buffer.remaining()));
                for (int x = 0; x < width; x++) {
                    out[offset + y * width + x] = row[x * pixelStride];
                }
            }
        }
    }

    private static void fillImage(byte[] data, int width, int height, Image image) {
        // Writes the packed I420 frame into the codec's input Image, in the same plane order
        // imageToYuv reads.
        Image.Plane[] planes = image.getPlanes();
        int frameSize = width * height;
        fillPlane(planes[0], width, height, data, 0);
        fillPlane(planes[1], width / 2, height / 2, data, frameSize);
        fillPlane(planes[2], width / 2, height / 2, data, frameSize + frameSize / 4);
    }

    private static void fillPlane(Image.Plane plane, int width, int height, byte[] data, int offset) {
        ByteBuffer buffer = plane.getBuffer();
        int rowStride = plane.getRowStride();
        int pixelStride = plane.getPixelStride();
        for (int y = 0; y < height; y++) {
            // Interleaved chroma (pixel stride above 1) is written byte by byte with absolute
            // puts, so the buffer position stays put.
            if (pixelStride == 1) {
                buffer.position(y * rowStride);
                buffer.put(data, offset + y * width, width);
            } else {
                for (int x = 0; x < width; x++) {
                    buffer.put(y * rowStride + x * pixelStride,
                            data[offset + y * width + x]);
                }
            }
        }
    }

    /** I420 to NV21, interleaved V then U, for YuvImage. */
    private static byte[] swapChromaPlanes(byte[] i420, int width, int height) {
        // Example for the first chroma pair: nv21[frameSize] is V0 and nv21[frameSize + 1] is U0.
        byte[] nv21 = new byte[i420.length];
        int frameSize = width * height;
        int chromaSize = frameSize / 4;
        System.arraycopy(i420, 0, nv21, 0, frameSize);
        for (int i = 0; i < chromaSize; i++) {
            nv21[frameSize + i * 2] = i420[frameSize + chromaSize + i];
            nv21[frameSize + i * 2 + 1] = i420[frameSize + i];
        }
        return nv21;
    }

    private static String formatSeconds(long nanos) {
        // Six decimals give microsecond resolution; Locale.US keeps a dot as the decimal
        // separator.
        return String.format(Locale.US, "%.6f", nanos / 1e9);
    }

    private static void appendFloats(StringBuilder builder, float[] values) {
        builder.append('[');
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                builder.append(',');
            }
            float value = values[i];
            // JSON has no NaN or infinity literals, so those are written as null.
            if (Float.isNaN(value) || Float.isInfinite(value)) {
                builder.append("null");
            } else {
                builder.append(Float.toString(value));
            }
        }
        builder.append(']');
    }

    /**
     * Appends newline-terminated lines through a 64 KiB buffer and counts what was handed over.
     * After close() every call is ignored; write errors are only logged.
     */
    private static class LineWriter {

        private BufferedWriter writer;
        /**
         * Read by reportStats on the main thread while another thread writes.
         */
        private volatile long bytesWritten;

        LineWriter(File file) throws IOException {
            // FileWriter truncates an existing file and uses the platform default charset.
            writer = new BufferedWriter(new FileWriter(file), 65536);
        }

        void writeLine(String line) {
            // Copied to a local so the null check and the writes use the same writer.
            BufferedWriter out = writer;
            if (out == null) {
                return;
            }
            try {
                out.write(line);
                out.write('\n');
                bytesWritten += line.length() + 1;
            } catch (IOException e) {
                Log.e("summitlens", "recorder: write " + e);
            }
        }

        long getBytesWritten() {
            return bytesWritten;
        }

        void close() {
            BufferedWriter out = writer;
            if (out == null) {
                return;
            }
            try {
                out.close();
            } catch (IOException ignored) {
            }
            // Null marks the writer closed, so later writeLine and close calls return at once.
            writer = null;
        }
    }

    /**
     * A new timestamped directory under the cache's recordings folder.
     */
    public static File newRecordingDir(MainActivity context) {
        // Local time to the second: two calls within the same second give the same path. The
        // directory is only named here; the constructor creates it.
        String name = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US)
                .format(new Date());
        return new File(new File(context.getCacheDir(), "recordings"), "rec-" + name);
    }
}
