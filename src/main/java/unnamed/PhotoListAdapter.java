/*
 * RecyclerView adapter for a photo grid whose rows are either section headers (view type 0) or
 * photos (type 1). The adapter and every photo holder share one selection list by reference, so
 * clicks and setItemSelected edit the same list. Partial rebinds use two payload tokens:
 * PAYLOAD_SELECTION refreshes only the selection overlay, and PAYLOAD_STATE refreshes only the
 * download and backup indicators. A full bind also loads the thumbnail, either from the fragment's
 * cache or in the background from a thumbnail file, which is created from the photo when it is
 * missing.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.fennerex.base.activity.menu.photos.DownloadProgressRing;
import org.fennerex.base.data.photobackup.PhotoBackupManager;

public class PhotoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * One grid row. It is either a header that carries a label or a photo identified by a path
     * relative to the photo and thumbnail directories. The flagged field turns on the download
     * check and the remote icon in bindItem.
     */
    public static class PhotoItem {
        public String path;
        public String label;
        public boolean header;
        public boolean flagged;

        public PhotoItem(String path, String label, boolean header) {
            this(path, label, header, false);
        }
        public PhotoItem(String path, String label, boolean header, boolean flagged) {
            this.path = path;
            this.label = label;
            this.header = header;
            this.flagged = flagged;
        }
        public String getPath() {
            return path;
        }
        public String getLabel() {
            return label;
        }
        public boolean isFlagged() {
            return flagged;
        }
        public Boolean isHeader() {
            return header;
        }
        public void clearFlag() {
            flagged = false;
        }
        /**
         * Equality uses only path and label, so selection lookups through contains and remove
         * match by content; header and flagged are ignored.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj == null) {
                return false;
            }
            PhotoItem item = (PhotoItem) obj;
            return item.getPath().equals(getPath()) && item.getLabel().equals(getLabel());
        }
    }

    /**
     * Holder for a photo cell that handles its own clicks. As an inner class it reads the
     * adapter's items, listener, flags and fragment directly.
     */
    public class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView thumbnail;
        public View selectionOverlay;
        public View selectionBadge;
        public ImageView typeIcon;
        public View progressContainer;
        public DownloadProgressRing progressRing;
        /**
         * The adapter's selected list itself, so toggles made here are seen by getSelected and
         * isSelected.
         */
        public List selectedItems;

        public PhotoViewHolder(View itemView, List selection) {
            super(itemView);
            thumbnail = itemView.findViewById(ResourceIds3.thumbnail);
            selectionOverlay = itemView.findViewById(ResourceIds3.selectionOverlay);
            selectionBadge = itemView.findViewById(ResourceIds3.selectionBadge);
            typeIcon = itemView.findViewById(ResourceIds3.typeIcon);
            progressContainer = itemView.findViewById(ResourceIds3.progressContainer);
            progressRing = itemView.findViewById(ResourceIds3.progressRing);
            selectedItems = selection;
            itemView.setOnClickListener(this);
        }

        /**
         * Refreshes only the status indicators. An item is pending when it is flagged and
         * currently downloading. The icon shows the backed-up image for an unflagged, backed-up
         * photo, but only in selection mode with backup enabled. Otherwise it shows the remote
         * image for a flagged, non-pending item, and it is hidden in every other case.
         */
        void bindItem(PhotoItem item) {
            boolean pending = item.isFlagged()
                    && BackupController.isDownloading(item.getPath());
            // Because && short-circuits, isBackedUp is queried only when both mode flags are on
            // and the item is unflagged.
            boolean showBackedUp = selectionMode && backupEnabled
                    && !item.isFlagged()
                    && PhotoBackupManager.isBackedUp(fragment.getContext(), item.getPath());
            typeIcon.setImageResource(
                    showBackedUp ? DrawableIds.iconBackedUp : DrawableIds.iconRemote);
            typeIcon.setVisibility(
                    (item.isFlagged() && !pending) || showBackedUp
                            ? View.VISIBLE : View.GONE);
            // The progress ring takes the icon's place while an item is pending. A flagged item
            // that is downloading shows the ring and hides the icon. A flagged item that is not
            // downloading shows the icon and hides the ring.
            progressContainer.setVisibility(pending ? View.VISIBLE : View.GONE);
            progressRing.setVisibility(pending ? View.VISIBLE : View.GONE);
            // Progress is set only while the ring is shown; a hidden ring keeps its old value.
            if (pending) {
                progressRing.setProgress(
                        BackupController.getProgress(item.getPath()));
            }
        }

        /**
         * The overlay and badge follow membership in the shared selection list, which is compared
         * through PhotoItem.equals.
         */
        void updateSelectionState(PhotoItem item) {
            boolean selected = selectedItems.contains(item);
            selectionOverlay.setVisibility(selected ? View.VISIBLE : View.GONE);
            selectionBadge.setVisibility(selected ? View.VISIBLE : View.GONE);
        }

        /**
         * Toggles the clicked item in the shared selection and redraws only this holder's overlay,
         * then passes the adapter position to the listener if one is set.
         */
        @Override
        public void onClick(View v) {
            int position = getBindingAdapterPosition();
            // getBindingAdapterPosition returns NO_POSITION (-1) while the position is unknown,
            // for example during removal, so such clicks are ignored.
            if (position >= 0) {
                PhotoItem item = items.get(position);
                if (selectedItems.contains(item)) {
                    selectedItems.remove(item);
                } else {
                    selectedItems.add(item);
                }
                updateSelectionState(item);
                if (listener != null) {
                    listener.onItemClick(v, position);
                }
            }
        }
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public HeaderViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(ResourceIds3.headerTitle);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public OnItemClickListener listener;
    public LayoutInflater inflater;
    public List<PhotoItem> items;
    /**
     * The current selection, handed by reference to each photo holder. It has to be changed in
     * place, as clearSelected does; assigning a new list would leave existing holders on the old
     * one.
     */
    public List<PhotoItem> selected = new ArrayList();
    /**
     * Together with backupEnabled, gates the backed-up icon in bindItem.
     */
    public boolean selectionMode = false;
    /** Backed-up icons are shown only while backup is enabled and connected. */
    public boolean backupEnabled = false;
    /**
     * Supplies the context, the inflater's source and the thumbnail bitmap cache.
     */
    public PhotoBrowserFragment fragment;
    /**
     * Identity tokens passed as RecyclerView payloads. The payload bind finds them with contains,
     * which compares plain Objects by reference.
     */
    public static final Object PAYLOAD_SELECTION = new Object();
    public static final Object PAYLOAD_STATE = new Object();

    /**
     * Keeps the data list by reference; callers that change it must notify the adapter.
     */
    public PhotoListAdapter(PhotoBrowserFragment f, List data) {
        inflater = LayoutInflater.from(f.getContext());
        fragment = f;
        items = data;
    }

    /**
     * Empties the shared list in place so every holder sees the change, then asks for a full
     * rebind.
     */
    public void clearSelected() {
        selected.clear();
        notifyDataSetChanged();
    }

    public PhotoItem getItem(int position) {
        return items.get(position);
    }

    public List getItems() {
        return items;
    }

    /**
     * Linear scan that skips headers and returns the first photo row with this path, or -1 when
     * there is none.
     */
    public int indexOfPath(String path) {
        for (int i = 0; i < items.size(); i++) {
            PhotoItem item = items.get(i);
            if (!item.isHeader() && item.getPath().equals(path)) {
                return i;
            }
        }
        return -1;
    }

    public List getSelected() {
        return selected;
    }

    /**
     * Headers and positions out of range are not selectable; -1 and items.size() both give false.
     */
    public boolean isSelectable(int position) {
        return position >= 0
                && position < items.size()
                && !items.get(position).isHeader();
    }

    /**
     * Expects a valid position; unlike isSelectable, it does no range check.
     */
    public boolean isSelected(int position) {
        return selected.contains(items.get(position));
    }

    /**
     * Requests a PAYLOAD_STATE rebind of every row, which redraws indicators without reloading
     * thumbnails. Header rows fall through to a full bind.
     */
    public void notifyStateChanged() {
        notifyItemRangeChanged(0, items.size(), PAYLOAD_STATE);
    }

    public void refreshPath(String path) {
        int index = indexOfPath(path);
        if (index >= 0) {
            notifyItemChanged(index, PAYLOAD_STATE);
        }
    }

    /**
     * Does nothing when the value is unchanged, which avoids rebinding every row.
     */
    public void setBackupEnabled(boolean enabled) {
        if (backupEnabled == enabled) return;
        backupEnabled = enabled;
        notifyStateChanged();
    }

    /**
     * Entering or leaving selection mode changes whether backed-up icons appear, so every row's
     * state is rebound.
     */
    public void setSelectionMode(boolean enabled) {
        if (selectionMode == enabled) return;
        selectionMode = enabled;
        notifyStateChanged();
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the list reference without notifying the adapter or clearing the selection; the
     * caller has to notify.
     */
    public void setItems(List data) {
        this.items = data;
    }

    /**
     * Does nothing when the item is already in the wanted state. Otherwise it updates the shared
     * list and rebinds only that row's selection overlay.
     */
    public void setItemSelected(int position, boolean selected) {
        PhotoItem item = items.get(position);
        if (this.selected.contains(item) == selected) return;
        if (selected) {
            this.selected.add(item);
        } else {
            this.selected.remove(item);
        }
        notifyItemChanged(position, PAYLOAD_SELECTION);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.h
    public int getItemCount() {
        return items.size();
    }

    /**
     * Type 0 is a header row and type 1 a photo row; onCreateViewHolder and onBindViewHolder
     * branch on these values.
     */
    @Override // androidx.recyclerview.widget.RecyclerView.h
    public int getItemViewType(int position) {
        if (items.get(position).isHeader()) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Full bind. Headers get their label. Photo rows tag the thumbnail with the path, refresh
     * indicators and selection, then show either the cached bitmap or a placeholder while the
     * thumbnail loads in the background.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PhotoItem item = items.get(position);

        if (getItemViewType(position) == 0) {
            HeaderViewHolder headerHolder = (HeaderViewHolder)holder;
            headerHolder.titleView.setText(item.getLabel());
            return;
        }

        PhotoViewHolder viewHolder = (PhotoViewHolder)holder;
        // The path tag lets the async callback notice that this recycled holder now shows a
        // different item.
        viewHolder.thumbnail.setTag(item.getPath());
        viewHolder.bindItem(item);
        viewHolder.updateSelectionState(item);

        Bitmap bm = fragment.getBitmapFromCache(item.getPath());
        if (bm == null) {
            viewHolder.thumbnail.setScaleType(ImageView.ScaleType.CENTER);
            viewHolder.thumbnail.setImageResource(DrawableIds.thumbnailPlaceholder);
            // load thumbnail
            ThumbnailLoader thumbnailLoader = new ThumbnailLoader(fragment.getContext(), item.getPath());
            // Each uncached bind starts a new load, so a holder rebound quickly can have several
            // loads running; the tag check in showBitmap keeps a stale result off screen.
            new AsyncTaskRunner().submit(thumbnailLoader, new AsyncTaskRunner.Callback() {
                @Override
                public void onSuccess(Object result) {
                    showBitmap((Bitmap) result);
                }
                @Override
                public void onError(Exception exception) {
                    Toast.makeText(fragment.getContext(), exception.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                }

                private void showBitmap(Bitmap bm) {
                    // A null result, which happens when no file exists or decoding fails, is not
                    // cached but is still set, replacing the placeholder.
                    if (bm != null) {
                        // cache bitmap for reuse
                        fragment.addBitmapToCache(item.getPath(), bm);
                    }
                    // A holder bound to a.jpg and later rebound to b.jpg ignores the late a.jpg
                    // result here, although that bitmap was still cached above.
                    if (viewHolder.thumbnail.getTag().toString().equals(item.getPath())) {
                        // set thumbnail only if view item is still the same one
                        viewHolder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        viewHolder.thumbnail.setImageBitmap(bm);
                    }
                }
            });
        } else {
            // set cached thumbnail
            viewHolder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
            viewHolder.thumbnail.setImageBitmap(bm);
        }
    }

    /**
     * Payload bind. Photo rows apply only the requested partial updates, or both when the two
     * tokens were merged. Empty payloads and header rows fall back through super to the
     * two-argument full bind.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        if (!payloads.isEmpty() && holder instanceof PhotoViewHolder) {
            PhotoViewHolder viewHolder = (PhotoViewHolder) holder;
            if (payloads.contains(PAYLOAD_SELECTION)) {
                viewHolder.updateSelectionState(items.get(position));
            }
            if (payloads.contains(PAYLOAD_STATE)) {
                viewHolder.bindItem(items.get(position));
            }
        } else {
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Headers use a new inflater from the parent's context, while photo rows use the one built
        // from the fragment's context. Each photo holder receives the shared selection list.
        if (viewType == 0) {
            view = LayoutInflater.from(parent.getContext()).inflate(LayoutResIds.photoListHeader, parent, false);
            return new HeaderViewHolder(view);
        } else {
            view = inflater.inflate(LayoutResIds.photoListItem, parent, false);
            return new PhotoViewHolder(view, selected);
        }
    }

    /**
     * Background loader. The thumbnail and the photo sit at the same relative path under the
     * thumbnail and photo directories.
     */
    public class ThumbnailLoader implements Callable<Bitmap>
    {
        public File primaryFile;
        public File secondaryFile;

        public ThumbnailLoader(Context ctx, String path) {
            primaryFile = new File(FileUtils.getThumbnailDir(ctx), path);
            secondaryFile = new File(FileUtils.getPhotoDir(ctx), path);
        }

        @Override
        public Bitmap call() {
            // The thumbnail is generated from the photo, passing 512, only when it is missing and
            // the photo exists.
            if (!primaryFile.exists() && secondaryFile.exists()) {
                // create thumbnail from the photo file
                ImageUtils.createThumbnail(secondaryFile, primaryFile, 512);
            }
            // load thumbnail from file
            if (primaryFile.exists()) {
                Bitmap bm = BitmapFactory.decodeFile(primaryFile.getPath());
                if (bm != null && ImageUtils.isPngFile(primaryFile)) {
                    ImageUtils.saveThumbnailPng(bm, primaryFile);
                }
                return bm;
            }
            // Reached when no thumbnail exists even after the generation attempt.
            return null;
        }
    }

}
