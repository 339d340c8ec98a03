/*
 * Turns a photo backup display state into the button's icon and content description. The
 * constructor sets a 12 dp inner padding, uses the theme's borderless ripple when it resolves, and
 * starts in OFF. Each later setState call replaces both the icon and the description and records
 * the state in the public field.
 */
package unnamed;

import android.content.Context;
import android.util.TypedValue;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageButton;

import org.fennerex.base.data.photobackup.BackupStatus;

/**
 * Toolbar button of the photo browser that shows the photo backup state (off, backed up,
 * syncing, waiting, loading, offline, needs attention) as its icon and description.
 */
public class BackupButton extends AppCompatImageButton {
    /**
     * The state last passed to setState; it is never null, because setState stores null as OFF.
     */
    public BackupStatus.BackupDisplayState state;

    public BackupButton(Context context) {
        super(context);
        setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // 12 dp is converted to pixels for this display and rounded, so at density 2.0 that is 24
        // px on each side.
        int padding = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                context.getResources().getDisplayMetrics()));
        setPadding(padding, padding, padding, padding);
        TypedValue background = new TypedValue();
        // If the theme lacks this attribute, the button keeps its default background.
        if (context.getTheme().resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, background, true)) {
            setBackgroundResource(background.resourceId);
        }
        setState(BackupStatus.BackupDisplayState.OFF);
    }

    public void setState(BackupStatus.BackupDisplayState state) {
        // A null state falls back to OFF, so the button always shows an icon.
        if (state == null) {
            state = BackupStatus.BackupDisplayState.OFF;
        }
        this.state = state;
        int icon;
        int description;
        switch (state) {
            case BACKED_UP:
                icon = R.drawable.ic_backup_done;
                description = R.string.backupStateDone;
                break;
            case SYNCING:
                icon = R.drawable.ic_backup_syncing;
                description = R.string.backupStateSyncing;
                break;
            // LOADING shares the syncing icon, and only the description tells the two states
            // apart.
            case LOADING:
                icon = R.drawable.ic_backup_syncing;
                description = R.string.backupStateLoading;
                break;
            case WAITING:
                icon = R.drawable.ic_backup_waiting;
                description = R.string.backupStateWaiting;
                break;
            case OFFLINE:
                icon = R.drawable.ic_backup_offline;
                description = R.string.backupStateOffline;
                break;
            case ATTENTION:
                icon = R.drawable.ic_backup_attention;
                description = R.string.backupStateAttention;
                break;
            case OFF:
            // The default branch also catches any state this switch does not list and shows it as
            // off.
            default:
                icon = R.drawable.ic_backup_off;
                description = R.string.backupStateOff;
                break;
        }
        setImageResource(icon);
        setContentDescription(getContext().getString(description));
    }
}
