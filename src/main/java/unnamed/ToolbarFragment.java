/*
 * Base fragment that installs a toolbar as the activity's support action bar with an up button,
 * sends up clicks through a hook to MainActivity, tracks whether the fragment is topmost, and
 * offers helpers for hiding the keyboard, retitling the toolbar and opening a location in the live
 * pano.
 */
package unnamed;

import androidx.appcompat.app.AppCompatActivity;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

public class ToolbarFragment extends Fragment {
    public Toolbar toolbar;
    public boolean topmost = false;

    @Override
    public void onDestroyView() {
        // Clearing the listener drops the anonymous listener's reference to this fragment once its
        // view goes away.
        if (this.toolbar != null) {
            this.toolbar.setNavigationOnClickListener((View.OnClickListener) null);
        }
        super.onDestroyView();
    }

    public void setupToolbar(final View v, String title, final boolean livePano) {
        this.toolbar = (Toolbar) v.findViewById(R.id.toolbar);
        this.toolbar.setTitle((CharSequence) title);
        ((AppCompatActivity) getActivity()).setSupportActionBar(this.toolbar);
        final ToolbarFragment self = this;
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);
        // On an up click, onNavigationClicked runs first, then a MainActivity host either shows
        // the live pano or closes this fragment; any other host gets only the hook.
        this.toolbar.setNavigationOnClickListener((View.OnClickListener) (new View.OnClickListener() {
            @Override
            public void onClick(View it) {
                ToolbarFragment.this.onNavigationClicked();
                if (getActivity() instanceof MainActivity) {
                    if (livePano) {
                        ((MainActivity) getActivity()).showLivePano();
                    } else {
                        ((MainActivity) getActivity()).closeFragment(self);
                    }
                }
            }
        }));
    }

    public void hideKeyboard() {
        try {
            Object service = this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            InputMethodManager imm = (InputMethodManager) service;
            View view = this.getActivity().getCurrentFocus();
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (NullPointerException e) {
            // no activity or no focused view: nothing to hide
        }
    }

    public void setTopmost(boolean value) {
        // Only a real change updates the flag and fires onTopmostChanged.
        if (this.topmost != value) {
            this.topmost = value;
            this.onTopmostChanged(value);
        }
    }

    public boolean isTopmost() {
        return this.topmost;
    }

    public void onTopmostChanged(boolean topMost) {
        Log.d("fennerex", "Topmost changed: " + this.getTag() + " " + (topMost ? "true" : "false"));
    }

    public void onNavigationClicked() {
    }

    public void updateToolbarTitle(View view, String title) {
        if (view != null) {
            // The toolbar is looked up here if setupToolbar has not run, so the title can still be
            // set; a null view leaves the title unchanged.
            if (this.toolbar == null) {
                this.toolbar = view.findViewById(R.id.toolbar);
            }

            this.toolbar.setTitle(title);
        }
    }

    public void openInLivePano(LocationInfo location, LocationInfo.Source source) {
        // The cast fails for a host that is not a MainActivity; a null host, a missing live pano
        // fragment or a null location makes this do nothing.
        MainActivity ku = (MainActivity) this.getActivity();
        if (ku != null && ku.getLivePanoFragment() != null && location != null) {
            location.setSource(source);
            ku.showLivePano().showLocation(location);
        }
    }
}
