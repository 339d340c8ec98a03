/*
 * Builds a popup with a notch on its bottom edge that holds two share buttons, email and copy.
 * Getters hand the buttons out so the owner can attach click handling. Both constructors inflate
 * the same layout and then run the shared setup.
 */
package org.fennerex.base.view.info;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import org.fennerex.area.alps.R;
import org.fennerex.base.view.PopupDialogView;

/**
 * PopupViewpointShareView shows available viewpoint sharing options.
 */
public class PopupViewpointShareView extends PopupDialogView
{
    private Button emailButton;
    private Button copyButton;
    
    public PopupViewpointShareView(Context context)
    {
        super(context, R.layout.infoviewpointsharepopup, PopupDialogView.PopupNotchPosition.NotchPositionBottom);
        
        setupContent(context);
    }
    
    public PopupViewpointShareView(Context context, AttributeSet attrs)
    {
        super(context, attrs, R.layout.infoviewpointsharepopup, PopupDialogView.PopupNotchPosition.NotchPositionBottom);
        
        setupContent(context);
    }
    
    private void setupContent(Context context)
    {
        getHeaderText().setText(context.getResources().getString(R.string.share));
        
        setNotchOffset(100.0f);
        
        // Both buttons come from the layout that super has already inflated; looking them up
        // before that would find nothing.
        emailButton = (Button)findViewById(R.id.buttonViewpointShareEmail);
        copyButton = (Button)findViewById(R.id.buttonViewpointShareCopy);
    }
    
    // returns the email share button
    public final Button applyPadding() { return emailButton; }
    
    public final Button getCopyButton() { return copyButton; }
}
