package unnamed;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Lets through the images SettingsFragment.exportAllImages copies (SettingsFragment.acceptImageFile).
 */
public final class ImageFileFilter implements FilenameFilter {
    @Override
    public boolean accept(File dir, String name) {
        return SettingsFragment.acceptImageFile(dir, name);
    }
}
