/*
 * Filters photo items down to those marked uploadable and not yet uploaded, and returns them in a
 * new list in upload order. The input list itself is not reordered. The two static accessors serve
 * as the sort keys for the comparator.
 */
package org.fennerex.base.data.photobackup;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** Picks the items that can be uploaded and are not uploaded yet, sorted by modification time,
 * then by name. */
public abstract class PendingPhotos {
    public static final class PendingItem {
        public final String name;
        public final long sizeBytes;
        public final boolean uploadable;
        public final boolean uploaded;
        public final long modifiedTime;

        public PendingItem(String fileName, long sizeBytes, boolean uploadable, boolean uploaded,
                           long modifiedTime) {
            this.name = fileName;
            this.sizeBytes = sizeBytes;
            this.uploadable = uploadable;
            this.uploaded = uploaded;
            this.modifiedTime = modifiedTime;
        }
    }

    public static List<PendingItem> pendingSorted(List<PendingItem> items) {
        List<PendingItem> pending = new ArrayList<>();
        for (PendingItem item : items) {
            if (item.uploadable && !item.uploaded) pending.add(item);
        }
        // Equal modification times fall back to name order: two items both at 1000 come out as
        // "a.jpg" before "b.jpg". Name comparison is case-sensitive String ordering.
        pending.sort(Comparator.comparingLong(PendingPhotos::timestampOf)
                .thenComparing(PendingPhotos::nameOf));
        return pending;
    }

    public static long timestampOf(PendingItem i) {
        return i.modifiedTime;
    }

    public static String nameOf(PendingItem i) {
        return i.name;
    }
}
