package org.fennerex.base.activity.info;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import org.fennerex.area.alps.R;

/** Buy tab of the info screen (Garmin builds): opens the full version's store page. */
public class InfoBuyScreen extends InfoTabActivityBase {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.infobuyscreen);
    }

    public void buyButtonClicked(View view) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        } catch (ActivityNotFoundException e) {
            // no store on this device
        }
    }
}
