package org.fennerex.base.view.info;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.fennerex.area.alps.R;
import org.fennerex.base.view.PopupDialogView;

/**
 * PopupVisiblePeaksView shows the list of visible peaks. It provides an interface to change the sort 
 * order.
 */
public class PopupVisiblePeaksView extends PopupDialogView
{
    private ImageButton sortButton;
    
    public PopupVisiblePeaksView(Context context)
    {
        // This uses a separate header layout and no notch, unlike the other popups here.
        super(context, R.layout.infovisiblepeakspopup, R.layout.popupdialogheadervisiblepeaks, PopupNotchPosition.NotchPositionNone);
        
        setupViews(context);
    }
    
    public PopupVisiblePeaksView(Context context, AttributeSet attrs)
    {
        super(context, attrs, R.layout.infovisiblepeakspopup, R.layout.popupdialogheadervisiblepeaks, PopupNotchPosition.NotchPositionNone);
        
        setupViews(context);
    }
    
    /**
     * Creates the view with the peak list set to the given height.
     * @param context
     * @param heightoverride Height of the peak list in pixels.
     */
    public PopupVisiblePeaksView(Context context, int heightoverride)
    {
        // This must run first so the list exists before its layout params are replaced. The new
        // params keep full width and use heightoverride as a fixed pixel height, which assumes the
        // list sits in a LinearLayout.
        this(context);
        
        ((ListView)findViewById(R.id.listViewVisiblePeaks)).setLayoutParams(
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, heightoverride));
    }

    private void setupViews(Context context)
    {   
        // If the SortButton id is absent, this is null and applyPadding returns null.
        sortButton = (ImageButton)findViewById(R.id.SortButton);
        getHeaderText().setText(context.getResources().getString(R.string.visible_peaks));
    }
    
    public final ImageButton applyPadding() { return sortButton; }
}
