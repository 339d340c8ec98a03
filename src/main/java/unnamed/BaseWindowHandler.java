package unnamed;

import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import org.fennerex.base.opengl.WindowHandlerView;

/**
 * Presenter of one native panorama window (a MapViewBridge): besides what every native window
 * does, it turns the view by the rotation gesture, saves the viewpoints the window moves to, opens
 * its links and runs cheat codes.
 */
public class BaseWindowHandler extends NativeWindowHandler<MapViewBridge> {
    public final Fragment fragment;

    public BaseWindowHandler(MainActivity activity, Fragment fragment, WindowHandlerView surface, MapViewBridge window) {
        super(activity, surface, window);
        this.fragment = fragment;
        if (surface != null) {
            surface.setJniWindow(window);
        }
    }

    public MainActivity getActivity() {
        return activity;
    }

    @Override
    public void forwardGestures() {
        super.forwardGestures();
        float rotation = surface.getRotationRadians();
        if (rotation != 0.0f) {
            // rotateView takes the azimuth to turn to, in degrees.
            window.rotateViewTo(window.getRendererAzimuth() + (float) Math.toDegrees(rotation));
            surface.resetRotation();
        }
    }

    /**
     * Commands of every panorama window, besides those of NativeWindowHandler. Returns whether
     * the command was known.
     * <ul>
     * <li>"viewpoint changed [SOURCE]": the window moved to another viewpoint, which is saved
     * with the source of that tag (LocationInfo.Source).</li>
     * <li>"url URL": opens the link; without an app for it the window is told.</li>
     * </ul>
     */
    @Override
    public boolean handleSnapshotCommand(String command, boolean processed) {
        if (command.startsWith("viewpoint changed")) {
            LocationInfo viewpoint = window.getTargetViewpoint();
            String tag = command.substring(17).trim();
            for (LocationInfo.Source source : LocationInfo.Source.values()) {
                if (source.tag.equals(tag)) {
                    viewpoint.setSource(source);
                }
            }
            activity.onViewpointChanged(viewpoint);
            return true;
        } else if (command.startsWith("url ")) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(command.substring(4).trim())));
            } catch (android.content.ActivityNotFoundException e) {
                window.reportLinkLookupFailure();
            }
            return true;
        }
        return super.handleSnapshotCommand(command, processed);
    }

    /**
     * The back key also drops a rotation in progress.
     */
    @Override
    public void reset() {
        if (surface != null) {
            surface.resetRotation();
        }
        super.reset();
    }

    @Override
    public void applyCheatCode(String code) {
        if (window.hasWindow()) {
            window.runCheatcode(code);
        }
    }
}
