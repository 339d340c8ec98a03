package unnamed;

/** Receives the new name entered in the rename dialog. */
public interface RenameCallback {
    void onRename(String newName);
}
