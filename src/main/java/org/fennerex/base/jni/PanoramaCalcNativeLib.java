/*
 * Java side of the native panorama library, which is loaded once when the class initialises. Most
 * methods are native. The Java methods add locale formatting of names and build a MetaDataEntry
 * from an integer array that the native code fills, adding the localized name and the concatenated
 * region names.
 */
package org.fennerex.base.jni;

import java.util.Locale;

import org.fennerex.base.common.MetaDataEntry;
import org.fennerex.base.common.NameFormatter;

public class PanoramaCalcNativeLib {

    /**
     * Shared by all instances and refilled on every getMetaDataEntry call; the static block sizes
     * it to 11.
     */
    private static int[] metaDataEntries;

    /**
     * Private native method to load integer array of meta data entry
     *
     * @param index
     * @param entries
     */
    private native void getMetaDataEntryArray(int index, int[] entries);

    public native void init();

    public final boolean hasManyLoadedCircleSectors() {
        // The test is strictly greater than 64, so 64 loaded sectors gives false and 65 gives
        // true.
        return getNrOfLoadedCircleSectors() > 64;
    }

	public native void start(String demName, String dataName, double latitude,
			double longitude, int circleCount, int imageWidth, int imageHeight);

	public native void setCurrentViewSector(int index, int index2);

	public native boolean isAllLoaded();

	public native float getWgsLatitude(int index, int index2);

	public native float getWgsLongitude(int index, int index2);

	public native int getDemX(double lat, double lan);

	public native int getDemY(double lat, double lan);

	public native int getNrOfLoadedCircleSectors();

	public native int getMetaDataEntryIdOfRowIfMustShow(int row);

	public native int getMetaDataEntryIdofRowIfVisible(int row);

	public native int calcNumberOfVisibleEntries();

	public native int getMetaDataEntryAngle(int entryId);

    public final String getMetaDataNameLocalized(int id) {
		Locale.getDefault();
		// NameFormatter formats the full native name for the device's default locale.
		return NameFormatter.format(getMetaDataNameFull(id), Locale.getDefault());
    }
    
	public native String getMetaDataNameFull(int id);

	public native String getMetaDataRegionNamesConcat(int id);

	public native void setEntryFocus(int id);

	public native int getEntryFocus();

	public native void clearEntryFocus();

	public native int resetAndUpdateMetaDataSector(int iLatitude25, int iLongitude, int iZoom);

	public native int getLinesOfRange(int iMinAngle, int iMaxAngle, int iBeginNrOfPointsToComputeLineFor, short startViewX, short startViewY, short[] iLinesX1, short[] iLinesY1, char[] iLinesIds); 

	public native int getHorizonLinesOfRange(int iMinAngle, int iMaxAngle, int iBeginNrOfPointsToComputeLineFor, short startViewX, short startViewY, short[] iHorizonLinesX1, short[] iHorizonLinesY1, char[] iHorizonLinesIds); 

    public native int getViewpointDemElevation();

    public native short getHighestAngleOfRange(int angle1, int angle2);

    public native int getMinimumViewSectorLevel(int zoom, int index);
    
    static {
        // Runs when the class initialises, before any native method of this class can be called;
        // if loading fails, UnsatisfiedLinkError is thrown and the class cannot be used.
        System.loadLibrary("panoramacalc_nativelib");

        metaDataEntries = new int[11];
    }

    public final MetaDataEntry getMetaDataEntry(int index) {
        // The native side writes the entry's integer fields into the shared array, which
        // NativeMetaDataEntry then receives.
        getMetaDataEntryArray(index, metaDataEntries);

        MetaDataEntry result = new NativeMetaDataEntry(this, metaDataEntries);
        // The same index serves as the id for both the name lookup and the region lookup.
        result.name = this.getMetaDataNameLocalized(index);

        result.regionNames = this.getMetaDataRegionNamesConcat(index);

        return result;
    }
}
