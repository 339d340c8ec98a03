package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * "infomanualofflinefragment": the manual shown from the drawer when the online manual
 * (WebViewFragment) can't be used, i.e. without internet or without both compass and gyroscope
 * (ExpandableMenuAdapter.getManualFragmentName). The text ships with the app.
 */
public class InfoManualOfflineFragment extends ToolbarFragment {

    public static InfoManualOfflineFragment newInstance() {
        return new InfoManualOfflineFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_manual_offline, container, false);
        this.setupToolbar(root, this.getString(Strings.manualTitle), true);
        TextView text = root.findViewById(R.id.text);
        text.setText(R.string.manual_offline_text);
        return root;
    }
}
