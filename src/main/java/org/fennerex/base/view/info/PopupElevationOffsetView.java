/*
 * Builds a popup with a notch on its left side whose body is a seek bar for the elevation offset.
 * The seek bar is exposed so callers can read it or listen to it. Both constructors inflate the
 * same layout and then run the shared setup.
 */
package org.fennerex.base.view.info;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import org.fennerex.area.alps.R;
import org.fennerex.base.view.PopupDialogView;

/**
 * View for setting the elevation offset.
 */
public class PopupElevationOffsetView extends PopupDialogView
{
    private SeekBar elevationOffsetSeekBar;
    
    public PopupElevationOffsetView(Context context)
    {
        super(context, R.layout.infoelevationoffsetpopup, PopupDialogView.PopupNotchPosition.NotchPositionLeft);
        
        setupContent(context);
    }
    
    public PopupElevationOffsetView(Context context, AttributeSet attrs)
    {
        super(context, attrs, R.layout.infoelevationoffsetpopup, PopupDialogView.PopupNotchPosition.NotchPositionLeft);
        
        setupContent(context);
    }
    
    private void setupContent(Context context)
    {
        getHeaderText().setText(context.getResources().getString(R.string.elevation_offset));
        
        setNotchOffset(50.0f);
        
        // The lookup only finds the seek bar after the superclass constructor has inflated the
        // layout, which is why setup runs after super.
        elevationOffsetSeekBar = (SeekBar)findViewById(R.id.seekBarElevationOffset);
        elevationOffsetSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.pftheme_progressbar));
        
        // Progress runs from 0 to 1000 and starts at 400, so the thumb begins at 40 percent of the
        // track.
        elevationOffsetSeekBar.setMax(1000);
        elevationOffsetSeekBar.setProgress(400);
    }
    
    /**
     * Returns the elevation offset seek bar.
     */
    public final SeekBar applyPadding() { return elevationOffsetSeekBar; }
}
