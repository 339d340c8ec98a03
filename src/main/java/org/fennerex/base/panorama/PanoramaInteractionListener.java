package org.fennerex.base.panorama;

/** What the panorama's parts (labels, compass, binoculars) ask of the screen showing it. */
public interface PanoramaInteractionListener {
    /** Turns the view to the azimuth (degrees). */
    void scrollToAzimuth(float azimuth);

    /** Turns the view to the azimuth and tilts it to the elevation angle (degrees). */
    void scrollToAngles(float azimuth, float elevation);

    /** Focuses the peak with that entry id and shows its popup. */
    void selectEntry(int entryIndex);

    /** Clears the peak focus. */
    void onEntryDeselected();
}
