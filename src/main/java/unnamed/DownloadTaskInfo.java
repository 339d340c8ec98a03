package unnamed;

/**
 * One task of a native download controller: the task id, the remote path (relative to the CDN
 * base URL unless it starts with "http"), the byte range ("" for the whole file) and the If-Range
 * value ("" for none).
 */
public class DownloadTaskInfo {
    public final int id;
    public final String url;
    public final String range;
    public final String ifRange;

    public DownloadTaskInfo(int id, String url, String range, String ifRange) {
        this.id = id;
        this.url = url;
        this.range = range == null ? "" : range;
        this.ifRange = ifRange == null ? "" : ifRange;
    }

    @Override
    public String toString() {
        return this.id + " " + this.url + " " + this.range;
    }
}
