/*
 * Builds its views in code: onCreateView sets up an empty scrolling container, and populateList
 * fills it later from the photos field. reload() runs loadItems through AsyncTaskRunner to read
 * the backup queue and decode a thumbnail for each item, then stores the result and rebuilds the
 * rows. The loading and reloadPending flags collapse overlapping reload requests into a single
 * follow-up load. Row actions send file names to sharePhotos, which passes them to
 * PhotoBackupManager.cancelUploads and reloads when its Runnable runs.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.fennerex.base.data.photobackup.PhotoBackupManager;

/**
 * Bottom sheet listing queued backup items with thumbnails. It reloads on backup manager events
 * between onResume() and onPause().
 */
public class PhotoBackupSheet extends com.google.android.material.bottomsheet.BottomSheetDialogFragment implements PhotoBackupManager.BackupListener {

    /**
     * Set in onCreateView; until then populateList returns without doing anything.
     */
    public LinearLayout container;
    /**
     * Latest loaded list of PhotoItem, replaced as a whole on each successful load and read by
     * populateList and onQueueEmpty.
     */
    public List photos = new ArrayList();
    /**
     * True while a load is in flight; reload() checks it so that two loads never run at once.
     */
    public boolean loading = false;
    /**
     * Records that reload() was called during a load. Any number of such calls lead to exactly one
     * more load after the current one ends.
     */
    public boolean reloadPending = false;

    /**
     * Returns null when the file is missing. The sample size is a power of two and leaves both
     * sides at least minSize. For example, 4000x3000 with minSize 112 gives 16, which decodes to
     * 250x187.
     */
    public static Bitmap loadThumbnail(PhotoBackupManager.BackupItem backupItem, int minSize) {
        File file = backupItem.file;
        if (file == null || !file.exists()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        int sampleSize = 1;
        // The first pass reads only the dimensions into outWidth and outHeight, without allocating
        // pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(backupItem.file.getPath(), options);
        // Largest power-of-two sample size that keeps both sides at least the requested size
        while (true) {
            // If even halving breaks the limit, the size stays 1. For example, 300x200 with
            // minSize 112 gives 200/2 = 100, below 112, so the image is decoded at full size.
            int doubled = sampleSize * 2;
            if (options.outWidth / doubled >= minSize && options.outHeight / doubled >= minSize) {
                sampleSize = doubled;
            } else {
                // A fresh Options object leaves inJustDecodeBounds false, so this second pass
                // decodes the pixels.
                BitmapFactory.Options options2 = new BitmapFactory.Options();
                options2.inSampleSize = sampleSize;
                return BitmapFactory.decodeFile(backupItem.file.getPath(), options2);
            }
        }
    }

    /**
     * Converts dp to pixels through SheetUi. It uses requireContext(), so it throws when the
     * fragment is not attached.
     */
    private int dp(int i) {
        return SheetUi.dpToPx(requireContext(), i);
    }

    /**
     * Does nothing without a context or container. An empty list dismisses the sheet instead of
     * building rows.
     */
    private void populateList() {
        Context context = getContext();
        if (context == null || this.container == null) {
            return;
        }
        if (this.photos.isEmpty()) {
            dismiss();
            return;
        }
        // Old rows are removed first, so each call rebuilds the whole list from photos.
        this.container.removeAllViews();
        LinearLayout linearLayout = new LinearLayout(context);
        // Header row: orientation 0 is horizontal and gravity 16 centers vertically; the title
        // takes all remaining width through weight 1.
        linearLayout.setOrientation(0);
        linearLayout.setGravity(16);
        TextView textView = new TextView(context);
        textView.setText(StringIds.sheetTitle);
        textView.setTextSize(2, 20.0f);
        textView.setTextColor(themeColor(android.R.attr.textColorPrimary));
        linearLayout.addView(textView, new LinearLayout.LayoutParams(0, -2, 1.0f));
        // The all-items link appears only with two or more items, and it captures the file names
        // as they are when the list is built.
        if (this.photos.size() > 1) {
            ArrayList arrayList = new ArrayList();
            for (PhotoItem photoItem : (List<PhotoItem>) this.photos) {
                arrayList.add(photoItem.photo.fileName);
            }
            linearLayout.addView(createActionLink(StringIds.actionAll, view -> sharePhotos(arrayList)));
        }
        this.container.addView(linearLayout);
        // Style 2 is DateFormat.MEDIUM.
        DateFormat dateInstance = DateFormat.getDateInstance(2);
        for (PhotoItem photoItem2 : (List<PhotoItem>) this.photos) {
            LinearLayout linearLayout2 = new LinearLayout(context);
            linearLayout2.setOrientation(0);
            linearLayout2.setGravity(16);
            linearLayout2.setPadding(0, dp(8), 0, dp(8));
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // A null thumbnail, from a missing or undecodable file, shows a centered placeholder
            // instead of a cropped bitmap.
            if (photoItem2.thumbnail != null) {
                imageView.setImageBitmap(photoItem2.thumbnail);
            } else {
                imageView.setScaleType(ImageView.ScaleType.CENTER);
                imageView.setImageResource(DrawableIds.photoPlaceholder);
            }
            imageView.setClipToOutline(true);
            // Value 2 is IMPORTANT_FOR_ACCESSIBILITY_NO, so screen readers skip the thumbnail.
            imageView.setImportantForAccessibility(2);
            linearLayout2.addView(imageView, new LinearLayout.LayoutParams(dp(56), dp(56)));
            TextView textView2 = new TextView(context);
            textView2.setText(getString(StringIds.itemDateFormat, dateInstance.format(new Date(photoItem2.photo.sizeBytes))));
            textView2.setTextColor(themeColor(android.R.attr.textColorPrimary));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, -2, 1.0f);
            layoutParams.setMarginStart(dp(12));
            linearLayout2.addView(textView2, layoutParams);
            // Each row's link passes only that item's file name.
            linearLayout2.addView(createActionLink(StringIds.itemAction, view -> sharePhotos(Collections.singletonList(photoItem2.photo.fileName))));
            this.container.addView(linearLayout2);
        }
        TextView textView3 = new TextView(context);
        textView3.setText(StringIds.footerNote);
        textView3.setTextSize(2, 13.0f);
        textView3.setTextColor(themeColor(android.R.attr.textColorSecondary));
        textView3.setPadding(0, dp(12), 0, 0);
        this.container.addView(textView3);
    }

    /**
     * Resolves a theme attribute to a color. When the attribute points at a resource, the color is
     * loaded from that resource; otherwise the inline data value is the color itself.
     */
    private int themeColor(int i) {
        TypedValue typedValue = new TypedValue();
        requireContext().getTheme().resolveAttribute(i, typedValue, true);
        return typedValue.resourceId != 0 ? ContextCompat.getColor(requireContext(), typedValue.resourceId) : typedValue.data;
    }

    /**
     * Builds one PhotoItem for each queued backup item, in queue order, decoding each thumbnail
     * synchronously; i is the minimum thumbnail side in pixels.
     */
    public static List loadItems(Context context, int i) {
        ArrayList arrayList = new ArrayList();
        for (PhotoBackupManager.BackupItem backupItem : (List<PhotoBackupManager.BackupItem>) PhotoBackupManager.getQueue(context)) {
            PhotoItem photoItem = new PhotoItem();
            photoItem.photo = backupItem;
            photoItem.thumbnail = loadThumbnail(backupItem, i);
            arrayList.add(photoItem);
        }
        return arrayList;
    }

    public final void reload() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        // A call made during a load only sets reloadPending; the load that is running starts the
        // next one when it succeeds.
        if (this.loading) {
            this.reloadPending = true;
            return;
        }
        this.loading = true;
        // The task receives the application context and a pixel size computed here, so it does not
        // touch the fragment while it runs.
        Context applicationContext = context.getApplicationContext();
        int thumbnailSize = dp(56);
        new AsyncTaskRunner().submit(() -> loadItems(applicationContext, thumbnailSize), new AsyncTaskRunner.Callback() {
            @Override
            public void onError(Exception exc) {
                // On error both flags are cleared and photos is left unchanged, so a pending
                // reload is dropped and the rows are not rebuilt.
                PhotoBackupSheet.this.loading = false;
                PhotoBackupSheet.this.reloadPending = false;
            }

            @Override
            public void onSuccess(Object result) {
                PhotoBackupSheet.this.loading = false;
                PhotoBackupSheet.this.photos = (List) result;
                // When another reload was requested meanwhile, the new result is stored but the
                // rows are not rebuilt; the follow-up load rebuilds them instead.
                if (PhotoBackupSheet.this.reloadPending) {
                    PhotoBackupSheet.this.reloadPending = false;
                    PhotoBackupSheet.this.reload();
                } else {
                    PhotoBackupSheet.this.populateList();
                }
            }
        });
    }

    /**
     * Does nothing when detached. Otherwise it hands the file names to
     * PhotoBackupManager.cancelUploads, whose completion Runnable reloads the list.
     */
    public final void sharePhotos(List list) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        PhotoBackupManager.cancelUploads(context, list, new Runnable() {
            @Override
            public final void run() {
                PhotoBackupSheet.this.reload();
            }
        });
    }

    /**
     * Builds a clickable text link with the theme's selectableItemBackground for press feedback.
     * It uses requireContext(), so the fragment must be attached.
     */
    public final TextView createActionLink(int i, View.OnClickListener onClickListener) {
        TextView textView = new TextView(getContext());
        textView.setText(i);
        textView.setTextColor(ContextCompat.getColor(requireContext(), ColorIds.actionText));
        textView.setPadding(dp(12), dp(10), dp(4), dp(10));
        TypedValue typedValue = new TypedValue();
        requireContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true);
        textView.setBackgroundResource(typedValue.resourceId);
        textView.setOnClickListener(onClickListener);
        return textView;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Context context = requireContext();
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(1);
        SheetUi.prepareContent(linearLayout);
        ScrollView scrollView = new ScrollView(context);
        this.container = new LinearLayout(context);
        this.container.setOrientation(1);
        int padding = dp(16);
        this.container.setPadding(padding, dp(4), padding, padding);
        scrollView.addView(this.container);
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        linearLayout.addView(scrollView, new LinearLayout.LayoutParams(-1, -2));
        return linearLayout;
    }

    @Override
    public void onResume() {
        super.onResume();
        SheetUi.prepareDialog(requireDialog());
        // Listener added here and removed in onPause(), so events arrive only between the two.
        PhotoBackupManager.addListener(this);
        // Reloads on every resume, because queue changes made while paused raise no events here.
        reload();
    }

    @Override
    public void onPause() {
        PhotoBackupManager.removeListener(this);
        super.onPause();
    }

    @Override
    public void onStatusChanged() {
        reload();
    }

    /**
     * Reloads only when the manager's pending count differs from the number of items shown. For
     * example, 0 pending while 3 rows are shown triggers a reload.
     */
    @Override
    public void onQueueEmpty() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        if (PhotoBackupManager.getBackupStatus(context).pendingCount != this.photos.size()) {
            reload();
        }
    }

    /**
     * Pairs a backup item with its thumbnail; the thumbnail is null when the file is missing or
     * cannot be decoded.
     */
    public static final class PhotoItem {

        public PhotoBackupManager.BackupItem photo;
        public Bitmap thumbnail;

        public PhotoItem() {
        }
    }
}
