package org.fennerex.base.model;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.fennerex.base.common.CoordinateText;
import org.fennerex.base.data.area.AreaSettings;

/**
 * The installed data areas, read from the area index file ("index.txt" in the data directory).
 * The (areaId, version) form holds just the one area of that id to load again (an update).
 */
public class AreaList {
    public static final String INDEX_NAME = "index.txt";

    protected final List<DataArea> areas = new ArrayList<DataArea>();
    protected File indexFile;
    protected File dataDir;

    /** The areas installed in dataDir; cacheDir holds nothing of the list. */
    public AreaList(File dataDir, File cacheDir) {
        this.dataDir = dataDir;
        this.indexFile = new File(dataDir, INDEX_NAME);
        read(indexFile, areas);
    }

    public AreaList(String indexPath, String dataPath) {
        this.indexFile = new File(indexPath);
        this.dataDir = new File(dataPath);
        read(indexFile, areas);
    }

    /** The area of that id as offered for download (else as installed), to load again. */
    public AreaList(String areaId, int version) {
        this.dataDir = AreaSettings.getDataDir();
        this.indexFile = new File(dataDir, INDEX_NAME);
        if (areaId == null)
            return;
        DataArea found = null;
        for (DataArea a : new AvailableAreaList(dataDir).getAreas())
            if (a.getId().equals(areaId))
                found = a;
        if (found == null) {
            List<DataArea> installed = new ArrayList<DataArea>();
            read(indexFile, installed);
            for (DataArea a : installed)
                if (a.getId().equals(areaId))
                    found = a;
        }
        if (found != null)
            areas.add(found);
    }

    protected AreaList() {
    }

    static void read(File file, List<DataArea> into) {
        if (file == null || !file.isFile())
            return;
        try (BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
            String line;
            while ((line = r.readLine()) != null) {
                DataArea a = DataArea.parse(line);
                if (a != null)
                    into.add(a);
            }
        } catch (IOException e) {
            into.clear();
        }
    }

    public List<DataArea> getAreas() {
        return areas;
    }

    /** The area holding the point, the smallest one where areas overlap; null if none. */
    public DataArea findArea(CoordinateText c) {
        DataArea best = null;
        double bestHit = 0.0;
        for (DataArea a : areas) {
            double hit = a.getPolygons().hitTest(c.getLatitude(), c.getLongitude());
            if (hit > 0.0 && hit > bestHit) {
                bestHit = hit;
                best = a;
            }
        }
        return best;
    }

    /** True when an installed area is offered in a newer version. zoom is not used. */
    public boolean isUpdateAvailable(int zoom) {
        List<DataArea> offered = new AvailableAreaList(dataDir).getAreas();
        for (DataArea a : areas)
            for (DataArea o : offered)
                if (o.getId().equals(a.getId()) && o.getVersion() > a.getVersion())
                    return true;
        return false;
    }

    /** Puts the area in the list, replacing one of the same id, and writes the index file. */
    public synchronized void put(DataArea area) throws IOException {
        for (int i = areas.size() - 1; i >= 0; i--)
            if (areas.get(i).getId().equals(area.getId()))
                areas.remove(i);
        areas.add(area);
        write();
    }

    public synchronized void remove(DataArea area) throws IOException {
        for (int i = areas.size() - 1; i >= 0; i--)
            if (areas.get(i).getId().equals(area.getId()))
                areas.remove(i);
        write();
    }

    private void write() throws IOException {
        indexFile.getParentFile().mkdirs();
        try (Writer w = new OutputStreamWriter(new FileOutputStream(indexFile), StandardCharsets.UTF_8)) {
            for (DataArea a : areas)
                w.write(a.toLine() + "\n");
        }
    }
}
