package org.fennerex.base.panorama;

import org.fennerex.base.common.CoordinateText;

/** Told when a new viewpoint was chosen (e.g. the location dialog's fix). */
public interface PanoramaListener {
    void onViewpointChanged(CoordinateText viewpoint);
}
