package org.fennerex.base.data.area;

import java.io.File;

/**
 * One file to download: a title for the progress, the source URL, the directory it goes to, its
 * size (-1 unknown), whether to unpack it, whether to notify, and an optional MD5 checksum (empty
 * for none).
 */
public class DownloadRequest {
    public final String title;
    public final String url;
    public final File targetDir;
    public final long size;
    public final boolean unpack;
    public final boolean notify;
    public final String checksum;

    public DownloadRequest(String title, String url, File targetDir, long size, boolean unpack, boolean notify, String checksum) {
        this.title = title;
        this.url = url;
        this.targetDir = targetDir;
        this.size = size;
        this.unpack = unpack;
        this.notify = notify;
        this.checksum = checksum;
    }

    /** The name the file gets: the last segment of the URL. */
    public String getFileName() {
        String u = url;
        int q = u.indexOf('?');
        if (q >= 0)
            u = u.substring(0, q);
        return u.substring(u.lastIndexOf('/') + 1);
    }
}
