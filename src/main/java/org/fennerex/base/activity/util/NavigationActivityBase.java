/*
 * Base activity that gives its subclasses a full-screen window with a custom title bar showing the
 * activity title. It also has a back-button click handler and locks landscape orientation on
 * resume.
 */
package org.fennerex.base.activity.util;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import org.fennerex.area.alps.R;
import org.fennerex.base.ui.PFTextView;

/**
 * Base activity for navigation and other classes having a custom title
 */
public class NavigationActivityBase extends Activity {
    protected PFTextView titleView;

    public void backButtonClicked(View view) {
        // A down event followed by an up event mimics a full press of the hardware back key, so
        // the normal back handling runs.
        dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    public void updateButtonClicked(View view) {
    }

    protected void onCreate(Bundle savedInstanceState) {
        // request custom title
        final int featureCustomTitle = Window.FEATURE_CUSTOM_TITLE;

        super.onCreate(savedInstanceState);

        // The custom title feature must be requested before any content view is set, which is why
        // setContentView comes after it.
        requestWindowFeature(featureCustomTitle);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.mainempty);

        // This comes after setContentView so that the title layout, and with it textTitle, exists
        // before findViewById looks it up.
        getWindow().setFeatureInt(featureCustomTitle, R.layout.titlebar);

        titleView = (PFTextView) findViewById(R.id.textTitle);
        titleView.setText(getTitle());
    }
	
    //
    // Lock the orientation for all classes extending from this class
    //
	protected void onResume() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
		super.onResume();
	}
}
