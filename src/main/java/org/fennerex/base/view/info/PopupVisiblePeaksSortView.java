/*
 * Builds a popup with a notch on its top edge for sorting the visible peaks list. The sort options
 * come entirely from the inflated layout, so code sets only the header text and notch offset.
 */
package org.fennerex.base.view.info;

import android.content.Context;
import android.util.AttributeSet;

import org.fennerex.area.alps.R;
import org.fennerex.base.view.PopupDialogView;

/**
 * PopupVisiblePeaksSortView shows sorting options for the list of visible peaks.
 */
public class PopupVisiblePeaksSortView extends PopupDialogView
{
    public PopupVisiblePeaksSortView(Context context)
    {
        super(context, R.layout.infovisiblepeakssortingpopup, PopupDialogView.PopupNotchPosition.NotchPositionTop);
        
        setupContent(context);
    }
    
    public PopupVisiblePeaksSortView(Context context, AttributeSet attrs)
    {
        super(context, attrs, R.layout.infovisiblepeakssortingpopup, PopupDialogView.PopupNotchPosition.NotchPositionTop);
        
        setupContent(context);
    }
    
    /**
     * No child view is stored here, so the sort controls can only be reached through the view
     * hierarchy.
     */
    private void setupContent(Context context)
    {
        getHeaderText().setText(context.getResources().getString(R.string.sort));
        
        setNotchOffset(140.0f);
    }
}
