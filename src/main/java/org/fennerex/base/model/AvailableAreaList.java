package org.fennerex.base.model;

import java.io.File;

import org.fennerex.base.common.CoordinateText;

/**
 * The data areas offered for download: the area information file ("available.txt") that the
 * coverage screen downloads into the data directory, in the format of the index file.
 */
public class AvailableAreaList extends AreaList {
    public static final String FILE_NAME = "available.txt";

    public AvailableAreaList(File dataDir) {
        super();
        this.dataDir = dataDir;
        this.indexFile = new File(dataDir, FILE_NAME);
        read(indexFile, areas);
    }

    @Override
    public DataArea findArea(CoordinateText c) {
        return super.findArea(c);
    }
}
