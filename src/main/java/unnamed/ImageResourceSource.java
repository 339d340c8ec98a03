package unnamed;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.InputStream;

/** Source of drawables, decoded from a stream or looked up by name. */
public interface ImageResourceSource {
    int getCount();

    @Nullable
    String name();

    /**
     * Decoding and lookup by name can both return null as well as throw ResourceException; callers
     * must handle both.
     */
    @Nullable
    Drawable decodeDrawable(@NonNull InputStream inputStream) throws ImageResources.ResourceException;

    @Nullable
    Drawable getDrawable(@NonNull String name) throws ImageResources.ResourceException;

    @NonNull
    String formatDuration(long iteration);

    int getWidth();

    int getHeight();
}
