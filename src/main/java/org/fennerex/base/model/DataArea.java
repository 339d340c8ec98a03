package org.fennerex.base.model;

import java.util.Locale;

import org.fennerex.base.data.area.AreaPolygons;

/**
 * A data area: an id, a name, a data version, its bounding box and two files, the peak data
 * (getDataPath, also getPath) and the tile index (getIndexPath), named relative to the data
 * directory. Stored one a line in the area index files:
 * id;name;version;minLat;minLng;maxLat;maxLng;dataFile;dataSize;indexFile;indexSize
 */
public class DataArea {

    /** A file of an area and its size in bytes. */
    public static class AreaFile {
        private final String name;
        private final long size;

        public AreaFile(String name, long size) {
            this.name = name;
            this.size = size;
        }

        public String getName() {
            return name;
        }

        public long getSize() {
            return size;
        }
    }

    private final String id;
    private final String name;
    private final int version;
    private final AreaPolygons polygons;
    private final AreaFile dataFile;
    private final AreaFile indexFile;

    public DataArea(String id, String name, int version, AreaPolygons polygons, AreaFile dataFile, AreaFile indexFile) {
        this.id = id;
        this.name = name;
        this.version = version;
        this.polygons = polygons;
        this.dataFile = dataFile;
        this.indexFile = indexFile;
    }

    /** Reads an index line; null when it is not one. */
    public static DataArea parse(String line) {
        if (line == null)
            return null;
        line = line.trim();
        if (line.length() == 0 || line.startsWith("#"))
            return null;
        String[] f = line.split(";");
        if (f.length < 11)
            return null;
        try {
            return new DataArea(f[0], f[1], Integer.parseInt(f[2]),
                    new AreaPolygons(Double.parseDouble(f[3]), Double.parseDouble(f[4]), Double.parseDouble(f[5]), Double.parseDouble(f[6])),
                    new AreaFile(f[7], Long.parseLong(f[8])), new AreaFile(f[9], Long.parseLong(f[10])));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public String toLine() {
        return String.format(Locale.US, "%s;%s;%d;%f;%f;%f;%f;%s;%d;%s;%d", id, name, version,
                polygons.getMinLat(), polygons.getMinLng(), polygons.getMaxLat(), polygons.getMaxLng(),
                dataFile.getName(), dataFile.getSize(), indexFile.getName(), indexFile.getSize());
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getVersion() {
        return version;
    }

    public AreaPolygons getPolygons() {
        return polygons;
    }

    public AreaFile getDataFile() {
        return dataFile;
    }

    public AreaFile getIndexFile() {
        return indexFile;
    }

    public String getDataPath() {
        return dataFile.getName();
    }

    public String getIndexPath() {
        return indexFile.getName();
    }

    /** The peak file of the area (its data file). */
    public String getPath() {
        return dataFile.getName();
    }

    public boolean contains(double latitude, double longitude) {
        return polygons.contains(latitude, longitude);
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "area %s (%s, version %d)", name, id, version);
    }
}
