package unnamed;

import android.media.ImageReader;

/**
 * Runs on the camera thread: adds the recording reader to, or removes it from, the repeating
 * preview request.
 */
public final class RecordingTargetTask implements Runnable {
    public final Camera2Source source;
    public final boolean active;
    public final ImageReader reader;

    public RecordingTargetTask(Camera2Source source, boolean active, ImageReader reader) {
        this.source = source;
        this.active = active;
        this.reader = reader;
    }

    @Override
    public void run() {
        Camera2Source.updateRecordingTarget(source, active, reader);
    }
}
