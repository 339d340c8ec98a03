/*
 * Parses an area's peak file into PeakRecord objects at construction and keeps them in file order.
 * Each line goes through parse, which skips blank, comment and malformed lines, so a bad line
 * drops only that peak. A PeakRecord then derives its tile numbers, a name for the default locale
 * and a CoordinateText from the raw fields.
 */
package org.fennerex.base.data;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.fennerex.base.common.CoordinateText;
import org.fennerex.base.common.NameFormatter;
import org.fennerex.base.common.PanoramaCalcInitializer;

import java.util.Locale;

/**
 * The peaks of an area's peak file, one a line: id,name,elevation,latitude,longitude,regions
 * (lines starting with '#' are comments). The stream is read whole and closed.
 */
public class PeakRecordStore {

    /** One peak of the file. */
    public static class PeakRecord {
        public int id;
        public String name;
        public int elevation;
        public double latitude;
        public double longitude;
        /**
         * Empty string when the line has no regions field, never null.
         */
        public String regions;

        public int getTileX() {
            return PanoramaCalcInitializer.tileX(longitude);
        }

        public int getTileY() {
            return PanoramaCalcInitializer.tileY(latitude);
        }

        public String getLocalizedName() {
            // Locale.getDefault is read on each call, so the name follows a change of the device
            // language.
            return NameFormatter.format(name, Locale.getDefault());
        }

        public CoordinateText toCoordinateText() {
            CoordinateText c = new CoordinateText(latitude, longitude);
            // The viewpoint gets the localized name, not the full name with its variants.
            c.setName(getLocalizedName());
            c.setElevation(elevation);
            return c;
        }
    }

    private final List<PeakRecord> records = new ArrayList<PeakRecord>();

    public PeakRecordStore(InputStream in) throws IOException {
        // The file is read as UTF-8; try-with-resources closes the caller's stream too.
        try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = r.readLine()) != null) {
                PeakRecord p = parse(line);
                if (p != null)
                    records.add(p);
            }
        }
    }

    public static PeakRecord parse(String line) {
        line = line.trim();
        if (line.length() == 0 || line.startsWith("#"))
            return null;
        // The limit of 6 keeps commas inside the regions: "1,Eiger,3967,46.577,8.005,Bernese Alps,
        // Valais" gives regions "Bernese Alps, Valais".
        String[] f = line.split(",", 6);
        // Lines with fewer than five fields, i.e. without a longitude, are dropped.
        if (f.length < 5)
            return null;
        try {
            PeakRecord p = new PeakRecord();
            p.id = Integer.parseInt(f[0].trim());
            p.name = f[1].trim();
            p.elevation = Integer.parseInt(f[2].trim());
            p.latitude = Double.parseDouble(f[3].trim());
            p.longitude = Double.parseDouble(f[4].trim());
            p.regions = f.length > 5 ? f[5].trim() : "";
            return p;
        } catch (NumberFormatException e) {
            // A field that is not a number drops just this line.
            return null;
        }
    }

    public List<PeakRecord> getRecords() {
        // Callers get a read-only view; adding or removing through it throws.
        return Collections.unmodifiableList(records);
    }

    public int size() {
        return records.size();
    }
}
