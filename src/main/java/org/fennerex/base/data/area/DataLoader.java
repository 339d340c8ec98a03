package org.fennerex.base.data.area;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.fennerex.base.data.AreaDataListener;
import org.fennerex.base.data.DownloadManager;
import org.fennerex.base.model.AreaList;
import org.fennerex.base.model.DataArea;

/**
 * Installs data areas: downloads an area's data and index file from the area server
 * (AreaSettings.getFileUrl) into the data directory on a worker thread and adds the area to the
 * index. One load runs at a time (isAvailable/isReady/canLoad tell whether another may start).
 * The listener hears onUpdateSucceeded and onDataReady, or onUpdateFailed and onDownloadFailed,
 * on the main thread.
 */
public class DataLoader {
    private static volatile boolean loading = false;

    private final AreaDataListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public DataLoader(Context context, AreaDataListener listener) {
        AreaSettings.init(context);
        this.listener = listener;
    }

    public boolean isAvailable() {
        return !loading && AreaSettings.getDataDir().canWrite();
    }

    public boolean isReady() {
        return isAvailable();
    }

    public boolean canLoad() {
        return isAvailable();
    }

    public static boolean isLoading() {
        return loading;
    }

    public void load(DataArea area) {
        List<DataArea> list = new ArrayList<DataArea>();
        list.add(area);
        start(list);
    }

    /** Loads every area of the list again (force is implied: files are always replaced). */
    public void load(AreaList areaList, boolean force) {
        start(new ArrayList<DataArea>(areaList.getAreas()));
    }

    /** Deletes the area's files and takes it out of the index. */
    public boolean remove(DataArea area) {
        new File(AreaSettings.getFilePath(area.getDataPath())).delete();
        new File(AreaSettings.getFilePath(area.getIndexPath())).delete();
        try {
            new AreaList(AreaSettings.getDataDir(), AreaSettings.getCacheDir()).remove(area);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private void start(final List<DataArea> areas) {
        loading = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok = !areas.isEmpty();
                for (DataArea area : areas) {
                    ok = ok && install(area);
                }
                final boolean succeeded = ok;
                loading = false;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener == null)
                            return;
                        if (succeeded) {
                            listener.onUpdateSucceeded();
                            listener.onDataReady();
                        } else {
                            listener.onUpdateFailed();
                            listener.onDownloadFailed();
                        }
                    }
                });
            }
        }, "area-loader").start();
    }

    private static boolean install(DataArea area) {
        File dataDir = AreaSettings.getDataDir();
        File downloadDir = AreaSettings.getDownloadDir();
        if (!DownloadManager.download(new DownloadRequest(area.getName(), AreaSettings.getFileUrl(area.getDataPath()), dataDir, area.getDataFile().getSize(), false, false, ""), downloadDir))
            return false;
        if (!DownloadManager.download(new DownloadRequest(area.getName(), AreaSettings.getFileUrl(area.getIndexPath()), dataDir, area.getIndexFile().getSize(), false, false, ""), downloadDir))
            return false;
        try {
            new AreaList(dataDir, AreaSettings.getCacheDir()).put(area);
        } catch (IOException e) {
            return false;
        }
        AreaSettings.setArea(area.getId(), area.getVersion());
        return true;
    }
}
