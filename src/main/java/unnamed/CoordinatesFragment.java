package unnamed;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.fennerex.area.alps.R;
import org.fennerex.base.jni.JniCommon;

/**
 * "coordinatesfragment": the viewpoint entered as coordinate text, in decimal degrees or in
 * degrees, minutes and seconds as CoordinateFormat writes them ("46.5, 7.9",
 * "46°30'00''N, 7°54'00''E"). The native parser reads the text; the preview shows what it read in
 * both formats. Text that does not parse to a latitude and a longitude is refused with an error on
 * the field.
 */
public class CoordinatesFragment extends BaseFragment {
    public EditText coordinatesInput;
    public TextView coordinatesPreview;
    public Button gotoButton;

    public static CoordinatesFragment newInstance() {
        return new CoordinatesFragment();
    }

    /**
     * Returns {lat, lng}, or null when the text is no coordinate pair or is out of range.
     */
    public static double[] parseCoordinates(String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        double[] coords = JniCommon.parseCoordinateStr(text);
        if (coords == null || coords.length != 2) {
            return null;
        }
        if (Math.abs(coords[0]) > 90.0 || Math.abs(coords[1]) > 180.0) {
            return null;
        }
        return coords;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_coordinates, container, false);
        setupToolbar(view, getActivity().getString(Strings.coordinates), true);
        this.coordinatesInput = view.findViewById(R.id.coordinatesInput);
        this.coordinatesPreview = view.findViewById(R.id.coordinatesPreview);
        this.gotoButton = view.findViewById(R.id.coordinatesGotoButton);

        // The field starts with the current viewpoint, written in the chosen coordinate format.
        if (getActivity() instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) getActivity();
            if (mainActivity.getLivePanoFragment() != null) {
                LocationInfo current = mainActivity.getLivePanoFragment().getViewpoint().getTargetViewpoint();
                if (current != null && current.isValid()) {
                    this.coordinatesInput.setText(current.formatCoordinates());
                }
            }
        }
        updatePreview();

        this.coordinatesInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updatePreview();
            }
        });
        this.coordinatesInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_DONE) {
                    applyCoordinates();
                    return true;
                }
                return false;
            }
        });
        this.gotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyCoordinates();
            }
        });
        return view;
    }

    public void updatePreview() {
        double[] coords = parseCoordinates(this.coordinatesInput.getText().toString());
        if (coords == null) {
            this.coordinatesPreview.setText("");
        } else {
            this.coordinatesPreview.setText(
                    CoordinateFormat.formatPair(coords[0], coords[1], true, AppSettings.CoordinateFormat.decimal) + "\n"
                            + CoordinateFormat.formatPair(coords[0], coords[1], true, AppSettings.CoordinateFormat.degree));
        }
    }

    /**
     * A valid pair becomes the viewpoint of the live panorama (source "coordinatesinput"); anything
     * else leaves the screen open with an error on the field.
     */
    public boolean applyCoordinates() {
        double[] coords = parseCoordinates(this.coordinatesInput.getText().toString());
        if (coords == null) {
            this.coordinatesInput.setError(getString(R.string.invalidCoordinates));
            return false;
        }
        this.coordinatesInput.setError(null);
        hideKeyboard();
        LocationInfo location = new LocationInfo(coords[0], coords[1]);
        location.setSource(LocationInfo.Source.coordinatesinput);
        openInLivePano(location, LocationInfo.Source.coordinatesinput);
        return true;
    }

    @Override
    public void onDestroyView() {
        if (this.gotoButton != null) {
            this.gotoButton.setOnClickListener(null);
        }
        super.onDestroyView();
    }
}
